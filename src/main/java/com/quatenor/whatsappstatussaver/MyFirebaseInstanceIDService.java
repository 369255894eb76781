/*
 * Receives Firebase instance-ID token refreshes, fetches the new token and logs and prints that
 * one arrived; the token value itself is neither stored nor sent here.
 */
package com.quatenor.whatsappstatussaver;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token received");

        System.out.println("Refreshed token received");

    }
}
