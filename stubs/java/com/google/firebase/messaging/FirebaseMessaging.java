// Stand-in for Firebase Cloud Messaging (not served here / cloud out of reach): hands out this install's push token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The token is made on first request and stays the same for the life of the process. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            // A new token is made each time the process starts here, while Firebase keeps the
            // token across restarts.
            token = "fcm-" + UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(token);
    }
}
