/*
 * A fixed description of one fetch, given to CacheManager; every field is set once in the
 * constructor.
 */
package talrelio.hsup.pa.model;

/** A file to fetch: its url, its size in bytes (0 or less if unknown) and its MD5 checksum. */
public class ResourceRequest {
    private final String url;
    private final long size;
    private final String checksum;
    /**
     * Kept as given; the class itself does nothing with it.
     */
    private final boolean cacheable;

    public ResourceRequest(String url, long size, String checksum, boolean cacheable) {
        this.url = url;
        this.size = size;
        this.checksum = checksum;
        this.cacheable = cacheable;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getChecksum() {
        return checksum;
    }

    public boolean isCacheable() {
        return cacheable;
    }
}
