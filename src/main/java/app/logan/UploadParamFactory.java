/*
 * Fills an UploadParam with the caller's ids, the app's own version code and name, the device
 * model and the SDK level. clientVersion fills both sdkVersion and platformSdkVersion, and
 * platformId fills both platformId and cochannelId, the latter as text.
 */
package app.logan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garvobex.logan.sdk.entity.UploadParam;

public class UploadParamFactory {

    public static UploadParam createUploadParam(Context context, int oneId, int gameId, int platformId, String clientVersion, Boolean isRelease) {
        UploadParam param = new UploadParam();
        param.oneId = oneId;
        param.gameId = gameId;
        param.platformId = platformId;

        //通过包管理器获取
        PackageManager pm = context.getPackageManager();
        // If the app's own package lookup fails, versionCode and versionName keep their defaults
        // and the rest of the fields are still filled.
        try {
            PackageInfo p = pm.getPackageInfo(context.getPackageName(), 0);
            param.versionCode = p.versionCode + "";
            param.versionName = p.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        param.channelId = "1";

        param.sdkVersion = clientVersion;
        param.phoneModel = Build.MODEL;

        param.gamepackageName = context.getPackageName();
        // SDK level is stored as decimal text, matching the osVersion header built in
        // CommonParams.
        param.sysVersion = Build.VERSION.SDK_INT + "";
        param.cochannelId = platformId + "";
        param.platformSdkVersion = clientVersion;
        param.isRelease = isRelease;
        return param;
    }
}
