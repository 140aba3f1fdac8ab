// Stand-in for Firebase Cloud Messaging's message (not available here): data and an optional
// notification body, built by a run through the constructor.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /** A null body means a message without a notification. */
    public RemoteMessage(Map<String, String> data, String body) {
        this.data = data == null ? Collections.emptyMap() : new HashMap<>(data);
        this.notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
