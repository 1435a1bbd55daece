package com.garvobex.onesdk;

import garvevio.adapter.GarveVioChannel;

import android.util.Log;

import com.garvobex.onesdk.frame.IBtOneSdkAllManager;

/**
 * @Description:  对外提供暴露方法
 */
public class BtOneSDKManager extends IBtOneSdkAllManager {


    /**
     * Registers itself as the shared instance and sets the GarveVio channel as sdkRequest.
     */
    private BtOneSDKManager() {
        IBtOneSdkAllManager.instance = this;
        sdkRequest = new GarveVioChannel(mCtx);
        Log.d("BtsdkLog", "VERSION_QOOGAMESDK");
    }


    /**
     * The cast holds only while sdkRequest is the channel set in the constructor.
     */
    public static GarveVioChannel getUbSdkManager() {
        return (GarveVioChannel) sdkRequest;
    }

}
