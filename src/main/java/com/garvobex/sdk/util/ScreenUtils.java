/*
 * Singleton helper that puts a window into immersive full-screen mode: it builds system UI flags
 * that hide the navigation and status bars and lay content out behind them, and on Lollipop and
 * newer also makes both bars transparent.
 */
package com.garvobex.sdk.util;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;

public class ScreenUtils {

    private ScreenUtils() {
    }

    private static ScreenUtils instance;

    public static ScreenUtils getInstance() {
        if (instance == null) {
            instance = new ScreenUtils();
        }
        return instance;
    }

    public void hideNavigationBar(Window window) {
        Log.d("BtOneSDK", "hideNavigationBar");
        View decorView = window.getDecorView();
        // -1 marks that no flags were built, so below KitKat the flags stay unset and the decor
        // view's UI visibility is left untouched; on KitKat and newer the combined flags are
        // positive and get applied.
        int uiOptions = -1;
        int currentApiVersion = Build.VERSION.SDK_INT;
        // This work only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // This work only for android 5.0+
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (uiOptions > -1) {
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


}
