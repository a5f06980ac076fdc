/*
 * Reuses DownloadTask.run with resume turned on and a name built from its arguments, and only
 * lowers the running thread's priority before that run.
 */
package talrelio.hsup.pa.bridge;

import android.content.Context;
import android.os.Process;

import java.io.File;

/**
 * A background download: when run, at background thread priority, downloads url through
 * Downloader into the file at fileName, resuming what an earlier run left there. Downloader makes
 * up to threadCount attempts (at least one); threadId, extra and type name the download to it (its
 * pkgname); the download starts after delayMillis when given.
 */
public class LargeDownloadTask extends DownloadTask {
    public LargeDownloadTask(Context context, String fileName, String url, int threadCount,
                             int threadId, String extra, int type) {
        this(context, fileName, url, threadCount, threadId, extra, type, 0);
    }

    public LargeDownloadTask(Context context, String fileName, String url, int threadCount,
                             int threadId, String extra, int type, long delayMillis) {
        // The file name is used as a whole path. For example, threadId 2, extra "x" and type 1
        // give the name "2/x/1". A threadCount of 0 or less still allows one attempt.
        super(context, new File(fileName), url, threadId + "/" + extra + "/" + type,
                Math.max(threadCount, 1), delayMillis, true);
    }

    @Override
    public void run() {
        // The priority belongs to the calling thread and stays after run returns, so a pooled
        // thread keeps running at background priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}
