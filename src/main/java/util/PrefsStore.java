/*
 * Wraps one private SharedPreferences file per name in a Store that reads and writes int values.
 * Each getStore call builds a new Store over the file that the Context returns for that name.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small settings, each set in a preference file of its own name.
 */
public class PrefsStore {

    public static Store getStore(Context context, String fileName) {
        return new Store(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    public static class Store {
        private final SharedPreferences preferences;

        Store(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public int getInt(String key, int defaultValue) {
            return preferences.getInt(key, defaultValue);
        }

        public void putInt(String key, int value) {
            // apply writes to disk in the background, but getInt sees the new value at once.
            preferences.edit().putInt(key, value).apply();
        }
    }
}
