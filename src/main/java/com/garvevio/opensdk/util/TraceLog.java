/*
 * Logs debug and error messages only while enabled is true. Each call captures the calling frame
 * into shared static fields, and format then prefixes the message with tagPrefix plus that frame's
 * method and line. The caller's file name is the log tag unless a tag is passed in.
 */
package com.garvevio.opensdk.util;

import android.util.Log;

public class TraceLog {

    /**
     * Set by captureCaller and read by format, so each log call must capture immediately before it
     * formats.
     */
    private static String callerFile;
    private static String callerMethod;
    private static int callerLine;

    public static boolean enabled;
    public static String tagPrefix = "opensdkdev";

    /**
     * Prefixes the message with the calling method and line.
     */
    private static String format(Object obj) {
        return tagPrefix + "[" + callerMethod + ":" + callerLine + "] " + obj;
    }

    public static void debug(String msg) {
        if (enabled) {
            captureCaller(new Throwable().getStackTrace());
            Log.d(callerFile, format(msg));
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (enabled) {
            captureCaller(new Throwable().getStackTrace());
            Log.d(tag, format(msg));
        }
    }

    private static void captureCaller(StackTraceElement[] stackTrace) {
        String file;
        String method;
        int line;
        if (stackTrace == null || stackTrace.length <= 2) {
            file = tagPrefix;
            method = "M";
            line = 0;
        } else {
            // Index 1 is the code that called the logging method, since index 0 is the logging
            // method that created the Throwable. Traces of two or fewer frames fall back to
            // tagPrefix and "M".
            file = stackTrace[1].getFileName();
            file = file == null ? tagPrefix : file.replace(".java", "");
            method = stackTrace[1].getMethodName();
            line = stackTrace[1].getLineNumber();
        }
        callerFile = file;
        callerMethod = method;
        callerLine = line;
    }

    public static void error(String msg) {
        if (enabled) {
            captureCaller(new Throwable().getStackTrace());
            Log.e(callerFile, format(msg));
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (enabled) {
            captureCaller(new Throwable().getStackTrace());
            Log.e(tag, format(msg));
        }
    }
}
