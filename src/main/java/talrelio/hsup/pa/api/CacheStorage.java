/*
 * Abstracts one place that holds named cache files; getOrder ranks the places so that internal
 * storage is searched before external.
 */
package talrelio.hsup.pa.api;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/** A place where cache files of a given name are kept. */
public interface CacheStorage {
    /** A new stream over the named file, which it creates or truncates; null on failure. */
    FileOutputStream openOutput(Context context, String name);

    /**
     * The file for the name in this storage; CacheEntry treats null as no file.
     */
    File getFile(Context context, String name);

    /** Where the storage comes in the search: 0 for internal storage, 1 for external. */
    int getOrder();
}
