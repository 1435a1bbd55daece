package event;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application's boot (EventBridge.init) builds the bus once for the whole run. Robolectric drops
 * the main looper's messages at each test's end, so a main-thread delivery still queued then leaves
 * EventBus's main poster waiting for a message that never comes: tests relying on main-thread
 * deliveries free it first.
 */
public final class MainPoster {
    private MainPoster() {
    }

    public static void reset() {
        EventBridge.init();
        Object handlerPoster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        ReflectionHelpers.setField(handlerPoster, "handlerActive", false);
    }
}
