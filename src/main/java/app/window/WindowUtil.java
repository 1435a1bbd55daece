/*
 * shouldAdjustWindow reports whether the activity's window is full screen. adjustWindow sets that
 * flag on another window and hides its navigation bar. A caller checks the activity first, then
 * adjusts the dialog's window.
 */
package app.window;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.garvobex.sdk.util.ScreenUtils;

/**
 * Gives a dialog's window the full-screen form of the activity that shows it.
 */
public class WindowUtil {
    public static boolean shouldAdjustWindow(Activity activity) {
        Window window = activity.getWindow();
        // A null window, for example before the activity is attached, gives false.
        return window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void adjustWindow(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.getInstance().hideNavigationBar(window);
    }
}
