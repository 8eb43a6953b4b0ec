// Stand-in for Google Sign-In's GoogleSignInClient: opens StandInSignInActivity in Google account mode.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.firebase.ui.auth.StandInSignInActivity;

import java.util.ArrayList;
import java.util.Collections;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, StandInSignInActivity.class)
            .putStringArrayListExtra(StandInSignInActivity.EXTRA_PROVIDERS,
                new ArrayList<>(Collections.singletonList(StandInSignInActivity.GOOGLE)))
            .putExtra(StandInSignInActivity.EXTRA_ACCOUNT_ONLY, true);
    }
}
