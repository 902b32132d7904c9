// Stand-in for the Facebook SDK (a sign-in service not reachable here): only keeps the application Context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("The SDK has not been initialized: call FacebookSdk.sdkInitialize(Context) first");
        }
        return applicationContext;
    }
}
