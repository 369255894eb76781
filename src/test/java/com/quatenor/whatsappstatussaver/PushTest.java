/*
 * Drives the app's two Firebase services through Robolectric's service controller with intents
 * built by hand. A message must become notification id 0, which opens MainActivity, and a token
 * refresh must reach the app's handler, seen through its log line. The intents carry the action
 * and extras the messaging service reads, so no Firebase backend is involved.
 */
package com.quatenor.whatsappstatussaver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messageBecomesNotificationZero() {
        // A message that carries only a sender goes first; the checks below read whatever
        // notification 0 holds once the message with a body has also been delivered.
        Intent dataOnly = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender");
        Robolectric.buildService(MyFirebaseMessagingService.class, dataOnly).create().startCommand(0, 1);
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("body", "New statuses to save");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is the id the checks expect the service to post under, and its text must be the
        // message body.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New statuses to save", notification.extras.getString(Notification.EXTRA_TEXT));
        // Auto-cancel lets a tap dismiss the notification, and the saved content intent must
        // target MainActivity.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshRunsTheAppsHandler() {
        // The refresh action goes to the app's own service subclass, and the first log line under
        // its tag is the proof that the handler ran.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.TOKEN_REFRESH)).create().startCommand(0, 1);
        assertEquals("Refreshed token received",
                ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
