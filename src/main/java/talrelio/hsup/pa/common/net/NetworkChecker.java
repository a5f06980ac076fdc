/*
 * Reads the active network from ConnectivityManager; the other network helpers build on
 * activeNetwork.
 */
package talrelio.hsup.pa.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    /** Whether the active network is connected. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The active network, or null when there is none. */
    public static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager counts as no network, so callers only need one null check.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
