package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for an FCM push message (not on Maven Central), built from the extras that deliver it:
 * "from" is the sender; "notification.title", "notification.body" and "notification.tag" make the
 * notification part (none when title and body are both missing); every other string is data.
 */
public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals("from") && !key.startsWith("notification.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (extras.getString("notification.title") == null && extras.getString("notification.body") == null) {
            return null;
        }
        return new Notification(extras.getString("notification.title"), extras.getString("notification.body"),
                extras.getString("notification.tag"));
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String tag;

        Notification(String title, String body, String tag) {
            this.title = title;
            this.body = body;
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTag() {
            return tag;
        }
    }
}
