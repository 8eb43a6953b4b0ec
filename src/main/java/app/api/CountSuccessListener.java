/*
 * Runs the caller's callback after a count update succeeds; the response is null after an
 * empty-body success and is ignored.
 */
package app.api;

import com.android.volley.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class CountSuccessListener implements Response.Listener<JSONObject>
{
    public final Function0<Unit> callback;

    public CountSuccessListener(Function0<Unit> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        callback.invoke();
    }
}
