package com.garvobex.seasdk.btcore.common.util;

/**
 * The SDK's debug switches: log output (sdkLogConfig, or the launch intent's sdkLogConfig extra)
 * and debug code paths such as stack traces (sdkCodeConfig).
 */
public class DebugUtils {
    private static final DebugUtils instance = new DebugUtils();

    private volatile boolean logConfig;
    private volatile boolean codeConfig;

    public static DebugUtils getInstance() {
        return instance;
    }

    public void setLogConfig(boolean logConfig) {
        this.logConfig = logConfig;
    }

    public boolean getLogConfig() {
        return logConfig;
    }

    public void setLogEnabled(boolean enabled) {
        setLogConfig(enabled);
    }

    public boolean isConsoleEnabled() {
        return logConfig;
    }

    public void setCodeConfig(boolean codeConfig) {
        this.codeConfig = codeConfig;
    }

    public boolean isDebugEnabled() {
        return codeConfig;
    }
}
