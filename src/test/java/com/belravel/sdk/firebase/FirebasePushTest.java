/*
 * Checks two Firebase messaging paths: the FCM token reaching the game through UbFirebaseManager's
 * listener, and pushes sent to UbFirebaseMessagingService turning into notifications. A push is
 * simulated by starting the service with an intent that carries notification title, body and tag
 * extras and an optional send key. Shown notifications are looked up in the shadow
 * NotificationManager by the title, used as tag, and id 0. setUp hands the tracker the application
 * and sets up the event bridge, which carries the game activity's create event to the manager.
 */
package com.belravel.sdk.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belravel.sdk.firebase.service.UbFirebaseMessagingService;
import com.belravel.seasdkui3.madfun.R$mipmap;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.core.ActivityTracker;
import event.EventBridge;
import event.LifecycleEvent;

@RunWith(RobolectricTestRunner.class)
public class FirebasePushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its Robolectric shadow records every notification posted, which the tests count and look up.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        ActivityTracker.init(app);
        EventBridge.init();
    }

    private String storedToken() {
        return app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE).getString("token", null);
    }

    private void push(String send, String title) {
        Intent intent = new Intent();
        intent.putExtra("notification.title", title);
        intent.putExtra("notification.body", "body of " + title);
        // The tag is the title, so shown(title) can find the notification.
        intent.putExtra("notification.tag", title);
        if (send != null) {
            intent.putExtra("send", send);
        }
        // startCommand passes the intent to the service's onStartCommand with flags 0 and start id
        // 1.
        Robolectric.buildService(UbFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private Notification shown(String title) {
        return shadowOf(manager).getNotification(title, 0);
    }

    @Test
    public void fcmTokenReachesTheGameFirstAndRenewed() throws Exception {
        // the process-wide manager starts afresh in this test
        UbFirebaseManager firebase = UbFirebaseManager.getInstance();
        ReflectionHelpers.setField(firebase, "analytics", null);
        firebase.tokenListener = null;
        firebase.pendingToken = null;

        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        EventBridge.post(new LifecycleEvent.LifecycleEventBuilder()
                .setType(sdk.LifecycleEvent.onGameActivityCreate).setActivity(game).build());
        // Idling the main looper lets the create event's handling, and the token fetch it starts,
        // finish before a listener is set.
        shadowOf(Looper.getMainLooper()).idle();

        // InitFcmToken: the token fetched at the game's start is handed on when the game asks
        List<String> tokens = new ArrayList<>();
        firebase.setTokenListener(tokens::add);
        // A listener set after the fetch receives the token already fetched, the one stored in the
        // firebase_messaging preferences.
        assertEquals(Collections.singletonList(storedToken()), tokens);

        // A NEW_TOKEN intent makes the service take a new token. It reaches the same listener as a
        // second entry that differs from the first and matches the newly stored token.
        Robolectric.buildService(UbFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.NEW_TOKEN)).create().startCommand(0, 1);
        assertEquals(2, tokens.size());
        assertEquals(storedToken(), tokens.get(1));
        assertNotEquals(tokens.get(0), tokens.get(1));
    }

    @Test
    public void pushBecomesANotificationOnTheFallbackChannel() {
        push(null, "Hello");

        Notification n = shown("Hello");
        assertNotNull(n);
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("body of Hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The push names no channel, so it goes to the fallback channel, created under the name
        // Notifications.
        assertEquals("ub_fcm_fallback_notification_channel", n.getChannelId());
        assertEquals("Notifications", manager.getNotificationChannel(n.getChannelId()).getName().toString());
        assertEquals(R$mipmap.ub_notification_icon, n.getSmallIcon().getResId());
        assertNotNull(n.contentIntent);
    }

    @Test
    public void sendKeyShowsThePushOnlyInTheAppStateItNames() {
        // No process info marks the app as behind yet, so of these four only the foreground push
        // is expected to show. The send value none and the unknown value sometimes show nothing.
        push("background", "bg while in front");
        push("foreground", "fg while in front");
        push("none", "none");
        push("sometimes", "unknown");

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // CACHED importance for this process makes the app count as being in the background for
        // the next two pushes.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        push("background", "bg while behind");
        push("foreground", "fg while behind");

        assertNotNull(shown("fg while in front"));
        assertNotNull(shown("bg while behind"));
        // Of the six pushes, two show: the foreground one sent while in front and the background
        // one sent while behind.
        assertEquals(2, shadowOf(manager).size());
    }
}
