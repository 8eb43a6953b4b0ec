/*
 * Handles a failed week-of-events fetch. With retry set, it refreshes the token and calls
 * fetchEvents again for the same item with retry false. The resend recomputes the week range from
 * the moment it runs.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import xyz.melsavan.reflect.pojo.TimedEventListItem;

public final class EventsErrorListener implements Response.ErrorListener
{
    public final boolean retry;
    public final long id;
    public final Function1<? super List<TimedEventListItem>, Unit> callback;

    public EventsErrorListener(
        boolean retry,
        long id,
        Function1<? super List<TimedEventListItem>, Unit> callback
    )
    {
        this.retry = retry;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // A failure with retry false is dropped: no callback and no log.
        if(retry)
        {
            ApiClient.refreshAuthToken(ApiClient.INSTANCE, new RetryEventsAction());
        }
    }

    final class RetryEventsAction implements Function0<Unit>
    {
        @Override
        public Unit invoke()
        {
            ApiClient.INSTANCE.fetchEvents(id, callback, false);
            return Unit.INSTANCE;
        }
    }
}
