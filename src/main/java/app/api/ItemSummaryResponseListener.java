package app.api;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import xyz.melsavan.reflect.pojo.ItemSummary;

/**
 * Parses a JSON object response into an ItemSummary with Gson and hands it to the callback.
 */
public final class ItemSummaryResponseListener implements Response.Listener {
   public final Function1 callback;

   public ItemSummaryResponseListener(Function1 callback) {
      this.callback = callback;
   }

   @Override
   public void onResponse(Object response) {
      JSONObject json = (JSONObject)response;
      Gson gson = new Gson();
      String body = json.toString();
      // Gson reads text here, so the JSONObject is serialized back to a string first.
      Object parsed = gson.fromJson(body, (Type)ItemSummary.class);
      // Wrapping leaves a non-primitive class unchanged, so this is a plain checked cast.
      Object item = Primitives.wrap(ItemSummary.class).cast(parsed);
      Function1 target = this.callback;
      target.invoke(item);
   }
}
