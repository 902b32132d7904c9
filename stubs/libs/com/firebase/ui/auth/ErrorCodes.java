// Stand-in for FirebaseUI Auth (a sign-in service not reachable here): sign-in error codes.
package com.firebase.ui.auth;

public final class ErrorCodes {
    public static final int NO_NETWORK = 10;
    public static final int UNKNOWN_ERROR = 20;

    private ErrorCodes() {
    }
}
