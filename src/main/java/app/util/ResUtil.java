/*
 * Thin wrappers over Context.getResources(). An id the app lacks throws
 * Resources.NotFoundException, unlike ConfigReader's name lookups, which return 0 or null.
 */
package app.util;

import android.content.Context;

/**
 * Reads the app's resources by id.
 */
public class ResUtil {
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static boolean getBoolean(Context context, int resId) {
        return context.getResources().getBoolean(resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }
}
