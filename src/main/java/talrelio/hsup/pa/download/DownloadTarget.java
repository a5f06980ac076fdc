/*
 * Gives Downloader the size already held, a way to clear it and a stream that writes from the
 * start.
 */
package talrelio.hsup.pa.download;

import java.io.File;
import java.io.FileOutputStream;

/** Where Downloader writes a download; what it already holds is resumed. */
public interface DownloadTarget {
    /** Bytes already held, 0 when empty. */
    long getSize();

    File getFile();

    /** Drops what is held. */
    void reset();

    /** A stream that writes the file from its start. */
    FileOutputStream openOutput();
}
