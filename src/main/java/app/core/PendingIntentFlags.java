package app.core;

import android.os.Build;

public class PendingIntentFlags {
    public static int withImmutableFlag(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | 1 << 26 : flags;
    }

    public static int withMutableFlag(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | 1 << 25 : flags;
    }
}
