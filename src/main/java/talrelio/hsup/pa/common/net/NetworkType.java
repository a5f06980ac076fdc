/*
 * Names the current connection for reports, treating a network that is present but not connected
 * the same as no network.
 */
package talrelio.hsup.pa.common.net;

import android.content.Context;
import android.net.NetworkInfo;

public class NetworkType {
    /** The type name of the connected network ("WIFI", "MOBILE", ...), or "NONE". */
    public static String getName(Context context) {
        NetworkInfo info = NetworkChecker.activeNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
