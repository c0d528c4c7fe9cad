// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): hands out this install's token; nothing is sent to a server.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

/**
 * Gives a random per-process UUID as the token, unlike FCM, whose server-issued token lasts across
 * launches.
 */
public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        main.post(() -> source.setResult(token));
        return source.getTask();
    }
}
