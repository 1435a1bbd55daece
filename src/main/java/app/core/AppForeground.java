package app.core;

import android.content.Context;

import com.norneto.basex.XUtil;

public class AppForeground {
    /**
     * True while the app's own process runs at foreground importance.
     */
    public static boolean isAppForeground(Context context) {
        return XUtil.IsAppAlive(context, context.getPackageName()) == 1;
    }
}
