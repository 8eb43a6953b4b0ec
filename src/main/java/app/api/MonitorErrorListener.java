/*
 * Handles a failed event report. An expired token triggers a refresh and a resend with the same
 * id, type and callback; any other failure reports false to the callback.
 */
package app.api;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MonitorErrorListener implements Response.ErrorListener
{
    public final long id;
    public final String type;
    public final Function1<? super Boolean, Unit> callback;

    public MonitorErrorListener(long id, String type, Function1<? super Boolean, Unit> callback)
    {
        this.id = id;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        ApiClient client = ApiClient.INSTANCE;

        if(client.isTokenExpired(error))
        {
            Log.d(ApiClient.TAG, "get token again");

            // The resend gets a new listener of this kind, so each later expired-token failure
            // refreshes and resends again, with no limit on the count.
            ApiClient.refreshAuthToken(client, new RetryMonitorAction());
        }
        else
        {
            Log.d(ApiClient.TAG, "something else wen't wrong");
            callback.invoke(Boolean.FALSE);
        }
    }

    final class RetryMonitorAction implements Function0<Unit>
    {
        @Override
        public Unit invoke()
        {
            ApiClient.INSTANCE.monitorEventForItem(id, type, callback);
            return Unit.INSTANCE;
        }
    }
}
