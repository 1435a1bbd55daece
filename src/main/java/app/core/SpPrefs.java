/*
 * Wraps one private SharedPreferences file named by SP_NAME. Most methods get the context from
 * ActivityTracker.getAppContext(), while the ...Context variants take it from the caller. Reads
 * return "" or false for a missing key, and writes use apply.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SpPrefs {
    private static final String SP_NAME = "GAME_SP";

    public static boolean containsKey(String key) {
        SharedPreferences preferences = ActivityTracker.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preferences.contains(key);
    }

    public static String getString(String spKey) {
        return getStringFromContext(ActivityTracker.getAppContext(), spKey);
    }

    public static boolean getBoolean(String spKey) {
        return ActivityTracker.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(spKey, false);
    }

    public static String getStringFromContext(Context context, String key) {
        // A null context or a missing key gives "", which callers such as DeviceCodes treat as
        // unset.
        if (context == null) return "";
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (preferences == null) return "";
        return preferences.getString(key, "");
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after the write sees the new value.
        ActivityTracker.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        ActivityTracker.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putString(String key, String val) {
        putStringToContext(ActivityTracker.getAppContext(), key, val);
    }

    public static void removeKey(String key) {
        ActivityTracker.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static void putStringToContext(Context context, String key, String val) {
        // Unlike getStringFromContext, a null context here throws NullPointerException.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, val).apply();
    }
}
