/*
 * Reads values from the app's own manifest meta-data by key, falling back to a caller default.
 * Each getter returns the default for an empty key and for any exception, including a null
 * metaData bundle, and logs the failure.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

@SuppressLint("WrongConstant")
public class MetaDataUtil {
    /**
     * 获取bool值
     */
    public static boolean getBooleanMetaData(Context context, String key, boolean def) {
        if (TextUtils.isEmpty(key)) {
            return def;
        }

        boolean ret = def;
        try {
            String pkg = context.getPackageName();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            // getBoolean returns def when the key is absent or its value is not a boolean.
            ret = applicationInfo.metaData.getBoolean(key, def);
            Log.d("BtOneSDK", "Meta-Data：" + key + " = " + ret);
        } catch (Exception e) {
            Log.d("BtOneSDK", "getBooleanMetaData exception: " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    public static int getIntMetaData(Context context, String key, int def) {
        if (TextUtils.isEmpty(key)) {
            return def;
        }
        int ret = def;
        try {
            String pkg = context.getPackageName();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            // getInt without a default gives 0 for a missing key, so a stored 0 and an absent key
            // both end at def.
            ret = applicationInfo.metaData.getInt(key);
            Log.d("BtOneSDK", "Meta-Data：" + key + " = " + ret);
            if (ret != 0) {
                return ret;
            }
        } catch (Exception e) {
            Log.d("BtOneSDK", "getIntMetaData exception: " + e.getMessage());
            e.printStackTrace();
        }
        return def;
    }

    public static String getStringMetaData(Context context, String key, String def) {
        if (TextUtils.isEmpty(key)) {
            return def;
        }
        try {
            String pkg = context.getPackageName();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            // A missing key or a value that is not a string comes back null and maps to def below.
            String value = applicationInfo.metaData.getString(key);
            Log.d("BtOneSDK", "Meta-Data：" + key + " = " + value);
            if (TextUtils.isEmpty(value)) {
                return def;
            }
            // A leading "x_" or "X_" is stripped, e.g. "x_1001" returns "1001"; if nothing remains
            // after the prefix, def is returned.
            if (value.startsWith("x_") || value.startsWith("X_")) {
                String substring = value.substring(2);
                if (!TextUtils.isEmpty(substring)) {
                    return substring;
                }
                return def;
            } else {
                return value;
            }
        } catch (Exception e) {
            Log.d("BtOneSDK", "getMetaData exception: " + e.getMessage());
            e.printStackTrace();
        }
        return def;
    }
}
