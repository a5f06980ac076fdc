/*
 * Reports storage figures in bytes, from the data partition and from the partition of the app's
 * cache directory.
 */
package talrelio.hsup.pa.common.sys;

import android.content.Context;
import android.os.Environment;

/** Space of the internal storage, where the app's cache lives. */
public class CacheInfo {
    /** Whether internal storage has size bytes free. */
    public static boolean hasInternalSpace(long size) {
        // Usable space leaves out blocks that apps cannot use; size 0 always gives true.
        return Environment.getDataDirectory().getUsableSpace() >= size;
    }

    /** Total bytes of the internal storage. */
    public static long getCacheSize() {
        return Environment.getDataDirectory().getTotalSpace();
    }

    /** Free bytes where the app's cache directory lives. */
    public static long getFreeCacheSize(Context context) {
        return context.getCacheDir().getUsableSpace();
    }
}
