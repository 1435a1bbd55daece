/*
 * Thin static wrappers over private SharedPreferences files, one file per name, for reading and
 * writing long, string and boolean values. Reads return 0, the empty string or false for a missing
 * key. Writes use apply, so the in-memory value changes at once while the disk write is queued.
 */
package app.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences工具类
 */

public class PrefsUtil {

    public static long getLongPref(Context context, String fileName, String key) {
        SharedPreferences clientPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return clientPref.getLong(key, 0L);
    }

    public static void putLongPref(Context context, String fileName, String key, long val) {
        SharedPreferences clientPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        clientPref.edit().putLong(key, val).apply();
    }

    public static String getStringPref(Context context, String fileName, String key) {
        SharedPreferences clientPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return clientPref.getString(key, "");
    }

    public static void putStringPref(Context context, String fileName, String key, String val) {
        // Null or empty strings are not stored, so the previous value under the key stays and a
        // later read returns it.
        if (!TextUtils.isEmpty(val)) {
            SharedPreferences clientPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            clientPref.edit().putString(key, val).apply();
        }
    }

    public static boolean getBooleanPref(Context context, String fileName, String key) {
        SharedPreferences clientPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return clientPref.getBoolean(key, false);
    }

    public static void putBooleanPref(Context context, String fileName, String key, boolean val) {
        SharedPreferences clientPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        clientPref.edit().putBoolean(key, val).apply();
    }

}
