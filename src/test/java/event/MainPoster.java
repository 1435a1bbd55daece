package event;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

/**
 * The application's boot (EventBridge.init) builds the bus once for the whole run. Robolectric drops
 * the main looper's messages at each test's end, so a main-thread delivery still queued then leaves
 * EventBus's main poster waiting for a message that never comes: tests relying on main-thread
 * deliveries free it first.
 */
public final class MainPoster {
    private MainPoster() {
    }

    public static void reset() throws Exception {
        EventBridge.init();
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Object handlerPoster = poster.get(EventBus.getDefault());
        Field active = handlerPoster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.setBoolean(handlerPoster, false);
    }
}
