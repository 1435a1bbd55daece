package com.garvobex.onesdk.frame;

import android.app.Activity;
import android.content.Context;

import com.garvobex.onesdk.frame.eneity.DevicePropertiesServer;
import com.garvobex.seasdk.btcore.common.util.http.GsonUtil;

/**
 * Tells the game the device's properties, as the one-SDK server gets them (DevicePropertiesServer),
 * as JSON.
 */
public class DeviceInfoManager {
    private static volatile DeviceInfoManager instance;
    private final Context context;

    private DeviceInfoManager(Context context) {
        this.context = context;
    }

    public static DeviceInfoManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (DeviceInfoManager.class) {
                if (instance == null) {
                    instance = new DeviceInfoManager(activity.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A fresh snapshot each call, since the network may have changed.
     */
    public String getDeviceProperties() {
        return GsonUtil.getInstance().getGson().toJson(new DevicePropertiesServer(context));
    }
}
