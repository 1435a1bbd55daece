/*
 * Static Android helpers that each take a Context or Activity and answer one question on their
 * own: whether a process is running and in front, whether a permission is granted, whether any
 * activity can view a URI, how large the display or window is, how to load a bitmap or look up a
 * resource id, and which flags give a full-screen immersive UI. No state is shared, so the methods
 * can be called in any order. The screen-size helper falls back to the real-display helper when
 * the activity is not in a split or floating window.
 */
package com.norneto.basex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import java.io.InputStream;
import java.util.List;

public class XUtil {
    /**
     * Returns 1 if a process named exactly packageName has foreground importance, 0 if it runs at
     * any other importance, and -1 if it is absent or the process list is null; the first process
     * with a matching name decides the result.
     */
    public static int IsAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        // getRunningAppProcesses may return null, which counts as not running.
        if (appProcesses == null) {
            return -1;
        }

        for (int i = 0; i < appProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(i);

            if (appProcess.processName.equals(packageName)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i("yygx", String.format("the %s is running foreground", packageName));
                    return 1;
                } else {
                    Log.i("yygx", String.format("the %s is running", packageName));
                    return 0;
                }
            }
        }

        Log.i("yygx", String.format("the %s is not running", packageName));
        return -1;
    }

    /**
     * Below API 23 (M), permissions are granted at install, so this returns true without checking;
     * the short-circuit also keeps checkSelfPermission from being called on older releases.
     */
    public static boolean checkPermission(Context context, String permission) {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when at least one activity resolves an ACTION_VIEW intent for the URI, so that
     * a later startActivity has a target.
     */
    public static boolean IsIntentSafe(Activity activity, Uri url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> acts = packageManager.queryIntentActivities(intent,0);
        return acts.size() > 0;
    }

    /**
     * getRealMetrics reports the full physical display, system bars included, in pixels.
     */
    static public Point getDeviceRect(Activity activity) {
        Point deviceRect = new Point();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        deviceRect.x = dm.widthPixels;
        deviceRect.y = dm.heightPixels;
        return deviceRect;
    }

    /**
     * Reads the same full real display size through Display.getRealSize instead of DisplayMetrics.
     */
    static public Point getDisplayRect(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    /**
     * Returns null when the asset cannot be opened or decoded; exceptions are printed and not
     * rethrown.
     */
    static public Bitmap getImageFromAsset(Context context, String fileName)
    {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap image_tex = null;
        try {
            InputStream is = assetManager.open(fileName);
            image_tex = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image_tex;
    }

    /**
     * Closes the stream in its own try after decoding, so the stream is closed whether decoding
     * succeeded or threw; the null check covers openRawResource itself failing.
     */
    static public Bitmap getImageFromResource(Context context, int id)
    {
        InputStream image_stream = null;
        Bitmap image_tex = null;
        try {
            Resources resources = context.getResources();
            image_stream = resources.openRawResource(id);
            image_tex = BitmapFactory.decodeStream(image_stream);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (image_stream != null)
                image_stream.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return image_tex;
    }

    /**
     * The parameter order (type, name) differs from getIdentifier's (name, type, package); the
     * result is 0 when no resource matches.
     */
    static public int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type , context.getPackageName());
    }

    /**
     * In split or picture-in-picture mode the window is smaller than the display, so the size
     * comes from the configuration's dp values converted to pixels. With densityDpi 480, density
     * is 3.0, and screenWidthDp 360 gives (int)(360*3.0+0.5) = 1080.
     */
    static public Point getScreenSize(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Log.i("yygx", String.format("---->device isInMultiWindowMode = %s | isInPictureInPictureMode=%s", activity.isInMultiWindowMode(), activity.isInPictureInPictureMode()));
            if (activity.isInMultiWindowMode() || activity.isInPictureInPictureMode()) {
                float density = activity.getResources().getConfiguration().densityDpi / 160.0f;
                int w = activity.getResources().getConfiguration().screenWidthDp;
                int h = activity.getResources().getConfiguration().screenHeightDp;
                return new Point((int)(w * density + 0.5f), (int)(h * density + 0.5f));
            }
        }
        // Full-screen windows, and all releases before API 24 (N), use the real display size.
        return  getDeviceRect(activity);
    }

    /**
     * ORs the layout flags with the hide-navigation, fullscreen and immersive-sticky flags into
     * one system UI visibility bitmask.
     */
    static public int GetViewVisibility() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
}
