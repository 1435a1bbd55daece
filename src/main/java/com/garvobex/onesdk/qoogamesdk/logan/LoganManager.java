package com.garvobex.onesdk.qoogamesdk.logan;

import app.logan.LoganUploadListener;

/**
 * Process-wide holder for one LoganUploadListener. The nested holder class creates the instance on
 * the first getInstance call.
 */
public class LoganManager {

    private LoganUploadListener logger;

    public static LoganManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null until setLogger has been called.
     */
    public LoganUploadListener getLogger() {
        return logger;
    }

    /**
     * Plain field with no synchronization.
     */
    public void setLogger(LoganUploadListener logger) {
        this.logger = logger;
    }

    private LoganManager() {

    }

    private static class InstanceHolder {
        private static final LoganManager instance = new LoganManager();
    }
}
