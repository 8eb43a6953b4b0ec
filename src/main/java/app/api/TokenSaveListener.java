/*
 * On a successful token fetch, stores the token in ApiClient's static authToken and then invokes
 * the completion callback.
 */
package app.api;

import java.util.Objects;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.GetTokenResult;

import kotlin.jvm.functions.Function0;

public final class TokenSaveListener<TResult> implements OnSuccessListener<GetTokenResult> {
    public final Function0 onComplete;

    public TokenSaveListener(Function0 onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public void onSuccess(GetTokenResult result) {
        // Throws if the result has no token, so onComplete is not reached in that case.
        ApiClient.authToken = Objects.requireNonNull(result.getToken());
        // Runs after the token is stored, so code it triggers reads the new token.
        this.onComplete.invoke();
    }
}
