// Stand-in for FirebaseUI Auth (a sign-in service not reachable here): its intent opens the stand-in SignInActivity.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.List;

public final class AuthUI {
    static final String EXTRA_PROVIDER = "provider";

    private final Context context;

    private AuthUI(Context context) {
        this.context = context;
    }

    public static AuthUI getInstance() {
        return new AuthUI(FirebaseApp.getInstance().getApplicationContext());
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public final class SignInIntentBuilder {
        private List<IdpConfig> providers;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            this.providers = providers;
            return this;
        }

        public Intent build() {
            // Only the first provider in the list reaches the screen, while the real FirebaseUI
            // offers every configured provider. An empty list throws here.
            return new Intent(context, SignInActivity.class).putExtra(EXTRA_PROVIDER, providers.get(0).providerId);
        }
    }

    public static final class IdpConfig {
        final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static final class Builder {
            private final String providerId;

            public Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }
    }
}
