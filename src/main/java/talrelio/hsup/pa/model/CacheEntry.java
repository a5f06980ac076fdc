/*
 * Makes a CacheStorage file usable as a DownloadTarget. Each call asks the storage for the file by
 * name, so the entry keeps no stream or size of its own. A storage with no file gives size 0, and
 * reset then does nothing.
 */
package talrelio.hsup.pa.model;

import android.content.Context;

import talrelio.hsup.pa.api.CacheStorage;
import talrelio.hsup.pa.download.DownloadTarget;

import java.io.File;
import java.io.FileOutputStream;

/** A named file of a CacheStorage, which a cache download is written into. */
public class CacheEntry implements DownloadTarget {
    private final Context context;
    private final String name;
    private final CacheStorage storage;

    public CacheEntry(Context context, String name, CacheStorage storage) {
        this.context = context;
        this.name = name;
        this.storage = storage;
    }

    @Override
    public long getSize() {
        File file = getFile();
        return file != null ? file.length() : 0;
    }

    @Override
    public File getFile() {
        return storage.getFile(context, name);
    }

    @Override
    public void reset() {
        File file = getFile();
        if (file != null) {
            file.delete();
        }
    }

    @Override
    public FileOutputStream openOutput() {
        // Creating or truncating the file is left to the storage.
        return storage.openOutput(context, name);
    }
}
