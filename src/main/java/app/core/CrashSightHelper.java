/*
 * Starts the CrashSight crash reporter from app resources and forwards caught exceptions to it. At
 * class load, a reflection lookup checks that CrashReport is present. initCrashSight does nothing
 * unless that class was found and the enable flag resource is true. It then sets the server URL,
 * initializes reporting, and marks the helper as initialized. reportException posts only after a
 * successful initCrashSight.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.garvobex.seasdk.btcore.R;
import com.uqm.crashsight.crashreport.CrashReport;

import app.util.ResUtil;

public class CrashSightHelper {

    private static Class crashSightClass;
    /**
     * Set only after initCrashReport returns, and never reset. It is not volatile.
     */
    private static boolean initialized = false;

    static {
        try {
            crashSightClass = Class.forName("com.uqm.crashsight.crashreport.CrashReport");
        } catch (Exception e) {
            Logger.log("this is not CRASHSIGHT_CLASS here!");
            e.printStackTrace();
        }

    }

    public static boolean initCrashSight(Context context) {
        if (crashSightClass == null) {
            Logger.log("this is not CRASHSIGHT_CLASS here!");
            return false;
        }
        // A false enable flag stops here, before any CrashReport call, so reportException keeps
        // returning false.
        boolean isEnable = ResUtil.getBoolean(context, R.bool.bt_crashsight_enable);
        if (!isEnable) {
            Logger.log("crashsight status: false");
            return false;
        }

        String serverUrl = ResUtil.getString(context, R.string.crashSightServerUrl);
        String appId = ResUtil.getString(context, R.string.CRASHSIGHT_APPID);
        boolean sdkLogEnabled = ResUtil.getBoolean(context, R.bool.sdkLogConfig);

        Logger.log("Crashsight init " + "serverUrl=" + serverUrl + "appId=" + appId);
        CrashReport.setServerUrl(serverUrl);
        CrashReport.initCrashReport(context, appId, sdkLogEnabled);
        initialized = true;
        return true;
    }

    public static boolean reportException(Throwable e) {
        // This returns false until initCrashSight has returned true at least once. Exceptions
        // reported before then are not forwarded.
        if (!initialized) {
            Log.d("BtsdkLog", "crashsight statu: false");
            return false;
        }

        Logger.logTagged("Crashsight postException", "errorMsg=" + e.toString());

        CrashReport.postCatchedException(e);
        return true;
    }
}
