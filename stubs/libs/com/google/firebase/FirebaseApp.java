// Stand-in for Firebase (a sign-in and messaging service not reachable here): holds the app's Context for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

public final class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Called from the Application's onCreate; each call starts afresh (new user state). On a new install
     * it makes the token and, as the service does, tells the app's token service (INSTANCE_ID_EVENT).
     */
    public static synchronized void initializeApp(Context context) {
        instance = new FirebaseApp(context);
        if (!context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE).contains("token")) {
            FirebaseInstanceId.getInstance().getToken();
            context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()));
        }
    }

    public static synchronized FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
