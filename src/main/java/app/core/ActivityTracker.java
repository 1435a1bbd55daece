/*
 * Keeps one process-wide tracker of activities: the current and previous activity as weak
 * references, plus a map of registered activities keyed by hashCode. Activities join through
 * setCurrentActivity(Activity, boolean) and leave through onActivityDestroyed. That call removes
 * the activity and ends the process with System.exit once the map is empty. finishAllActivities
 * calls finish on every live, unfinished entry. The singleton is created lazily by init or any
 * setter, and it holds the application context for getAppContext. Nothing is locked, and only the
 * two single-activity references are volatile.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ActivityTracker {
    /**
     * The activity becomes current when there is none, when the current one is finishing, or when
     * forceCurrent is true and it differs. Entries are weak references keyed by hashCode, so tracking never
     * keeps an activity alive.
     */
    public static void setCurrentActivity(Activity activity, boolean forceCurrent) {
        // init keeps the activity's application context when there is one, so the tracker never
        // stores this activity as its context.
        if (instance == null) {
            init(activity);
        }
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing() || (forceCurrent && !activity.equals(getCurrentActivity()))) {
            setCurrentActivity(activity);
        }
        // Registering the same activity again keeps the weak reference that is already stored.
        if (!instance.activityMap.containsKey(activity.hashCode())) {
            instance.activityMap.put(activity.hashCode(), new WeakReference<>(activity));
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        // The current or previous reference is cleared first, then the map entry. Emptiness is
        // checked afterwards, so removing the last registered activity, leaving a map size of 0,
        // exits the process.
        removeActivity(activity);
        if (instance != null) {
            SimpleArrayMap<Integer, WeakReference<Activity>> map = instance.activityMap;
            if (map != null && map.isEmpty()) {
                Log.d("BtsdkLog", "结束游戏！");
                System.exit(0);
            }
        }
    }

    /**
     * This has four outcomes. With no tracker, or with a null map, the process exits. With a
     * non-empty map, each entry is finished. With an empty map, the method returns without
     * exiting.
     */
    public static void finishAllActivities() {
        if (instance != null) {
            SimpleArrayMap<Integer, WeakReference<Activity>> map = instance.activityMap;
            if (map == null) {
                Log.d("BtsdkLog", "结束游戏！");
                System.exit(0);
                return;
            }
            if (!map.isEmpty()) {
                for (Map.Entry<Integer, WeakReference<Activity>> entry : instance.activityMap.entrySet()) {
                    WeakReference<Activity> weakReference = entry.getValue();
                    // Entries whose activity was already collected, or is already finishing, are
                    // skipped, so finish is called at most once from here per live entry.
                    if (!(weakReference == null || weakReference.get() == null || weakReference.get().isFinishing())) {
                        weakReference.get().finish();
                    }
                }
                return;
            }
            return;
        }
        Log.d("BtsdkLog", "结束游戏！");
        System.exit(0);
    }

    private volatile WeakReference<Activity> currentActivity;
    private Context appContext;
    private volatile WeakReference<Activity> previousActivity;
    /**
     * Declared as ArrayMap, which extends SimpleArrayMap and also implements Map. That is why it
     * can be read as a SimpleArrayMap above and iterated with entrySet.
     */
    private ArrayMap<Integer, WeakReference<Activity>> activityMap;

    private static ActivityTracker instance;

    private ActivityTracker(Context context) {
        appContext = context;
        activityMap = new ArrayMap<>();
    }

    public static Context getAppContext() {
        return instance == null ? null : instance.appContext;
    }

    public static Activity getCurrentActivity() {
        return instance == null ? null : (instance.currentActivity != null ? instance.currentActivity.get() : null);
    }

    public static void init(Context context) {
        // A tracker whose context is null is replaced. Any tracked activities are dropped with it.
        if (instance == null || getAppContext() == null) {
            instance = new ActivityTracker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static void removeActivity(Activity activity) {
        if (instance != null) {
            // Matching is by identity, and the else-if means an activity that is both current and
            // previous only clears the current reference.
            if (instance.currentActivity != null && instance.currentActivity.get() == activity) {
                instance.currentActivity = null;
            } else if (instance.previousActivity != null && instance.previousActivity.get() == activity) {
                instance.previousActivity = null;
            }
            if (instance.activityMap.containsKey(activity.hashCode())) {
                instance.activityMap.remove(activity.hashCode());
            }
        }
    }

    private static void setCurrentActivity(Activity activity) {
        if (instance != null) {
            instance.currentActivity = new WeakReference<>(activity);
        } else {
            // This uses the activity's Application directly, bypassing init's fallback to the
            // given context.
            instance = new ActivityTracker(activity.getApplication());
            instance.currentActivity = new WeakReference<>(activity);
        }
    }

    public static void setPreviousActivity(Activity activity) {
        if (instance == null) {
            instance = new ActivityTracker(activity.getApplication());
        }
        // Identity comparison: passing the same activity again keeps the existing reference
        // instead of allocating a new one.
        if (instance.previousActivity == null || activity != instance.previousActivity.get()) {
            instance.previousActivity = new WeakReference<>(activity);
        }
    }
}
