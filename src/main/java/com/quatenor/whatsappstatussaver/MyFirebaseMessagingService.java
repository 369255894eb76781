/*
 * Turns an incoming push message that has a notification part into a local notification that opens
 * MainActivity when tapped. onMessageReceived logs the sender and body, then hands the body to
 * showNotification, which builds the tap intent, the default notification sound and the
 * notification itself.
 */
package com.quatenor.whatsappstatussaver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(String messageBody)
    {
        Intent intent=new Intent(this,MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity has any activities above it closed instead of a
        // second copy being stacked on them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent= PendingIntent.getActivity(this,
                 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder=new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("WhatsApp Status Saver")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is reused for every message, so a new notification replaces the previous one rather
        // than adding a second.
        manager.notify(0,builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // A data-only message has no notification part, so there is no body to show.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Notification Message Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody());
        }
    }
}
