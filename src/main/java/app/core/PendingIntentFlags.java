/*
 * Adds FLAG_IMMUTABLE or FLAG_MUTABLE to PendingIntent flags on API 31 and later, where one of
 * them is required, and returns the flags unchanged on older versions.
 */
package app.core;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentFlags {
    public static int withImmutableFlag(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    public static int withMutableFlag(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_MUTABLE : flags;
    }
}
