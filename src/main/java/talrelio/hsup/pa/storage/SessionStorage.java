/*
 * Gives the session store its own lazily created instance, so its values never mix with those
 * behind LocalStorage.getInstance.
 */
package talrelio.hsup.pa.storage;

/** Like LocalStorage, a store of its own for the values a page keeps for its session. */
public class SessionStorage extends LocalStorage {
    private static SessionStorage instance;

    public static synchronized SessionStorage getInstance() {
        if (instance == null) {
            instance = new SessionStorage();
        }
        return instance;
    }
}
