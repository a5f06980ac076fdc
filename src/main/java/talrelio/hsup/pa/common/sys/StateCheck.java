/*
 * Gathers device facts from the storage state, Build, /proc/meminfo, ActivityManager, file checks
 * and the battery broadcast. getTotalMemory turns any read or parse failure into 0.
 */
package talrelio.hsup.pa.common.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class StateCheck {
    /** Whether external storage is mounted with size bytes free. */
    public static boolean hasExternalSpace(Context context, long size) {
        // The mounted check comes first, so storage that is not mounted gives false without its
        // space being read.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().getUsableSpace() >= size;
    }

    /** The hardware serial number, or null when the device does not tell it. */
    public static String getDeviceId() {
        // Build reports "unknown" when it has no serial, and that case is mapped to null.
        return Build.UNKNOWN.equals(Build.SERIAL) ? null : Build.SERIAL;
    }

    /** Total memory in bytes, from MemTotal of /proc/meminfo; 0 when it cannot be read. */
    public static long getTotalMemory() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        // The value is in kB, so every non-digit is stripped and the result is
                        // scaled; e.g. "MemTotal: 2048 kB" gives 2048 × 1024 = 2097152 bytes.
                        return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // The system's figure of memory currently available, in bytes.
        return info.availMem;
    }

    /** Whether an su binary is on the device. */
    public static boolean isRooted() {
        // Checks the three folders in order and stops at the first su found.
        for (String dir : new String[] { "/system/bin/", "/system/xbin/", "/sbin/" }) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the device is plugged into USB. */
    public static boolean isUsbConnected(Context context) {
        // AC power or no broadcast (-1) gives false; only USB counts.
        return DeviceState.battery(context, BatteryManager.EXTRA_PLUGGED)
                == BatteryManager.BATTERY_PLUGGED_USB;
    }
}
