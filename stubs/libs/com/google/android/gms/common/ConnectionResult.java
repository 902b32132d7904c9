// Stand-in for Google Play services common (the Play services app is not on this machine): why a connection failed (the stand-in client never fails).
package com.google.android.gms.common;

public final class ConnectionResult {
    public int getErrorCode() {
        return 0;
    }
}
