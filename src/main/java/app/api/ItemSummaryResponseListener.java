/*
 * Volley success listener that converts the JSON object response into an ItemSummary with Gson and
 * passes it to a one-argument callback.
 */
package app.api;

import com.android.volley.Response;
import com.google.gson.Gson;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import xyz.melsavan.reflect.pojo.ItemSummary;

public final class ItemSummaryResponseListener implements Response.Listener {
   public final Function1 callback;

   public ItemSummaryResponseListener(Function1 callback) {
      this.callback = callback;
   }

   @Override
   public void onResponse(Object response) {
      JSONObject json = (JSONObject)response;
      Gson gson = new Gson();
      // The JSONObject is turned back into text because Gson parses strings, not org.json objects;
      // JSON keys with no matching field are ignored.
      String body = json.toString();
      ItemSummary item = gson.fromJson(body, ItemSummary.class);
      this.callback.invoke(item);
   }
}
