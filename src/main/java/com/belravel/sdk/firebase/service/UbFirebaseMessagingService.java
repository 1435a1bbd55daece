/*
 * Handles incoming Cloud Messaging pushes and token refreshes. onMessageReceived uses the "send"
 * data field and whether the app is in the foreground to decide whether to post a notification.
 * showNotification builds that notification from the message's notification payload, and tapping
 * it opens the package's launch activity. Refreshed tokens are passed to UbFirebaseManager's
 * current listener; when none is set, the token is not kept.
 */
package com.belravel.sdk.firebase.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belravel.sdk.firebase.UbFirebaseManager;

import app.core.AppForeground;
import app.core.ConfigReader;
import app.core.PendingIntentFlags;

public class UbFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Posts nothing when the package has no launch intent or the message carries no notification
     * payload.
     */
    private void showNotification(RemoteMessage message) {
        Intent target = getPackageManager().getLaunchIntentForPackage(getPackageName());

        if (target != null && message.getNotification() != null) {
            RemoteMessage.Notification notificationInfo = message.getNotification();
            Log.d("UB_FCM", "title:" + message.getNotification().getTitle() + " msg:" + message.getNotification().getBody());
            // NEW_TASK is needed to start an activity outside an activity context. The other flags
            // bring an existing task forward rather than stacking a new copy.
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            int notificationIconId = ConfigReader.getMetaDataResId("com.google.firebase.messaging.default_notification_icon");
            // A result of 0 means the manifest gives no icon resource, so the default icon is
            // used.
            if (notificationIconId == 0) {
                notificationIconId = ConfigReader.getDefaultIconId();
            }

            String channelId = ConfigReader.getMetaDataString("com.google.firebase.messaging.default_notification_channel_id");
            if (TextUtils.isEmpty(channelId)) {
                channelId = "ub_fcm_fallback_notification_channel";
            }
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android O. One is created only when missing, so an existing
            // channel keeps its settings, and its label comes from a string resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                manager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        ConfigReader.getString("fcm_fallback_notification_channel_label"),
                        NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }

            // Create notification 创建一个通知
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(notificationIconId)
                            .setShowWhen(true)
                            .setAutoCancel(true)
                            .setContentTitle(notificationInfo.getTitle())
                            .setContentText(notificationInfo.getBody())
                    ;

            int notificationColorId = ConfigReader.getMetaDataResId("com.google.firebase.messaging.default_notification_color");
            // A color is set only when the manifest names a color resource.
            if (notificationColorId != 0) {
                builder.setColor(ConfigReader.getResources().getColor(notificationColorId));
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
            // PendingIntent, which is updated in place.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, target, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)));

            Notification notification = builder.build();

            // The id is always 0, so a notification replaces the earlier one that has the same
            // tag, a null tag included.
            manager.notify(notificationInfo.getTag(), 0, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("UB_FCM", "FirebaseMessagingService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("UB_FCM", "FirebaseMessagingService onDestroy");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("UB_FCM", "From: " + message.getFrom());
        Log.d("UB_FCM", "getData: " + message.getData());
        boolean isForeground = AppForeground.isAppForeground(this);
        Log.d("UB_FCM", "isAppForeground: " + isForeground);

        // The "send" value sets the rule: "none" suppresses, "foreground" or "background" shows
        // only in that state, and empty or "all" always shows. Any other value shows nothing.
        String send = message.getData().get("send");
        if ("none".equals(send))  {
            return;
        }

        // For example, send="background" while the app is in the foreground reaches neither inner
        // branch, so nothing is posted.
        if (!TextUtils.isEmpty(send) && !"all".equals(send)) {
            if (isForeground && "foreground".equals(send)) {
                showNotification(message);
            } else if (!isForeground && "background".equals(send)) {
                showNotification(message);
            }
        } else {
            showNotification(message);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("UB_FCM", "Firebase onNewToken token: " + token);
        // Unlike the first token in UbFirebaseManager, a refreshed token is not stored as pending
        // when no listener is set.
        UbFirebaseManager.TokenListener listener = UbFirebaseManager.getInstance().getTokenListener();
        if (listener != null) {
            listener.onGetToken(token);
        }
    }
}
