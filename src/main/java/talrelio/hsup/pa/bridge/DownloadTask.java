/*
 * Holds everything for one download and runs it on whatever thread executes it. It waits first if
 * asked, then deletes or keeps any earlier file, creates the parent folders and hands a FileTarget
 * to Downloader. The public constructors always start fresh with three attempts. The package
 * constructor lets LargeDownloadTask resume and set its own attempts and name. Any failure,
 * including an interrupted wait, ends run without a sign.
 */
package talrelio.hsup.pa.bridge;

import android.content.Context;

import talrelio.hsup.pa.common.net.Downloader;
import talrelio.hsup.pa.download.DownloadTarget;

import java.io.File;
import java.io.FileOutputStream;

/**
 * When run, downloads url afresh into the file fileName in the folder path through Downloader,
 * which makes up to three attempts; the download starts after delayMillis when given, and type
 * names it to Downloader (its pkgname).
 */
public class DownloadTask implements Runnable {
    private final Context context;
    private final File file;
    private final String url;
    private final String name;
    /**
     * The number of attempts passed to Downloader.
     */
    private final int tries;
    private final long delayMillis;
    /**
     * False deletes any earlier file before downloading; true keeps it, so its length counts as
     * bytes already held.
     */
    private final boolean resume;

    public DownloadTask(Context context, String fileName, String url, String path, int type) {
        this(context, fileName, url, path, type, 0);
    }

    public DownloadTask(Context context, String fileName, String url, String path, int type,
                        long delayMillis) {
        // The type becomes the name text given to Downloader; e.g. type 2 becomes "2".
        this(context, new File(path, fileName), url, String.valueOf(type), 3, delayMillis, false);
    }

    DownloadTask(Context context, File file, String url, String name, int tries,
                 long delayMillis, boolean resume) {
        this.context = context;
        this.file = file;
        this.url = url;
        this.name = name;
        this.tries = tries;
        this.delayMillis = delayMillis;
        this.resume = resume;
    }

    @Override
    public void run() {
        try {
            if (delayMillis > 0) {
                // Blocks the running thread; an interrupt throws, the catch takes it, and no
                // download happens.
                Thread.sleep(delayMillis);
            }
            if (!resume) {
                file.delete();
            }
            // The absolute form is needed because a relative file such as new File("a.mp3") has a
            // null parent, while its absolute form has one.
            file.getAbsoluteFile().getParentFile().mkdirs();
            Downloader.download(context, name, new FileTarget(file), url, null, tries);
        } catch (Throwable t) {
        }
    }

    /**
     * Adapts a plain file to DownloadTarget, so the file's current length is what Downloader sees
     * as already held.
     */
    private static class FileTarget implements DownloadTarget {
        private final File file;

        FileTarget(File file) {
            this.file = file;
        }

        @Override
        public long getSize() {
            return file.length();
        }

        @Override
        public File getFile() {
            return file;
        }

        @Override
        public void reset() {
            // Deleting the file makes getSize return 0 again.
            file.delete();
        }

        @Override
        public FileOutputStream openOutput() {
            try {
                // Opening truncates the file, matching the rule that output starts at the
                // beginning; any failure gives null instead of throwing.
                return new FileOutputStream(file);
            } catch (Throwable t) {
                return null;
            }
        }
    }
}
