// Stand-in for FirebaseUI Auth's AuthUI: builds the intent for StandInSignInActivity and signs out.
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    /**
     * A new AuthUI each call; FirebaseUI caches one instance per app.
     */
    public static AuthUI getInstance() {
        return new AuthUI();
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * Ignores the context and signs out of Firebase alone at once; FirebaseUI also signs out of
     * Google Sign-In, completing later.
     */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static class IdpConfig {
        final String provider;

        IdpConfig(String provider) {
            this.provider = provider;
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig(StandInSignInActivity.GOOGLE);
            }
        }

        public static class AnonymousBuilder {
            public IdpConfig build() {
                return new IdpConfig(StandInSignInActivity.ANONYMOUS);
            }
        }
    }

    public static class SignInIntentBuilder {
        // No context is passed in, so the intent is addressed through the running application.
        private final Intent intent = new Intent(ActivityThread.currentApplication(), StandInSignInActivity.class);

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            ArrayList<String> names = new ArrayList<>();
            for (IdpConfig config : providers) {
                names.add(config.provider);
            }
            intent.putStringArrayListExtra(StandInSignInActivity.EXTRA_PROVIDERS, names);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            intent.putExtra(StandInSignInActivity.EXTRA_THEME, theme);
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            intent.putExtra(StandInSignInActivity.EXTRA_LEGAL, "Terms: " + tosUrl + "\nPrivacy: " + privacyPolicyUrl);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
