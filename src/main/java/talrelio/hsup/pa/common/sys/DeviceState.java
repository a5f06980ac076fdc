/*
 * Answers questions about device state from system services and the sticky battery broadcast;
 * StateCheck shares the battery helper.
 */
package talrelio.hsup.pa.common.sys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;

import talrelio.hsup.pa.common.net.NetworkChecker;

public class DeviceState {
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = NetworkChecker.activeNetwork(context);
        // A connected mobile network gives false; only connected Wi-Fi counts.
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isCharging(Context context) {
        int status = battery(context, BatteryManager.EXTRA_STATUS);
        // A full battery still on the charger counts as charging; status -1, when there is no
        // broadcast, gives false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** An int extra of the last battery broadcast, -1 when there is none. */
    static int battery(Context context, String extra) {
        // A null receiver only reads the last sticky battery intent and registers nothing, so
        // nothing has to be unregistered.
        Intent status = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return status != null ? status.getIntExtra(extra, -1) : -1;
    }
}
