package com.wcl.notchfit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.util.List;

/**
 * Stand-in for NotchFit (com.wcl.notchfit, not on Maven Central) on the platform's own cutout API:
 * fit lays the window out into the display cutout for the screen type and reports the cutout of
 * the activity's window once its view is attached; fitUnUse keeps content out of the cutout.
 */
public class NotchFit {

    public static void fit(Activity activity, NotchScreenType type, OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        if (type == NotchScreenType.FULL_SCREEN) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (type == NotchScreenType.TRANSLUCENT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setCutoutMode(window, true);
        View decor = window.getDecorView();
        decor.post(() -> {
            if (callBack != null) {
                callBack.onNotchReady(readNotch(decor));
            }
        });
    }

    public static void fitUnUse(Activity activity) {
        setCutoutMode(activity.getWindow(), false);
    }

    private static void setCutoutMode(Window window, boolean use) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = use ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        window.setAttributes(lp);
    }

    /** The first bounding rectangle of the cutout gives the notch size; no cutout, no notch. */
    private static NotchProperty readNotch(View decor) {
        int width = 0;
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                List<Rect> rects = cutout.getBoundingRects();
                if (!rects.isEmpty()) {
                    width = rects.get(0).width();
                    height = rects.get(0).height();
                }
            }
        }
        return new NotchProperty(width > 0 && height > 0, width, height, Build.MANUFACTURER);
    }
}
