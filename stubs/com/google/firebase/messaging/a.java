// Stand-in for the push service's message (not served here): a() is the sender, b() the
// notification, whose a() is the body; a message without a body carries data only and no
// notification.
package com.google.firebase.messaging;

public class a {
    private final String from;
    private final Notification notification;

    a(String from, String body) {
        this.from = from;
        this.notification = body == null ? null : new Notification(body);
    }

    public String a() {
        return from;
    }

    public Notification b() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
