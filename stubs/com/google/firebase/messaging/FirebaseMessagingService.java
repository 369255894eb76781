// Stand-in for the push messaging service (not served here): it takes the message intent that the
// push service would deliver (extras "from" and "body") and hands it to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only "from" and "body" are read; unlike Firebase, data payloads never reach
            // onMessageReceived.
            onMessageReceived(new RemoteMessage(intent.getStringExtra("from"),
                    intent.getStringExtra("body")));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
