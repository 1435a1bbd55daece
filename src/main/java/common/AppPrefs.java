package common;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.SpPrefs;

/**
 * The app's settings (switches and server addresses), kept in the prefs file GAME_SP.
 */
public class AppPrefs {
    private static final String SP_NAME = "GAME_SP";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static String getString(Context context, String key) {
        return SpPrefs.getStringFromContext(context, key);
    }
}
