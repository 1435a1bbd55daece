package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the CrashSight crash reporter (not on Maven Central; a crash reporting service is
 * not rebuilt): it records what it is given in the log, under the tag "CrashSight".
 */
public class CrashReport {
    private static String serverUrl;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashSight", "init appId=" + appId + " server=" + serverUrl + " debug=" + isDebug
                + " package=" + context.getPackageName());
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e("CrashSight", "caught exception to " + serverUrl, throwable);
    }
}
