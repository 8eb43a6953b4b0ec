/*
 * Runs the caller's callback once a delete succeeds; the Unit value passed in carries nothing and
 * is ignored.
 */
package app.api;

import com.android.volley.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeleteSuccessListener implements Response.Listener<Unit>
{
    public final Function0<Unit> callback;

    public DeleteSuccessListener(Function0<Unit> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(Unit response)
    {
        callback.invoke();
    }
}
