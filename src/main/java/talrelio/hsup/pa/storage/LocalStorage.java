/*
 * One lazily created, process-wide map of string values, reached through getInstance and read and
 * written with get and put.
 */
package talrelio.hsup.pa.storage;

import java.util.Hashtable;

/** The values that pages keep, by page url or id, for the page host to hand to the page. */
public class LocalStorage {
    private static LocalStorage instance;

    private final Hashtable<String, String> values = new Hashtable<String, String>();

    public static synchronized LocalStorage getInstance() {
        if (instance == null) {
            instance = new LocalStorage();
        }
        return instance;
    }

    /**
     * Hashtable throws NullPointerException for a null key or value; a repeated key replaces the
     * earlier value.
     */
    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
