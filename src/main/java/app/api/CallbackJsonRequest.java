/*
 * Volley JSON request that uses the shared ApiClient instance, not JsonObjectRequest's own
 * handling, to parse responses and supply headers. It also stores a no-argument callback; the
 * constructor's apiClient and payload arguments are not kept.
 */
package app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.json.JSONObject;

public final class CallbackJsonRequest extends JsonObjectRequest {
   public final Function0 callback;

   @Override
   public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
      // Parsing is delegated with JSONObject's Kotlin class, so ApiClient produces a JSONObject
      // response for the listener.
      return ApiClient.parseResponse(ApiClient.INSTANCE, response, Reflection.getOrCreateKotlinClass(JSONObject.class));
   }

   @Override
   public Map<String, String> getHeaders() {
      // Headers are read from ApiClient.INSTANCE each time Volley asks, so they reflect its state
      // when the request is sent.
      return ApiClient.INSTANCE.getHeaders();
   }

   public CallbackJsonRequest(ApiClient apiClient, JSONObject payload, Function0 callback, int method, String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener) {
      super(method, url, body, listener, errorListener);
      this.callback = callback;
   }
}
