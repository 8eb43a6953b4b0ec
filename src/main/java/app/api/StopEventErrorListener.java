/*
 * Handles a failed stop request: with retry set, it refreshes the token and sends the stop again
 * with retry false. The resend stamps stopAt with the time it runs, not the time of the first try.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StopEventErrorListener implements Response.ErrorListener
{
    public final boolean retry;
    public final Long id;
    public final Function0<Unit> callback;

    public StopEventErrorListener(boolean retry, Long id, Function0<Unit> callback)
    {
        this.retry = retry;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        if(retry)
        {
            ApiClient.refreshAuthToken(ApiClient.INSTANCE, new RetryStopEventAction());
        }
    }

    final class RetryStopEventAction implements Function0<Unit>
    {
        @Override
        public Unit invoke()
        {
            ApiClient.INSTANCE.stopEvent(id, false, callback);
            return Unit.INSTANCE;
        }
    }
}
