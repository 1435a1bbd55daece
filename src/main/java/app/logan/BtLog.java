/*
 * Writes messages to Android logcat under the tag BtLoganSDK, formatted by LogFormatter, at error
 * or verbose level.
 */
package app.logan;

import android.util.Log;

import logutil.LogFormatter;

public class BtLog {
    private static final String TAG = "BtLoganSDK";

    public static void error(String msg) {
        Log.e(TAG, LogFormatter.format(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, LogFormatter.format(msg));
    }
}
