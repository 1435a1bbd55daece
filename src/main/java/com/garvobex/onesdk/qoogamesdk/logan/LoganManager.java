/*
 * Singleton that holds one LoganUploadListener, stored by one caller through setUploadListener and
 * read back by another through getUploadListener.
 */
package com.garvobex.onesdk.qoogamesdk.logan;

import app.logan.LoganUploadListener;

public class LoganManager {

    private LoganUploadListener uploadListener;

    public static LoganManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null until setUploadListener has been called.
     */
    public LoganUploadListener getUploadListener() {
        return uploadListener;
    }

    public void setUploadListener(LoganUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    private LoganManager() {

    }

    /**
     * The holder class is initialized only when getInstance first touches it, so the instance is
     * created lazily and the JVM creates it exactly once.
     */
    private static class InstanceHolder {
        private static final LoganManager instance = new LoganManager();
    }
}
