/*
 * Handles a failed reorder. It always logs the error message, and with retry set it refreshes the
 * token and resends the whole list once with retry false.
 */
package app.api;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OrderErrorListener implements Response.ErrorListener
{
    public final boolean retry;
    public final List<Pair<Long, Integer>> list;
    public final Function0<Unit> callback;

    public OrderErrorListener(boolean retry, List<Pair<Long, Integer>> list, Function0<Unit> callback)
    {
        this.retry = retry;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        Log.d(ApiClient.TAG, "updateOrder: somethign went wrong!!! " + error.getMessage());
        if(retry)
        {
            ApiClient.refreshAuthToken(ApiClient.INSTANCE, new RetryOrderAction());
        }
    }

    final class RetryOrderAction implements Function0<Unit>
    {
        @Override
        public Unit invoke()
        {
            // The list is sent again whole, so the positions are those of the first call, not any
            // change made since.
            ApiClient.INSTANCE.updateOrder(list, callback, false);
            return Unit.INSTANCE;
        }
    }
}
