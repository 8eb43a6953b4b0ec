/*
 * Decides what a failed health check means. If a token is held and the failure is not token
 * expiry, onFail runs at once. If there is no token yet, or it expired, the token is refreshed and
 * checkHealth runs again with the same callbacks.
 */
package app.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HealthErrorListener implements Response.ErrorListener
{
    public final Context context;
    public final Function0<Unit> onSuccess;
    public final Function0<Unit> onFail;

    public HealthErrorListener(Context context, Function0<Unit> onSuccess, Function0<Unit> onFail)
    {
        this.context = context;
        this.onSuccess = onSuccess;
        this.onFail = onFail;
    }

    @Override
    public void onErrorResponse(VolleyError response)
    {
        ApiClient client = ApiClient.INSTANCE;

        if(ApiClient.authToken != null)
        {
            if(!client.isTokenExpired(response))
            {
                onFail.invoke();
                return;
            }
        }

        // Every such failure refreshes and rechecks again. With no signed-in user,
        // refreshAuthToken does nothing and neither callback runs.
        ApiClient.refreshAuthToken(client, new RetryHealthCheckAction());
    }

    final class RetryHealthCheckAction implements Function0<Unit>
    {
        @Override
        public Unit invoke()
        {
            ApiClient.INSTANCE.checkHealth(context, onSuccess, onFail);
            return Unit.INSTANCE;
        }
    }
}
