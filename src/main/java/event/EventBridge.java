package event;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.ActivityTracker;
import com.belravel.sdk.firebase.UbFirebaseManager;
import com.garvobex.data.BTDataManager;
import com.garvobex.seasdk.task.BTTaskManager;
import com.garvobex.seasdk.share.ShareManager;
import com.garvobex.seasdk.btcore.event.AppEventsManager;

/**
 * The SDK's one event bus: EventBus's default instance, built with the project's subscriber
 * indexes. Subscribers missing from the indexes are found by their @Subscribe methods.
 */
public class EventBridge {
    private static volatile EventBus bus;

    /**
     * Builds and installs the default bus once, then registers the bridge itself.
     */
    public static synchronized void init() {
        if (bus != null) {
            return;
        }
        // Each UbEventBusIndex joins here (addIndex) once its subscriber classes are in the build.
        bus = EventBus.builder()
                .addIndex(new com.belravel.sdk.firebase.UbEventBusIndex())
                .addIndex(new com.garvobex.data.UbEventBusIndex())
                .addIndex(new com.garvobex.seasdk.btcore.event.UbEventBusIndex())
                .addIndex(new com.garvobex.seasdk.task.UbEventBusIndex())
                .addIndex(new com.garvobex.seasdk.share.UbEventBusIndex())
                .installDefaultEventBus();
        bus.register(new EventBridge());
        // The indexed subscribers are singletons that register themselves when first created.
        AppEventsManager.getInstance();
        BTDataManager.getInstance();
        UbFirebaseManager.getInstance();
        BTTaskManager.getInstance();
        ShareManager.getInstance();
    }

    private static EventBus bus() {
        if (bus == null) {
            init();
        }
        return bus;
    }

    public static void register(Object subscriber) {
        bus().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus().unregister(subscriber);
    }

    public static void post(Object event) {
        bus().post(event);
    }

    /**
     * Runs before every other LifecycleEvent subscriber, so they find the event's activity
     * tracked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = Integer.MAX_VALUE)
    public void onLifecycleEvent(LifecycleEvent event) {
        Activity activity = event.getActivity();
        if (activity != null) {
            ActivityTracker.setCurrentActivity(activity, false);
        }
    }
}
