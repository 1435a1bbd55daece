/*
 * Takes a snapshot of device, app and configuration data when constructed. It stores device codes,
 * portrait screen size and density, package version, network type, MAC, IP, the AppsFlyer id and
 * channel settings from ConfigReader in public fields. Every value is read once in the
 * constructor, which then logs the result through toString. Nothing in this class refreshes the
 * fields afterwards.
 */
package com.garvobex.seasdk.btcore.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.garvobex.seasdk.btcore.event.appsflyer.AppsFlyerManager;
import com.jszc.sdk.entity.CustomSerializable;

import app.core.ConfigReader;
import app.core.DeviceCodes;
import app.core.Logger;
import com.norneto.basex.XNetTool;
import network.NetworkUtil;

/**
 * 设备信息属性类
 */
public class BaseDeviceProperties implements CustomSerializable {
    /**
     * This initializer is replaced in the constructor, so every instance carries the version set
     * there.
     */
    public String sdkVersion = "1.0";//SDK版本号
    public String phoneModel = Build.MODEL;//手机型号
    //运营类型
    public String sdkType;
    public String imsi;//IMSI
    public String imei;//手机IMEI
    public String gameVersionName;//游戏版本名
    public String gameVersionCode;//游戏版本号，String类型
    public String gamepackageName;//游戏包名，String类型
    //屏幕宽和高，int类型
    public int displayScreenWidth;
    public int displayScreenHeight;
    public float density;//屏幕密度
    public String networkInfo;//网络信息，获取不到赋值"unknown"
    public String mac;//手机Mac地址
    /**
     * Field initializers like this one and phoneModel run before the constructor body.
     */
    public String sysVersion = String.valueOf(Build.VERSION.SDK_INT);//手机系统版本
    public String adjustAdid ;//adjust的标识,String类型
    public String appsflyerAdid; //AppsFlyer的标识
    public String channelId;//channelId,String类型
    public String androidId; //手机android ID,String类型
    public String ip; //客户端ip,String类型
    public String rawImei; //原始imei,String类型
    public String uuid;//uuid,String类型
    public String platformSdkVersion;//sdk版本号，String类型
    public String cochannelId;//渠道ID，没有配置时取btplatformId
    public int cbtVersion;//没有配置时为0

    public BaseDeviceProperties (Context context) {
        imei = DeviceCodes.getDeviceCode(context);
        imsi = DeviceCodes.getImsi();
        sdkType = "0";
        sdkVersion = "2.31.1";
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // These two logs only record the orientation; the orientation does not affect the stored
        // sizes.
        Log.d("BtsdkLog","orientation----->" + context.getResources().getConfiguration().orientation);
        Log.d("BtsdkLog","orientation_portrait----->" + Configuration.ORIENTATION_PORTRAIT);
        density = displayMetrics.density;
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
            //为了确保一致性 都到竖屏
            if(width > height){
                // The smaller side is always stored as the width. For example, a 2400x1080
                // landscape display is stored as width 1080 and height 2400, the same as in
                // portrait.
                displayScreenWidth = height;
                displayScreenHeight = width;
            }else {
                displayScreenWidth = width;
                displayScreenHeight = height;
            }
        gamepackageName = context.getPackageName();
        Log.d("BtsdkLog","应用程序包名-->" + gamepackageName);
        PackageManager packageManager = context.getPackageManager();
        // If the package lookup fails, the two version fields stay null and construction
        // continues.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            gameVersionName = packageInfo.versionName;
            gameVersionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mac = XNetTool.GetMacFromHardware();
        networkInfo = NetworkUtil.getNetworkType(context);
        if (networkInfo == null) {
            networkInfo = "unknown";
        }
        try{
            // adjustAdid is always the empty string. If fetching the AppsFlyer id throws, the
            // error is printed and appsflyerAdid stays null.
            adjustAdid = "";
            appsflyerAdid = AppsFlyerManager.getInstance().getAppsFlyerUid();
        }catch(Exception e){
            e.printStackTrace();
        }

        // String concatenation turns a missing (null) Integer into the text "null" instead of
        // throwing.
        channelId = "" + ConfigReader.getInteger("btchannelId");

        androidId = DeviceCodes.getAndroidId(context);
        ip = NetworkUtil.getIpAddress(context);
        rawImei = DeviceCodes.getExtraId(context);
        uuid = DeviceCodes.getUuid();
        // Copied after sdkVersion is reassigned, so both fields hold the same value.
        platformSdkVersion = sdkVersion;
        String cochannelIdStr = ConfigReader.getString("cochannelId");
        // A null or empty cochannelId falls back to btplatformId, which is also turned into text
        // by concatenation.
        if (TextUtils.isEmpty(cochannelIdStr)){
            cochannelIdStr = "" +  ConfigReader.getInteger("btplatformId");
        }
        cochannelId = cochannelIdStr;
        Integer btVersion = ConfigReader.getInteger("cbtVersion");
        // Unboxing a null Integer would throw, so a missing cbtVersion becomes 0.
        if (btVersion == null){
            cbtVersion = 0;
        }else {
            cbtVersion = btVersion;
        }
        Logger.log("BtsdkLog",toString());
    }

    @Override
    public String toString () {
        // Builds a text listing of the fields for logging; density and appsflyerAdid are not
        // included.
        return "BaseDeviceProperties{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", sdkType='" + sdkType + '\'' +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", gameVersionName='" + gameVersionName + '\'' +
                ", gameVersionCode='" + gameVersionCode + '\'' +
                ", gamepackageName='" + gamepackageName + '\'' +
                ", displayScreenWidth=" + displayScreenWidth +
                ", displayScreenHeight=" + displayScreenHeight +
                ", networkInfo='" + networkInfo + '\'' +
                ", mac='" + mac + '\'' +
                ", sysVersion='" + sysVersion + '\'' +
                ", adjustAdid='" + adjustAdid + '\'' +
                ", channelId='" + channelId + '\'' +
                ", androidId='" + androidId + '\'' +
                ", ip='" + ip + '\'' +
                ", rawImei='" + rawImei + '\'' +
                ", uuid='" + uuid + '\'' +
                ", platformSdkVersion='" + platformSdkVersion + '\'' +
                ", cochannelId='" + cochannelId + '\'' +
                ", cbtVersion=" + cbtVersion +
                '}';
    }
}
