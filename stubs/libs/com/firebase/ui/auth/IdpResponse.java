// Stand-in for FirebaseUI Auth (a sign-in service not reachable here): the answer of SignInActivity.
package com.firebase.ui.auth;

import android.content.Intent;

public final class IdpResponse {
    private IdpResponse() {
    }

    /** null when the screen was left with Back (no data). */
    public static IdpResponse fromResultIntent(Intent data) {
        return data == null || !data.hasExtra(AuthUI.EXTRA_PROVIDER) ? null : new IdpResponse();
    }

    /** The stand-in screen only ever answers a completed sign-in, so there is no error code. */
    public int getErrorCode() {
        return 0;
    }
}
