/*
 * Declares the steps of caching a requested file. First the cached copy is looked up. If there is
 * none, the file is downloaded into a temp entry, checked against the request, and then stored as
 * a copy under the request's key.
 */
package talrelio.hsup.pa.api;

import android.content.Context;

import talrelio.hsup.pa.model.CacheEntry;
import talrelio.hsup.pa.model.ResourceRequest;

import java.io.File;

/**
 * A file cache that FileCacheManager resolves requests through and that DownloadTask downloads
 * into.
 */
public interface CacheManager {
    /** The entry a download of the request is written to before it is verified and stored. */
    CacheEntry openTempEntry(Context context, ResourceRequest request);

    /** The key that the request is cached under, or null. */
    String getCacheKey(ResourceRequest request);

    /** An entry of the given name with room for fileSize bytes, or null when there is none. */
    CacheEntry openEntry(Context context, String logicalName, long fileSize);

    /** Whether the file is the one the request asks for. */
    boolean verify(Context context, File file, ResourceRequest request);

    /** The verified cached file of the request, or null. */
    File getCachedFile(Context context, ResourceRequest request);

    /** Stores a copy of the file under the request's key and gives that copy, or null. */
    File storeFile(Context context, File file, ResourceRequest request);

    /**
     * Whether the request may go through the cache at all.
     */
    boolean canCache(ResourceRequest request);
}
