/*
 * Reads the health reply as a map and calls onUp when any value equals "UP", otherwise onDown. For
 * {"status":"UP"} onUp runs, and for {"status":"DOWN"} onDown runs. The reply is turned back into
 * a string and parsed by a fresh Gson.
 */
package app.api;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class HealthCheckListener implements Response.Listener<JSONObject>
{
    public final Function0<Unit> onUp;
    public final Function0<Unit> onDown;

    public HealthCheckListener(Function0<Unit> onUp, Function0<Unit> onDown)
    {
        this.onUp = onUp;
        this.onDown = onDown;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        Type type = new StringMapTypeToken().getType();

        Map<String, String> result = new Gson().fromJson(response.toString(), type);

        (result.containsValue("UP") ? onUp : onDown).invoke();
    }
}
