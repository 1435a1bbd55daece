package com.garvobex.onesdk.frame;

import android.content.Context;

/**
 * Holds what the application tells the one-SDK frame at start: the SDK core's version.
 */
public class FrameManager {
    private static volatile FrameManager instance;
    private String sdkCoreVersion;

    private FrameManager() {
    }

    public static FrameManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FrameManager.class) {
                if (instance == null) {
                    instance = new FrameManager();
                }
            }
        }
        return instance;
    }

    public void setSdkCoreVersion(String sdkCoreVersion) {
        this.sdkCoreVersion = sdkCoreVersion;
    }
}
