// Stand-in for Firebase Cloud Messaging (push service): no push on this host. getToken() gives a
// completed Task with a token made once for this install (process).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = "fcm-" + UUID.randomUUID();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null)
            instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
