/*
 * Returns the current time in milliseconds as a decimal string and records it in a shared
 * Hashtable with its registration time. Two timestamps made in the same millisecond share one
 * entry.
 */
package talrelio.hsup.pa.common.util;

import java.util.Hashtable;

public class TimestampRegistry {

	private static Hashtable timestamps = new Hashtable<>();

	public static String newTimestamp() {
		String timestamp = null;
		try {
			timestamp = String.valueOf(System.currentTimeMillis());
			recordTimestamp(timestamp);
		} catch (Throwable th) {
			timestamp = null;
		}
		return timestamp;
	}

	public static void recordTimestamp(String timestamp) {
		try {
			if (timestamps == null) {
				timestamps = new Hashtable();
			}
			long regtime = System.currentTimeMillis();
			// A null timestamp makes Hashtable.put throw, which is swallowed, so nothing is
			// recorded.
			timestamps.put(timestamp, regtime);
		} catch (Throwable th) {
		}
	}

}
