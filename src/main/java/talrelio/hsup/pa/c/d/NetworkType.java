package talrelio.hsup.pa.c.d;

import android.content.Context;
import android.net.NetworkInfo;

import talrelio.hsup.pa.common.net.NetworkChecker;

public class NetworkType {
    /** The type name of the connected network ("WIFI", "MOBILE", ...), or "NONE". */
    public static String getName(Context context) {
        NetworkInfo info = NetworkChecker.activeNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
