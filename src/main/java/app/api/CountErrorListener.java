/*
 * Handles a failed count update. With retry set, it refreshes the token and then resends the same
 * id and count with retry false. A second failure therefore ends quietly, and the success callback
 * never runs.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CountErrorListener implements Response.ErrorListener
{
    public final boolean retry;
    public final long id;
    public final int count;
    public final Function0<Unit> callback;

    public CountErrorListener(boolean retry, long id, int count, Function0<Unit> callback)
    {
        this.retry = retry;
        this.id = id;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        if(retry)
        {
            ApiClient.refreshAuthToken(ApiClient.INSTANCE, new RetryCountAction());
        }
    }

    final class RetryCountAction implements Function0<Unit>
    {
        @Override
        public Unit invoke()
        {
            ApiClient.INSTANCE.setEventCount(id, count, callback, false);
            return Unit.INSTANCE;
        }
    }
}
