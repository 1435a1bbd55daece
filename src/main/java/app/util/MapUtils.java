/*
 * Static helpers for moving and removing map keys, loose integer conversion, typed lookups with a
 * default, and reading an SDK version string from configuration.
 */
package app.util;

import android.text.TextUtils;

import app.core.ConfigReader;
import app.core.Logger;

import java.util.Map;

public class MapUtils {
    public static <K, V> void moveKey(Map<K, V> map, K oldKey, K newKey) {
        if (map.containsKey(oldKey)) {
            // If newKey already exists, the moved value overwrites it.
            map.put(newKey, map.get(oldKey)); // add new key
            map.remove(oldKey); // remove old key
        } else {
            Logger.debug("Key not found: " + oldKey);
        }
    }
    /**
     * Accepts Integer, numeric String, Double, Float or Long. Fractions truncate toward zero, so
     * 2.9 becomes 2. A null argument reaches the last branch and throws NullPointerException from
     * getClass.
     */
    public static int toInt(Object obj) {
        if (obj instanceof Integer) {
            return (Integer) obj;
        } else if (obj instanceof String) {
            try {
                return Integer.parseInt((String) obj);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("String is not a valid integer: " + obj);
            }
        } else if (obj instanceof Double) {
            return ((Double) obj).intValue();
        } else if (obj instanceof Float) {
            return ((Float) obj).intValue();
        } else if (obj instanceof Long) {
            return ((Long) obj).intValue();
        } else {
            throw new IllegalArgumentException("Unsupported type: " + obj.getClass().getName());
        }
    }

    public static String getSdkVersion() {
        String btQooOtherSDKVersion= ConfigReader.getValue("btQooOtherSDKVersion");
        // Falls back to v1.0 when the config value is null or empty.
        return TextUtils.isEmpty(btQooOtherSDKVersion) ? "v1.0" : btQooOtherSDKVersion;
    }

    public static <K, V> void removeKey(Map<K, V> map, K key) {
        if (map.containsKey(key)) {
            map.remove(key);
            Logger.debug("Removed key: " + key);
        } else {
            Logger.debug("Key not found: " + key);
        }
    }

    /**
     * The key's value when it is there and of the default's type, else the default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Map<String, Object> map, String key, T defaultValue) {
        Object value = map == null ? null : map.get(key);
        // A null default skips the type check, so any stored value is returned. A default of 0
        // with a stored String "5" returns 0.
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }
}
