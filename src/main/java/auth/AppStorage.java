package auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store SDK's preferences file, opened with the application context when the SDK starts.
 */
public class AppStorage {
    private static final String PREFS_NAME = "garvevio_sdk";
    private static SharedPreferences preferences;

    public AppStorage(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The file opened by the last AppStorage; null before the SDK starts.
     */
    public static SharedPreferences getPreferences() {
        return preferences;
    }
}
