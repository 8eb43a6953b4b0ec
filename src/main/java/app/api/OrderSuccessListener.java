/*
 * Runs the caller's callback after a reorder succeeds; the array passed in is null after an
 * empty-body success and is ignored.
 */
package app.api;

import com.android.volley.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;

public final class OrderSuccessListener implements Response.Listener<JSONArray>
{
    public final Function0<Unit> callback;

    public OrderSuccessListener(Function0<Unit> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONArray response)
    {
        callback.invoke();
    }
}
