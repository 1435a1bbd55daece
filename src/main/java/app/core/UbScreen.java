/*
 * Holds one instance over the application context. It reads DisplayMetrics fresh on every call, so
 * the results follow rotation. The scale methods pick the design size that matches the current
 * orientation and scale proportionally.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Window;

import com.garvobex.sdk.util.ScreenUtils;

/**
 * Screen adaptation: sizes given in design pixels (a 1920 x 1080 screen) are scaled to this
 * screen, and SDK windows are made immersive.
 */
public class UbScreen {
    private static final int DESIGN_LONG_SIDE = 1920;
    private static final int DESIGN_SHORT_SIDE = 1080;
    /**
     * Created once; later getInstance calls ignore their context argument.
     */
    private static volatile UbScreen instance;
    private final Context context;

    private UbScreen(Context context) {
        this.context = context;
    }

    public static UbScreen getInstance(Context context) {
        if (instance == null) {
            synchronized (UbScreen.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new UbScreen(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getLongSide() {
        // The long and short sides do not depend on orientation: 1280x720 and 720x1280 both give
        // 1280 and 720.
        return Math.max(metrics().widthPixels, metrics().heightPixels);
    }

    public int getShortSide() {
        return Math.min(metrics().widthPixels, metrics().heightPixels);
    }

    public boolean isLandscape(Context context) {
        // Reads the given context's configuration, not the stored application context, so an
        // activity's own orientation is checked.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public int scaleByWidth(int designPx) {
        DisplayMetrics m = metrics();
        // A square screen counts as portrait. On a 1280x720 landscape screen, scaleByWidth(100) =
        // round(100*1280/1920) = 67.
        int designWidth = m.widthPixels > m.heightPixels ? DESIGN_LONG_SIDE : DESIGN_SHORT_SIDE;
        return Math.round(designPx * (float) m.widthPixels / designWidth);
    }

    public int scaleByHeight(int designPx) {
        DisplayMetrics m = metrics();
        int designHeight = m.widthPixels > m.heightPixels ? DESIGN_SHORT_SIDE : DESIGN_LONG_SIDE;
        // On the same 1280x720 landscape screen, scaleByHeight(100) = round(100*720/1080) = 67.
        return Math.round(designPx * (float) m.heightPixels / designHeight);
    }

    /**
     * Text follows the short side, so it keeps its size when the screen turns.
     */
    public static int scaleTextSize(Context context, int designPx) {
        // For example, with a short side of 720, a design text size of 30 becomes
        // round(30*720/1080) = 20.
        return Math.round(designPx * (float) getInstance(context).getShortSide() / DESIGN_SHORT_SIDE);
    }

    public void adaptWindow(Window window) {
        ScreenUtils.getInstance().hideNavigationBar(window);
    }
}
