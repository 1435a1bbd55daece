/*
 * Robolectric tests that a broadcast carrying title, msg and idx extras becomes a notification on
 * the "notification" channel when the app process is cached, and is dropped when the app is in the
 * foreground or the title is empty. They also check that AndroidToUnity's local-notification calls
 * schedule, fire, cancel and repeat RTC_WAKEUP alarms that lead to that broadcast. appIs sets the
 * importance the ActivityManager shadow reports before each broadcast, and alarm drains the main
 * looper so the receiver has run before anything is asserted.
 */
package com.norneto.basex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class XAlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Replaces the shadow's process list with a single entry named after this package, so a lookup
     * of this app's importance finds exactly the given value.
     */
    private void appIs(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private void alarm(String title, String msg, int idx) {
        Intent intent = new Intent("com.norneto.basex.notification").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("msg", msg).putExtra("idx", idx);
        app.sendBroadcast(intent);
        // Idling runs the queued broadcast delivery on the main looper; without it the
        // notification would not exist yet when the test reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmInBackgroundPostsNotification() {
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        alarm("Energy full", "Come back and play", 7);
        // The idx extra becomes the notification id, so 7 in gives notification 7 out.
        Notification n = shadowOf(notifications).getNotification(7);
        assertEquals("Energy full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("notification", n.getChannelId());
    }

    @Test
    public void alarmIsDroppedInForegroundOrWithoutText() {
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        alarm("Energy full", "Come back and play", 7);
        assertNull(shadowOf(notifications).getNotification(7));
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // With the app cached, an empty title still drops the notification, so the title check
        // holds on its own apart from the foreground check.
        alarm("", "Come back and play", 8);
        assertNull(shadowOf(notifications).getNotification(8));
    }

    @Test
    public void gameNotificationComesThroughTheAlarm() throws Exception {
        // The application is handed to AndroidToUnity and the activity is set up before any
        // scheduling call is made.
        AndroidToUnity.SetApplicationContent(app);
        Robolectric.buildActivity(XPlayerActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        AndroidToUnity.SetLocalNotification(5, "Energy full", "Come back and play", 3600);
        // While exact alarms are not permitted, the call schedules nothing and must not throw.
        assertNull(alarms.getNextScheduledAlarm()); // exact alarms not allowed yet
        ShadowAlarmManager.setCanScheduleExactAlarms(true);

        long now = System.currentTimeMillis();
        AndroidToUnity.SetLocalNotification(5, "Energy full", "Come back and play", 3600);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 3600 seconds becomes a trigger 3_600_000 ms after now; the 5 s tolerance covers the time
        // between reading now and scheduling.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 3600_000L) < 5_000);
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // Sending the alarm's PendingIntent plays the alarm going off; the process was set to
        // cached first so the receiver posts.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Energy full", shadowOf(notifications).getNotification(5).extras.getString(Notification.EXTRA_TITLE));

        AndroidToUnity.RemoveLocalNotification(5);
        // Removing id 5 cancels its alarm, so none remains scheduled.
        assertNull(alarms.getNextScheduledAlarm());
        AndroidToUnity.SetRepeatLocalNotification(6, "Daily gift", "Ready to collect", 60, 86400);
        // The repeat interval is given in seconds: 86400 becomes 86_400_000 ms.
        assertEquals(86400_000L, alarms.getNextScheduledAlarm().getIntervalMs());
        AndroidToUnity.RemoveAllLocalNotifications();
        // Removing all notifications also clears the ones already posted, including id 5 from
        // earlier.
        assertEquals(0, shadowOf(notifications).size());
    }
}
