/*
 * Turns the events array into TimedEventListItem objects and gives them to the callback. It parses
 * through ApiClient.gson, so date fields use that Date deserializer. A date that does not match
 * throws out of onResponse before the callback runs.
 */
package app.api;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;

import xyz.melsavan.reflect.pojo.TimedEventListItem;

public final class EventsSuccessListener implements Response.Listener<JSONArray>
{
    public final Function1<? super List<TimedEventListItem>, Unit> callback;

    public EventsSuccessListener(Function1<? super List<TimedEventListItem>, Unit> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONArray response)
    {
        Type type = new TimedEventListType().getType();

        List<TimedEventListItem> result = ApiClient.gson.fromJson(
            response.toString(), type
        );

        callback.invoke(result);
    }
}
