/*
 * Request body for a translation call, holding six strings: the SDK token, the text to translate,
 * a provider id, a target type, an authentication method and an app id. All six fields are
 * private, are reached through plain getters and setters, and stay null until set.
 */
package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

public class TranslateData implements CustomSerializable {
    private String sdkToken;
    private String sourceWord;
    private String providerId;
    private String targetType;
    private String authMethod;
    /**
     * The field is named appid in lower case, while its getter and setter are getAppId and
     * setAppId.
     */
    private String appid;

    public String getAppId() {
        return appid;
    }

    public String getAuthMethod() {
        return authMethod;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getSourceWord() {
        return sourceWord;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setAppId(String appId) {
        this.appid = appId;
    }

    public void setAuthMethod(String authMethod) {
        this.authMethod = authMethod;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setSourceWord(String sourceWord) {
        this.sourceWord = sourceWord;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
