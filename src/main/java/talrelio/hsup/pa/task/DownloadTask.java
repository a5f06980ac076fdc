/*
 * Runs one request's download off the caller's thread: execute marks the task running and starts a
 * thread on run, which opens the cache's temp entry, downloads into it, verifies, stores and then
 * reports to the callback on that same thread.
 */
package talrelio.hsup.pa.task;

import android.content.Context;

import talrelio.hsup.pa.api.CacheManager;
import talrelio.hsup.pa.api.DownloadCallback;
import talrelio.hsup.pa.common.net.Downloader;
import talrelio.hsup.pa.model.CacheEntry;
import talrelio.hsup.pa.model.ResourceRequest;

import java.io.File;

/**
 * Downloads a request into the cache's temporary entry on its own thread, verifies it, stores it
 * and tells the callback. A failed download keeps what arrived, so the next task resumes it; a
 * file that fails verification is deleted.
 */
public class DownloadTask implements Runnable {
    private static final int TRIES = 3;

    private final Context context;
    private final ResourceRequest request;
    private final CacheManager cache;
    private final DownloadCallback callback;
    private volatile boolean running;

    public DownloadTask(Context context, ResourceRequest request, CacheManager cache,
                        DownloadCallback callback) {
        this.context = context;
        this.request = request;
        this.cache = cache;
        this.callback = callback;
    }

    public void execute() {
        // Set before the thread starts, so isRunning is already true when execute returns.
        running = true;
        new Thread(this).start();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        File stored = null;
        try {
            CacheEntry entry = cache.openTempEntry(context, request);
            // A null entry or a non-zero result from Downloader.download skips storing, so the
            // callback gets onFailed.
            if (entry != null && Downloader.download(context, request.getUrl(), entry,
                    request.getUrl(), null, TRIES) == 0) {
                File temp = entry.getFile();
                if (cache.verify(context, temp, request)) {
                    stored = cache.storeFile(context, temp, request);
                }
                // Deleted whether or not verification passed; stored holds whatever storeFile
                // returned.
                temp.delete();
            }
        } catch (Throwable e) {
        } finally {
            // Any Throwable above leaves stored null and ends here; running is cleared before the
            // callback runs, so a callback that checks isRunning sees false.
            running = false;
        }
        if (callback != null) {
            if (stored != null) {
                callback.onStored(request, stored);
            } else {
                callback.onFailed(request);
            }
        }
    }
}
