/*
 * Runs the caller's callback when the stop request succeeds; the response is null after the
 * empty-body success and is ignored.
 */
package app.api;

import com.android.volley.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class StopEventSuccessListener implements Response.Listener<JSONObject>
{
    public final Function0<Unit> callback;

    public StopEventSuccessListener(Function0<Unit> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        callback.invoke();
    }
}
