/*
 * Snapshot of device, app and channel details, gathered once in the constructor from an Android
 * Context for sending to the server. The constructor reads screen metrics from the window service
 * and the version from the package manager. It also takes network type and IP from NetworkUtil,
 * identifiers from DeviceIdentifier and ids from app meta data, and stores most values as strings.
 * The screen and version fields stay null when their lookups fail.
 */
package com.garvobex.onesdk.frame.eneity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.jszc.sdk.entity.CustomSerializable;

import network.NetworkUtil;

import app.device.MetaDataUtil;
import app.device.DeviceIdentifier;

import app.core.AppMetaData;

public class DevicePropertiesServer implements CustomSerializable {
    public String dataAppId;
    public String phoneSysVersion;
    public String phoneModel;
    public String terminal;
    public String imei;
    public int cbtVersion;
    public String imsi;
    public String displayScreenWidth;
    public String gamepackageName;
    public String gameVersionCode;
    public String gameVersionName;
    public String displayScreenHeight;
    public String networkInfo;
    public String platformId;
    public String platformIdSecond;
    public String channelId;
    public String androidId;
    public String ip;
    public String uuid;
    public String sdkVersion;
    public String platformSdkVersion;
    public String cochannelId;
    public String densityDpi;
    public String rawImei;
    public String adjustAdid;

    public DevicePropertiesServer(Context context) {
        // Logs the current configuration orientation for debugging; no field depends on it.
        Log.d("BtOneSDK" , "orientation----->" + context.getResources().getConfiguration().orientation);
        // Appending an empty string turns whatever type the lookup returns into its text form, the
        // same pattern used for the other numeric values below.
        this.dataAppId = AppMetaData.getGameId(context) + "";
        this.phoneSysVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        this.phoneModel = android.os.Build.MODEL; // 手机型号
        this.imei = DeviceIdentifier.getDeviceCode(context);
        this.imsi = DeviceIdentifier.getImsi();
        this.terminal = "0";
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, the width, height and density fields are left null.
        if (wm != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            this.densityDpi = outMetrics.densityDpi + "";
            // The width is always the shorter side and the height the longer one, so a 1920x1080
            // landscape screen is stored as width 1080 and height 1920, the same as in portrait.
            if (outMetrics.widthPixels > outMetrics.heightPixels) {
                this.displayScreenWidth = outMetrics.heightPixels + "";
                this.displayScreenHeight = outMetrics.widthPixels + "";
            } else {
                this.displayScreenWidth = outMetrics.widthPixels + "";
                this.displayScreenHeight = outMetrics.heightPixels + "";
            }
        }
        this.gamepackageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // If the package lookup throws, the stack trace is printed, both version fields remain
        // null and construction carries on.
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            this.gameVersionCode = pi.versionCode + "";
            this.gameVersionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.networkInfo = NetworkUtil.getNetworkType(context);
        // A null network type is replaced with the text unknown, so this field is never null.
        if (this.networkInfo == null) {
            this.networkInfo = "unknown";
        }
        this.platformId = AppMetaData.getPlatformId(context) + "";
        // The secondary platform id and the channel id are both filled from the same channel id
        // lookup.
        this.platformIdSecond = AppMetaData.getChannelId(context) + "";
        this.channelId = AppMetaData.getChannelId(context) + "";
        this.androidId = DeviceIdentifier.getAndroidId(context);
        this.ip = NetworkUtil.getIpAddress(context);
        this.rawImei = DeviceIdentifier.readImei(context);
        this.uuid = DeviceIdentifier.getUuid();
        this.sdkVersion = "2.31.1";
        this.platformSdkVersion = "2.31.1";
        // cochannelId and cbtVersion come from app meta data, passing an empty string and 0 as
        // their defaults.
        this.cochannelId = MetaDataUtil.getStringMetaData(context, "cochannelId", "");
        this.cbtVersion = MetaDataUtil.getIntMetaData(context, "cbtVersion", 0);
        // The constructor never gives adjustAdid any value other than an empty string.
        this.adjustAdid = "";
    }

}
