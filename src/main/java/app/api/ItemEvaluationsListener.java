/*
 * Unpacks the group reply that createGroup stores as a string under "data". It parses that string
 * with ApiClient.gson into ItemEvaluation objects and passes them to the callback.
 */
package app.api;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.melsavan.reflect.pojo.ItemEvaluation;

public final class ItemEvaluationsListener implements Response.Listener<JSONObject>
{
    public final Function1<? super List<ItemEvaluation>, Unit> callback;

    public ItemEvaluationsListener(Function1<? super List<ItemEvaluation>, Unit> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        try
        {
            Type type = new ItemEvaluationListToken().getType();

            List<ItemEvaluation> result =
                ApiClient.gson.fromJson(response.getString("data"), type);

            callback.invoke(result);
        }
        catch(JSONException e)
        {
            // A reply object without "data" makes getString throw JSONException, which is rethrown
            // unchecked so onResponse need not declare it.
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
