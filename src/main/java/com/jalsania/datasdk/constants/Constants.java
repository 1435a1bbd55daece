/*
 * Lazily created singleton whose getSdkInfo returns the server URL held by SdkConfig; the context
 * argument is not read.
 */
package com.jalsania.datasdk.constants;

import android.content.Context;

import sdk.SdkConfig;

public class Constants {
    public static Constants instance;

    private Constants() {
    }

    public static Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    public String getSdkInfo(Context context) {
        return SdkConfig.getSaServerUrl();
    }
}
