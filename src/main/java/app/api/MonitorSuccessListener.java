/*
 * Logs and reports true once the event report succeeds with an empty body; the null response
 * object is ignored.
 */
package app.api;

import android.util.Log;

import com.android.volley.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class MonitorSuccessListener implements Response.Listener<JSONObject>
{
    public final Function1<? super Boolean, Unit> callback;

    public MonitorSuccessListener(Function1<? super Boolean, Unit> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        Log.d(ApiClient.TAG, "monitoredEventForItem: success");
        callback.invoke(Boolean.TRUE);
    }
}
