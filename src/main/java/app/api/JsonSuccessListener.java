/*
 * Volley success listener that ignores the response body and only invokes the completion callback.
 */
package app.api;

import com.android.volley.Response;

import kotlin.jvm.functions.Function0;

public final class JsonSuccessListener<T> implements Response.Listener {
    public final Function0 onComplete;

    public JsonSuccessListener(Function0 onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public void onResponse(Object response) {
        // The response is discarded, so the callback cannot tell what the server returned.
        this.onComplete.invoke();
    }
}
