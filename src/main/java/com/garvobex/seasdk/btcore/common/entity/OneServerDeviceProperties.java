/*
 * Keeps one lazily created device snapshot, adds the screen's densityDpi, and hands the snapshot
 * out through getProperties. Each call to getProperties refreshes the AppsFlyer id on the shared
 * instance. All other fields except othersdkVersion keep the values from the first construction,
 * and any context passed on later calls is ignored.
 */
package com.garvobex.seasdk.btcore.common.entity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garvobex.seasdk.btcore.event.appsflyer.AppsFlyerManager;

public class OneServerDeviceProperties extends BaseDeviceProperties {
    /**
     * Read from the default display's metrics, which the base class uses only for density and
     * size.
     */
    public int densityDpi;//windowservice获取
    public String othersdkVersion;//sdk管理平台要加上第三方的版本号

    /**
     * Created on the first getInstance call and kept for as long as the class stays loaded.
     */
    private static OneServerDeviceProperties instance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private OneServerDeviceProperties (Context context) {
        super(context);
        // The metrics are read again here because the base constructor does not keep densityDpi.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        densityDpi = displayMetrics.densityDpi;
    }

    /**
     * Builds the instance with the first context it receives; later calls return the same instance
     * whatever context they pass.
     */
    private static OneServerDeviceProperties getInstance(Context context){
        if(instance == null){
            instance = new OneServerDeviceProperties(context);
        }
        return instance;
    }
    public static OneServerDeviceProperties getProperties(Context context){
        // The shared instance is changed in place, so every holder of it sees the refreshed
        // AppsFlyer id.
        OneServerDeviceProperties deviceProperties = getInstance(context);
        //每次都获取最新的AppsFlyer标识
        deviceProperties.appsflyerAdid = AppsFlyerManager.getInstance().getAppsFlyerUid();
        return deviceProperties;
    }

    public void setothersdkVersion (String othersdkVersion) {
        // Null or empty input throws NullPointerException and keeps the previous value.
        if (othersdkVersion == null || "".equals(othersdkVersion)){
            throw new NullPointerException("第三方平台的版本号没有设置");
        }
        this.othersdkVersion = othersdkVersion;
    }

    @Override
    public String toString () {
        // Lists densityDpi and othersdkVersion first, then the base fields in the same order as
        // the base toString.
        return "OneServerDeviceProperties{" +
                "densityDpi=" + densityDpi +
                ", othersdkVersion='" + othersdkVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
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
