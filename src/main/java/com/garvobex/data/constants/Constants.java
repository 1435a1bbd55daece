/*
 * Resolves the analytics upload server URL once, when the lazily created instance is built.
 */
package com.garvobex.data.constants;

import android.text.TextUtils;

import sdk.SdkConfig;

import app.core.ActivityTracker;
import app.core.ConfigReader;
import app.core.Logger;

/**
 * 常量
 */
@Deprecated
public class Constants {
    public static Constants instance;

    /**
     * 神策统计SDK上传数据服务器地址
     */
    private String serverUrl;


    private Constants() {
        serverUrl = ConfigReader.getManifestString("sdkSaServerUrl");

        Logger.debug("AndroidManifest中配置的神策统计地址:" + serverUrl);

        // With no manifest value, the URL template's placeholder is filled with the manifest's
        // garvobexId entry outside the test environment, and a fixed test host is used inside it;
        // a non-empty manifest value is kept as given.
        if (TextUtils.isEmpty(serverUrl)) {
            if (!SdkConfig.isTestEnvironment()) {
                serverUrl = "https://rt-%@.analytics.example";
                serverUrl = serverUrl.replace("%@", "" + ConfigReader.getManifestValue(ActivityTracker.getAppContext(), "garvobexId"));

            } else {
                serverUrl = "https://rt-test-hk.analytics.example";
            }
        }
    }

    public static Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }

        return instance;
    }
}
