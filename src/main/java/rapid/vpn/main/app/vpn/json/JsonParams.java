/*
 * Null-tolerant wrappers over JSONObject's opt getters, used when reading values out of JSON
 * objects.
 */
package rapid.vpn.main.app.vpn.json;

import org.json.JSONObject;

/**
 * Reads a value from a JSON object, giving the default when the key is missing, null or of the
 * wrong kind. Numeric strings count as numbers.
 */
public class JsonParams {

    public static int getInt(JSONObject object, String key, int defaultValue) {
        // isNull is true both for a missing key and for an explicit JSON null.
        if (object == null || object.isNull(key)) {
            return defaultValue;
        }
        // optInt turns "12" into 12, cuts 3.7 down to 3, and gives the default for "abc".
        return object.optInt(key, defaultValue);
    }

    public static String getString(JSONObject object, String key, String defaultValue) {
        if (object == null || object.isNull(key)) {
            return defaultValue;
        }
        // A value that is not a string comes back as its text, so 5 gives "5".
        return object.optString(key, defaultValue);
    }
}
