/*
 * Parses the items array into ItemEvaluation objects and gives the list to the callback; an empty
 * array gives an empty list. A fresh Gson is used, so dates here bypass ApiClient.gson's Date
 * deserializer.
 */
package app.api;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;

import xyz.melsavan.reflect.pojo.ItemEvaluation;

public final class ItemsSuccessListener implements Response.Listener<JSONArray>
{
    public final Function1<? super List<ItemEvaluation>, Unit> callback;

    public ItemsSuccessListener(Function1<? super List<ItemEvaluation>, Unit> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONArray response)
    {
        Type type = new ItemEvaluationListJsonType().getType();
        List<ItemEvaluation> result = new Gson().fromJson(response.toString(), type);

        callback.invoke(result);
    }
}
