// Stand-in for Firebase Cloud Messaging's RemoteMessage, built from a message Bundle: "from", the
// notification in "gcm.notification.title"/"gcm.notification.body", every other key is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Unlike the real class, "message_type" and "collapse_key" are kept as data here.
            if (value instanceof String && !key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google."))
                data.put(key, (String) value);
        }
        return data;
    }

    /** Null for a data-only message. */
    public Notification getNotification() {
        if (!bundle.containsKey("gcm.notification.title") && !bundle.containsKey("gcm.notification.body"))
            return null;
        return new Notification(bundle.getString("gcm.notification.title"), bundle.getString("gcm.notification.body"));
    }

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
