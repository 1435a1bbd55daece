/*
 * Request body for refreshing the SDK token, holding the current token and the device properties.
 * Both are private fields reached through plain getters and setters, and each stays null until its
 * setter is called.
 */
package com.garvobex.onesdk.frame.eneity;

import com.garvobex.seasdk.btcore.common.entity.OneServerDeviceProperties;
import com.jszc.sdk.entity.CustomSerializable;

public class RefreshTokenData implements CustomSerializable {
    private OneServerDeviceProperties deviceProperties;
    private String sdkToken;

    public OneServerDeviceProperties getDeviceProperties() {
        return deviceProperties;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setDeviceProperties(OneServerDeviceProperties deviceProperties) {
        this.deviceProperties = deviceProperties;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }
}
