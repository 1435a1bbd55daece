/*
 * Sends the SDK's messages to Android's Log. The debug and info paths check DebugUtils' log switch
 * on every call, so a change to the switch applies at once; the error path always writes. Most
 * methods are aliases that end in log or e.
 */
package app.core;

import android.util.Log;

import com.garvobex.seasdk.btcore.common.util.DebugUtils;

/**
 * The SDK's log, tag "BtsdkLog". Only errors are written while the log switch is off.
 */
public class Logger {
    private static final String TAG = "BtsdkLog";

    private static boolean enabled() {
        return DebugUtils.getInstance().getLogConfig();
    }

    public static void log(String tag, String msg) {
        if (enabled()) {
            // String.valueOf turns a null message into "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void d(String msg) {
        log(TAG, msg);
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void logTagged(String tag, String msg) {
        log(tag, msg);
    }

    public static void logPair(String key, String value) {
        // For example, logPair("uid", "7") writes "uid = 7".
        log(TAG, key + " = " + value);
    }

    public static void logValue(String key, String value) {
        logPair(key, value);
    }

    public static void info(String msg) {
        if (enabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(msg);
    }
}
