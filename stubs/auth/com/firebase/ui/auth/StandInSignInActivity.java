// Stand-in for FirebaseUI Auth's and Google Sign-In's sign-in screens: one button per provider, built in code.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.UUID;

/**
 * Extras: EXTRA_PROVIDERS (string list of GOOGLE / ANONYMOUS), EXTRA_THEME (style id), EXTRA_LEGAL (text shown),
 * EXTRA_ACCOUNT_ONLY (Google Sign-In mode: no Firebase sign-in, the result carries EXTRA_ID_TOKEN).
 * Each button is tagged with its provider name. Back leaves RESULT_CANCELED.
 */
public class StandInSignInActivity extends Activity {
    public static final String GOOGLE = "google";
    public static final String ANONYMOUS = "anonymous";
    public static final String EXTRA_PROVIDERS = "providers";
    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_LEGAL = "legal";
    public static final String EXTRA_ACCOUNT_ONLY = "accountOnly";
    public static final String EXTRA_ID_TOKEN = "googleIdToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String provider : intent.getStringArrayListExtra(EXTRA_PROVIDERS)) {
            Button button = new Button(this);
            button.setTag(provider);
            button.setText(GOOGLE.equals(provider) ? "Sign in with Google" : "Continue as guest");
            button.setOnClickListener(v -> signIn(provider));
            layout.addView(button);
        }
        if (intent.hasExtra(EXTRA_LEGAL)) {
            TextView legal = new TextView(this);
            legal.setText(intent.getStringExtra(EXTRA_LEGAL));
            layout.addView(legal);
        }
        setContentView(layout);
    }

    private void signIn(String provider) {
        // A Google account is simulated by a fresh random ID token.
        String googleIdToken = "google." + UUID.randomUUID();
        if (getIntent().getBooleanExtra(EXTRA_ACCOUNT_ONLY, false)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID_TOKEN, googleIdToken));
        } else {
            if (GOOGLE.equals(provider)) {
                FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(googleIdToken, null));
            } else {
                FirebaseAuth.getInstance().signInAnonymously();
            }
            setResult(RESULT_OK);
        }
        finish();
    }
}
