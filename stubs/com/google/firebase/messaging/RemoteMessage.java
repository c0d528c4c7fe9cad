// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): a message read from the extras FCM delivers ("from", data pairs, "gcm.n.title"/"gcm.n.body").
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final String KEY_FROM = "from";
    public static final String KEY_NOTIFICATION_TITLE = "gcm.n.title";
    public static final String KEY_NOTIFICATION_BODY = "gcm.n.body";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public String getFrom() {
        return bundle.getString(KEY_FROM);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new LinkedHashMap<>();
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null && !key.equals(KEY_FROM)
                    && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("collapse_key") && !key.equals("message_type")) {
                data.put(key, value);
            }
        }
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        String title = bundle.getString(KEY_NOTIFICATION_TITLE);
        String body = bundle.getString(KEY_NOTIFICATION_BODY);
        // A title or body alone yields a notification here, while FCM also requires the gcm.n.e
        // flag set to 1.
        if (title == null && body == null) {
            return null;
        }
        return new Notification(title, body);
    }

    /**
     * Holds only title and body, unlike FCM's Notification, which has many more getters.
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
