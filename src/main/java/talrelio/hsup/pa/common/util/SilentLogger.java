/*
 * Mirrors Logger's static call shapes, including two info overloads and a message-plus-throwable
 * warning. Calling any of them only evaluates the arguments and produces no output.
 */
package talrelio.hsup.pa.common.util;

// Logging sink whose methods all do nothing.
public class SilentLogger {
    public static void verboseMessage(String message, Object... args) {
    }

    public static void debugMessage(String message, Object... args) {
    }

    public static void errorMessage(String message, Object... args) {
    }

    public static void error(Throwable throwable) {
    }

    public static void info(String format, Object... args) {
    }

    public static void info(String tag, String format, Object... args) {
    }

    public static void warnThrowable(String message, Throwable throwable) {
    }
}
