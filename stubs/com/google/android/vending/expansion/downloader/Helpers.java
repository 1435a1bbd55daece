package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the APK-expansion downloader's Helpers (not on Maven Central): the expansion file
 * names ("main|patch.VERSION.PACKAGE.obb") and the check of such a file in the app's OBB folder.
 */
public class Helpers {

    public static String getExpansionAPKFileName(Context context, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
    }

    /** True when the file is in the OBB folder with exactly fileSize bytes; a wrong one may be deleted. */
    public static boolean doesFileExist(Context context, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(context.getObbDir(), fileName);
        if (!file.exists()) {
            return false;
        }
        if (file.length() == fileSize) {
            return true;
        }
        if (deleteFileOnMismatch) {
            file.delete();
        }
        return false;
    }
}
