/*
 * Wraps one private SharedPreferences file named by GAME_SP. The variants without a context get
 * the application context from the ContextUtil singleton and delegate to the context variants.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsania.datasdk.util.ContextUtil;

public class GamePrefs {
    private static final String GAME_SP = "GAME_SP";
    public static String getPrefFromContext(Context context, String key) {
        // A null context, a null preferences object or a missing key all yield "", so callers only
        // need to test for empty.
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(GAME_SP, Context.MODE_PRIVATE);
        if (sp == null) {
            return "";
        }
        return sp.getString(key, "");
    }

    public static String getPref(String key) {
        return getPrefFromContext(ContextUtil.getInstance().getContext().getApplicationContext(), key);
    }

    public static void putPrefToContext(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(GAME_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so a following
        // getPref already sees the new value.
        editor.apply();
    }

    public static void putPref(String key, String value) {
        putPrefToContext(ContextUtil.getInstance().getContext().getApplicationContext(), key, value);
    }
}
