/*
 * Handles a failed task update. With retry set, it refreshes the token and calls setTaskDone again
 * with the same id and done state but retry false. At most one resend follows, and a second
 * failure ends without a callback.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TaskErrorListener implements Response.ErrorListener
{
    public final boolean retry;
    public final long id;
    public final boolean done;
    public final Function0<Unit> callback;

    public TaskErrorListener(boolean retry, long id, boolean done, Function0<Unit> callback)
    {
        this.retry = retry;
        this.id = id;
        this.done = done;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        if(retry)
        {
            ApiClient.refreshAuthToken(ApiClient.INSTANCE, new RetryTaskAction());
        }
    }

    final class RetryTaskAction implements Function0<Unit>
    {
        @Override
        public Unit invoke()
        {
            ApiClient.INSTANCE.setTaskDone(id, done, callback, false);
            return Unit.INSTANCE;
        }
    }
}
