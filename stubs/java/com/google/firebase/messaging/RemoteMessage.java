// Stand-in for Firebase's RemoteMessage: a push read from its Bundle ("google.message_id", "from", "gcm.notification.title/body", data keys at top level).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        Notification notification = new Notification(notificationValue("title"), notificationValue("body"));
        return notification.title == null && notification.body == null ? null : notification;
    }

    private String notificationValue(String key) {
        String value = bundle.getString("gcm.notification." + key);
        return value != null ? value : bundle.getString("gcm.n." + key);
    }

    /**
     * Holds only title and body, while Firebase's Notification also carries fields such as icon,
     * sound and image URL.
     */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
