// Stand-in for Google Sign-In's GoogleSignIn: makes clients and reads the account from the sign-in screen's result.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.firebase.ui.auth.StandInSignInActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    /**
     * Options ignored; Google Sign-In gives an ID token only when requestIdToken was set.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(StandInSignInActivity.EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}
