/*
 * Null-and-blank helpers: normalize trims and maps an all-whitespace string to null, while isEmpty
 * does not trim, so isEmpty(" ") is false.
 */
package talrelio.hsup.pa.utils.text;

public class StringHelper {
    /** The text without surrounding whitespace, or null when that leaves nothing. */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        return trimmed.length() > 0 ? trimmed : null;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
