/*
 * Parses the details object into ItemDetails and passes it on. It uses a fresh Gson rather than
 * ApiClient.gson, so the custom Date deserializer does not apply to these fields.
 */
package app.api;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import xyz.melsavan.reflect.pojo.ItemDetails;

public final class ItemDetailsSuccessListener implements Response.Listener<JSONObject>
{
    public final Function1<? super ItemDetails, Unit> callback;

    public ItemDetailsSuccessListener(Function1<? super ItemDetails, Unit> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        Type type = new ItemDetailsType().getType();
        ItemDetails result = new Gson().fromJson(response.toString(), type);

        callback.invoke(result);
    }
}
