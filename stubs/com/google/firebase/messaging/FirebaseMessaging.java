package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: push registration needs Google's
 * servers and a configured Firebase project, which can't be had here. Topic subscriptions are
 * kept in memory and complete at once.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public final java.util.Set<String> topics = new java.util.LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        // Done at once and locally; Firebase subscribes through its servers.
        return Tasks.forResult(null);
    }
}
