package com.garvobex.sdk.util;

import app.device.RunMode;

/**
 * The channel's copy of the console switch, and the run mode it was started in.
 */
public class DebugUtils {
    private static final DebugUtils instance = new DebugUtils();

    private volatile boolean consoleEnabled;
    private volatile RunMode runMode;

    public static DebugUtils getInstance() {
        return instance;
    }

    public void setConsoleEnabled(boolean consoleEnabled) {
        this.consoleEnabled = consoleEnabled;
    }

    public void setRunMode(RunMode runMode) {
        this.runMode = runMode;
    }
}
