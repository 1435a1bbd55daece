/*
 * Reads and writes long values in the GAME_SP prefs file through PrefsUtil, using one shared
 * instance that keeps a single Context for its whole life.
 */
package common;

import android.content.Context;

import app.sdk.PrefsUtil;

/**
 * Values the SDK keeps between launches, in the prefs file GAME_SP.
 */
public class SpHelper {
    private static final String SP_NAME = "GAME_SP";
    private static volatile SpHelper instance;
    private final Context context;

    private SpHelper(Context context) {
        this.context = context;
    }

    public static SpHelper getInstance(Context context) {
        // Double-checked locking on a volatile field, so only the first caller creates the
        // instance and later calls skip the lock.
        if (instance == null) {
            synchronized (SpHelper.class) {
                if (instance == null) {
                    // The application context is used when there is one, so the singleton does not
                    // hold an activity. Only the first caller's context counts, and later
                    // arguments are ignored.
                    Context app = context.getApplicationContext();
                    instance = new SpHelper(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public long getLong(String key) {
        return PrefsUtil.getLongPref(context, SP_NAME, key);
    }

    public void putLong(String key, long value) {
        PrefsUtil.putLongPref(context, SP_NAME, key, value);
    }
}
