/*
 * Parses the user object into UserDetails and passes it on. A fresh Gson is used, so
 * ApiClient.gson's Date deserializer does not apply here.
 */
package app.api;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import xyz.melsavan.reflect.pojo.UserDetails;

public final class UserDetailsSuccessListener implements Response.Listener<JSONObject>
{
    public final Function1<? super UserDetails, Unit> callback;

    public UserDetailsSuccessListener(Function1<? super UserDetails, Unit> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        Type type = new UserDetailsType().getType();
        UserDetails user = new Gson().fromJson(response.toString(), type);

        callback.invoke(user);
    }
}
