/*
 * Lets an object make a round trip through text, carrying an id and an expiration, so that a cache
 * can store it and restore it.
 */
package talrelio.hsup.pa.api;

/** An object that ObjectCache can keep as text. */
public interface Cacheable {
    /** The name the object is stored under. */
    String getCacheId();

    /**
     * Text that fromCacheString must accept to restore the same state.
     */
    String toCacheString();

    /** Takes the state from text that toCacheString gave; false when it cannot be read. */
    boolean fromCacheString(String text);

    /** When the stored copy expires, in milliseconds since the epoch; 0 or less for never. */
    long getExpiration();
}
