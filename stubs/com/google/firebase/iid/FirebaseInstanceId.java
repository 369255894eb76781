// Stand-in for the push service's instance id (not served here): the token is made once on the
// device and kept for the life of the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // Unlike Firebase, the token is not stored, so each new process gets a fresh one.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
