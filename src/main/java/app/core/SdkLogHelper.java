package app.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.garvobex.seasdk.btcore.common.util.DebugUtils;

/**
 * The SDK's error log. A report is also shown as a toast while the log switch is on, once init
 * has given the application context.
 */
public class SdkLogHelper {
    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void logError(String msg) {
        Logger.e(msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void report(final String tag, final String msg) {
        logError(tag, msg);
        final Context context = appContext;
        if (context != null && DebugUtils.getInstance().getLogConfig()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, tag + ": " + msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
