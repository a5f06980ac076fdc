package talrelio.hsup.pa.api;

import talrelio.hsup.pa.model.ResourceRequest;

import java.io.File;

/** Told by DownloadTask, on its own thread, how the download of a request ended. */
public interface DownloadCallback {
    /** The file was downloaded, verified and stored as file. */
    void onStored(ResourceRequest request, File file);

    /** The file could not be downloaded, verified or stored. */
    void onFailed(ResourceRequest request);
}
