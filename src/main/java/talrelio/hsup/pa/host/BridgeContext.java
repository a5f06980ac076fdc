/*
 * The host's side of the bridge: actions reach contexts, the page's window and the UI thread only
 * through it.
 */
package talrelio.hsup.pa.host;

import android.app.Activity;
import android.content.Context;

/** What the page host that runs the bridge actions gives them; the host implements it. */
public interface BridgeContext {
    Context getApplicationContext();

    /** The activity showing the page, or null. */
    Activity getActivity();

    /** Closes the window of the page; false when the host refuses. */
    boolean closeCurrentWindow();

    /** Reloads the page; false when the host refuses. */
    boolean reloadPage();

    /**
     * Lets actions that run on other threads do work that must happen on the UI thread.
     */
    void runOnUIThread(Runnable runnable);
}
