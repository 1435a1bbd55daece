/*
 * Wraps the BtLoganManager singleton for game log collection. init configures it once per process
 * with ids from app metadata and a device code, and only then sets the static initialized flag.
 * log and upload forward to the manager only after that flag is set; otherwise they log an error
 * and return. While the sdk_audit_security_enable preference is true, init returns early, so log
 * and upload stay no-ops. registerCrashHandler forwards without checking the flag.
 */
package app.logan;

import android.app.Activity;

import com.garvobex.logan.sdk.BtLoganManager;

import app.core.ActivityTracker;
import app.core.AppMetaData;
import app.core.DeviceCodes;
import app.core.Logger;

import common.AppPrefs;

import listeners.LoganResultCallback;

import sdk.SdkConfig;

// 日志收集
public class LoganSdk {

    /**
     * Set only after both the manager's init and setImei have run; nothing here resets it to
     * false.
     */
    public static boolean initialized = false;

    public static void init(Activity activity, final LoganResultCallback callback) {
        // This check runs before the initialized check, so the preference blocks every init call,
        // including the first one.
        if (AppPrefs.getBoolean(activity, "sdk_audit_security_enable", false)) {
            Logger.error("logan init sdk_audit_security_enable = true return");
            return;
        }
        if (initialized) {
            return;
        }
        // The seventh argument is true whenever SdkConfig.getDebugConfig() returns anything other
        // than 2.
        BtLoganManager.getInstance().init(activity, AppMetaData.getOneId(activity), AppMetaData.getGameId(activity),
                2, "2.2.0", SdkConfig.getDebugConfig() != 2, false, callback);
        BtLoganManager.getInstance().setImei(DeviceCodes.getDeviceCode(activity));
        initialized = true;
    }

    /** 记录游戏日志 */
    public static void log(String text) {
        if (!initialized) {
            Logger.error("logUnity not init");
            return;
        }
        BtLoganManager.getInstance().logGameUnity(text);
    }

    public static void registerCrashHandler() {
        BtLoganManager.getInstance().registerCrashHandler();
    }

    /** 手动触发上传logan文件 */
    public static void upload(String userId, boolean showDialog) {
        if (!initialized) {
            Logger.error("upload not init");
            return;
        }
        BtLoganManager.getInstance().uploadLogs(ActivityTracker.getCurrentActivity(), userId, showDialog);
    }

}
