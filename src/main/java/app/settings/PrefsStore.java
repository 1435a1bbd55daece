/*
 * Reads and writes string values in a private SharedPreferences file named by the caller.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Shared preference store for app settings.
 */
public class PrefsStore {

    public static String getPref(Context context, String fileName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key reads as "".
        return sharedPreferences.getString(key, "");
    }

    public static void setPref(Context context, String fileName, String key, String value) {
        // Null or empty values are ignored, so this cannot clear a key; commit writes
        // synchronously.
        if (!TextUtils.isEmpty(value)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(key, value).commit();
        }
    }
}
