/*
 * Handles a failed group creation and keeps everything needed to send it again. With retry set, it
 * refreshes the token and then calls createGroup with the same name, items and callback but retry
 * false, so at most one resend follows.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import xyz.melsavan.reflect.pojo.ItemEvaluation;

public final class EventGroupErrorListener implements Response.ErrorListener
{
    public final boolean retry;
    public final String name;
    public final List<Long> items;
    public final Function1<? super List<ItemEvaluation>, Unit> callback;

    public EventGroupErrorListener(
        boolean retry,
        String name,
        List<Long> items,
        Function1<? super List<ItemEvaluation>, Unit> callback
    )
    {
        this.retry = retry;
        this.name = name;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // With retry false the failure ends here, and the callback never runs for this group.
        if(retry)
        {
            ApiClient.refreshAuthToken(ApiClient.INSTANCE, new RetryGroupAction());
        }
    }

    final class RetryGroupAction implements Function0<Unit>
    {
        @Override
        public Unit invoke()
        {
            ApiClient.INSTANCE.createGroup(name, items, callback, false);
            return Unit.INSTANCE;
        }
    }
}
