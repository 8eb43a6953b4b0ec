/*
 * Handles a failed item-details fetch: with retry set, it refreshes the token and fetches the same
 * item once more with retry false.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import xyz.melsavan.reflect.pojo.ItemDetails;

public final class ItemDetailsErrorListener implements Response.ErrorListener
{
    public final boolean retry;
    public final long id;
    public final Function1<? super ItemDetails, Unit> callback;

    public ItemDetailsErrorListener(boolean retry, long id, Function1<? super ItemDetails, Unit> callback)
    {
        this.retry = retry;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // With retry false nothing follows, so the details callback never runs for this request.
        if(retry)
        {
            ApiClient.refreshAuthToken(ApiClient.INSTANCE, new RetryItemDetailsAction());
        }
    }

    final class RetryItemDetailsAction implements Function0<Unit>
    {
        @Override
        public Unit invoke()
        {
            // Passing false makes this the last attempt; a failure here reaches a listener that
            // stops.
            ApiClient.INSTANCE.fetchItemDetails(id, callback, false);
            return Unit.INSTANCE;
        }
    }
}
