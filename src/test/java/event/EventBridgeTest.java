/*
 * Checks that a lifecycle event posted through EventBridge from a worker thread updates
 * ActivityTracker only after the main looper runs, so the bridge's own subscriber is delivered on
 * the main thread.
 */
package event;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class EventBridgeTest {

    @Test
    public void lifecycleEventPostedOnAWorkerIsDeliveredOnTheMainThread() throws Exception {
        // Untracks any activity left by earlier tests, so the null check reflects only this event.
        Activity current = ActivityTracker.getCurrentActivity();
        if (current != null) {
            ActivityTracker.removeActivity(current);
        }
        final Activity game = Robolectric.buildActivity(Activity.class).create().get();
        ActivityTracker.removeActivity(game); // the application tracks each created activity itself
        // Clears EventBus's main poster, which can stay stuck on a main-thread delivery dropped at
        // an earlier test's end.
        MainPoster.reset();

        Thread worker = new Thread(() -> EventBridge.post(new LifecycleEvent.LifecycleEventBuilder()
                .setType(sdk.LifecycleEvent.onGameActivityCreate)
                .setActivity(game)
                .build()));
        worker.start();
        // Joining guarantees post has returned before the first assertion.
        worker.join();
        // nothing ran on the worker: the bridge's own subscriber waits for the main thread
        assertNull(ActivityTracker.getCurrentActivity());

        shadowOf(Looper.getMainLooper()).idle();
        assertSame(game, ActivityTracker.getCurrentActivity());
    }
}
