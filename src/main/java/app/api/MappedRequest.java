/*
 * Volley JSON request that takes its headers from the shared ApiClient. It keeps a parameter map
 * and a one-argument callback alongside the usual success and error listeners.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class MappedRequest extends JsonObjectRequest {
   public final Function1 callback;
   public final Map params;

   @Override
   public Map<String, String> getHeaders() {
      // Headers are read from ApiClient.INSTANCE when Volley asks, not from the apiClient
      // argument.
      return ApiClient.INSTANCE.getHeaders();
   }

   /**
    * The apiClient argument is not stored; only params and callback are kept.
    */
   public MappedRequest(ApiClient apiClient, Map params, Function1 callback, int method, String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener) {
      super(method, url, body, listener, errorListener);
      this.params = params;
      this.callback = callback;
   }
}
