/*
 * Prepares the launch and game windows and decides whether launching should wait for the screen to
 * turn. getOrientation resolves the orientation declared by this package's activity for the
 * com.belravel.action.main action and falls back to the caller's requested orientation.
 * shouldDelayLaunch sorts that orientation into a landscape or portrait group with isLandscape and
 * isPortrait, then compares the group with the current configuration.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.garvobex.sdk.util.ScreenUtils;

import app.window.WindowUtil;

/**
 * Window and orientation of the launch and game activities: full screen without system bars,
 * in the orientation the game activity (action com.belravel.action.main) declares.
 */
public class DisplayHelper {
    private static final DisplayHelper instance = new DisplayHelper();

    /**
     * The context is not used, and every caller gets the same eagerly created instance.
     */
    public static DisplayHelper getInstance(Context context) {
        return instance;
    }

    /**
     * Called before super.onCreate.
     */
    public void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        // The display-cutout mode exists only from API 28 on. Short-edges lets the window draw
        // into a notch on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        WindowUtil.adjustWindow(window);
    }

    /**
     * The game activity's declared orientation, or the activity's own when the game declares none.
     */
    public int getOrientation(Activity activity) {
        // setPackage limits resolution to this app, so a matching activity in another app is never
        // picked.
        Intent intent = new Intent("com.belravel.action.main").setPackage(activity.getPackageName());
        ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity returns null when nothing in the package answers the action, and
        // UNSPECIFIED counts as no declaration, so both fall back to the activity's requested
        // orientation.
        if (info == null || info.activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return activity.getRequestedOrientation();
        }
        return info.activityInfo.screenOrientation;
    }

    public void hideSystemUi(Window window) {
        ScreenUtils.getInstance().hideNavigationBar(window);
    }

    /**
     * True while the screen has not yet turned to the game's orientation.
     */
    public boolean shouldDelayLaunch(Activity activity) {
        int orientation = getOrientation(activity);
        boolean wantLandscape = isLandscape(orientation);
        boolean wantPortrait = isPortrait(orientation);
        // Configuration.orientation holds only landscape, portrait or undefined, so it is compared
        // with the wanted group and not with the exact ActivityInfo value.
        int current = activity.getResources().getConfiguration().orientation;
        // An orientation in neither group, such as SENSOR, returns false here. For example,
        // SENSOR_LANDSCAPE with a portrait or undefined configuration returns true.
        return (wantLandscape && current != Configuration.ORIENTATION_LANDSCAPE)
                || (wantPortrait && current != Configuration.ORIENTATION_PORTRAIT);
    }

    private static boolean isLandscape(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    private static boolean isPortrait(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
    }
}
