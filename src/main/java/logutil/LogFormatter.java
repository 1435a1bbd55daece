package logutil;

import android.util.Log;

/**
 * Puts the thread's name in front of a log message, and logs such messages.
 */
public class LogFormatter {
    private static final String TAG = "SdkCommonLog";

    public static void log(String msg) {
        Log.d(TAG, format(msg));
    }

    public static String format(String msg) {
        return "[" + Thread.currentThread().getName() + "] " + msg;
    }
}
