/*
 * Reports a download's progress under the name that download was started with.
 */
package talrelio.hsup.pa.callback;

public interface ProgressListener {
    /** percent of the download done (50 when the length is unknown), speed in bytes a second. */
    void onProgress(String pkgname, int percent, int speed);
}
