/*
 * Writes messages to Android's Log at a chosen level, either formatted with String.format or with
 * a Throwable attached. The public wrappers all go through logThrowable or logFormatted and
 * swallow every exception, so a logging call never throws. Nothing is written while enabled is
 * false, which is its starting value.
 */
package talrelio.hsup.pa.common.util;

import android.util.Log;

public class Logger {
    /**
     * Empty tag used by every wrapper except debugWithTag.
     */
    private static String tag = "";

    private static boolean enabled = false;


    public static void logThrowable(int level, String tag, String message, Throwable throwable) {
        try {
            if (!enabled) {
                return;
            }
            // Maps Android level constants to Log methods. Any other value, including Log.VERBOSE
            // and Log.ASSERT, logs at verbose.
            switch (level) {
                case Log.DEBUG:
                    Log.d(tag, message, throwable);
                    break;
                case Log.ERROR:
                    Log.e(tag, message, throwable);
                    break;
                case Log.INFO:
                    Log.i(tag, message, throwable);
                    break;
                case Log.WARN:
                    Log.w(tag, message, throwable);
                    break;
                default:
                    Log.v(tag, message, throwable);
                    break;
            }
        } catch (Throwable ignore) {
        }
    }

    public static void logFormatted(int level, String tag, String format,
                                    Object... args) {
        try {
            if (!enabled) {
                return;
            }

            // Formatting runs before the switch, so a format that does not match its arguments
            // throws here and nothing is logged.
            String formatted = String.format(format, args);

            switch (level) {
                case Log.DEBUG:
                    Log.d(tag, formatted);
                    break;
                case Log.ERROR:
                    Log.e(tag, formatted);
                    break;
                case Log.INFO:
                    Log.i(tag, formatted);
                    break;
                case Log.WARN:
                    Log.w(tag, formatted);
                    break;
                default:
                    Log.v(tag, formatted);
                    break;
            }
        } catch (Throwable ignore) {
        }
    }

    public static void debugWithTag(String tag, String message,
                                    Object... args) {
        try {
            // The only wrapper that takes the caller's tag instead of the class tag.
            logFormatted(Log.DEBUG, tag, message, args);
        } catch (Throwable ignore) {
        }
    }

    public static void info(String message, Object... args) {
        try {
            logFormatted(Log.INFO, tag, message, args);
        } catch (Throwable ignore) {
        }
    }

    public static void error(Throwable throwable) {
        try {
            logThrowable(Log.ERROR, tag, "", throwable);
        } catch (Throwable ignore) {
        }
    }

    public static void errorMessage(String message, Object... args) {
        try {
            logFormatted(Log.ERROR, tag, message, args);
        } catch (Throwable ignore) {
        }
    }

    public static void debugThrowable(Throwable throwable) {
        try {
            logThrowable(Log.DEBUG, tag, "", throwable);
        } catch (Throwable ignore) {
        }
    }

    public static void debugMessage(String message, Object... args) {
        try {
            logFormatted(Log.DEBUG, tag, message, args);
        } catch (Throwable ignore) {
        }
    }
}
