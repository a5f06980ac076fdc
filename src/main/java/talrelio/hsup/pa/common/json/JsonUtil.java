/*
 * Each getter checks has first, so an opt method runs only on a present, non-null value and still
 * gives def when the type does not convert.
 */
package talrelio.hsup.pa.common.json;

import org.json.JSONObject;

/** Reads a value of a JSON object; a null object, a missing or null key or a wrong type gives def. */
public class JsonUtil {
    public static String getString(JSONObject json, String key, String def) {
        return has(json, key) ? json.optString(key, def) : def;
    }

    public static int getInt(JSONObject json, String key, int def) {
        return has(json, key) ? json.optInt(key, def) : def;
    }

    public static long getLong(JSONObject json, String key, long def) {
        return has(json, key) ? json.optLong(key, def) : def;
    }

    public static JSONObject getJsonObject(JSONObject json, String key, JSONObject def) {
        // optJSONObject gives null for a value that is not an object, and that null is replaced by
        // def; e.g. key "a" in {"a": 5} gives def.
        JSONObject value = has(json, key) ? json.optJSONObject(key) : null;
        return value != null ? value : def;
    }

    private static boolean has(JSONObject json, String key) {
        // isNull is also true for JSONObject.NULL, so an explicit null value counts as missing.
        return json != null && json.has(key) && !json.isNull(key);
    }
}
