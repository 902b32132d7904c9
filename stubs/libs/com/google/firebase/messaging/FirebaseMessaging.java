// Stand-in for Firebase Cloud Messaging (a messaging service not reachable here): topics are not kept; a message reaches the app as the host delivers it to its FirebaseMessagingService.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
