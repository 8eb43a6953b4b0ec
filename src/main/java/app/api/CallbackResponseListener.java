/*
 * Volley success listener that casts the response to JSONObject and then runs a no-argument
 * callback, without passing the body on.
 */
package app.api;

import com.android.volley.Response;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class CallbackResponseListener<T> implements Response.Listener {
   public final Function0 callback;

   @Override
   public void onResponse(Object response) {
      // A response that is not a JSONObject throws here, and the callback is not run.
      JSONObject json = (JSONObject)response;
      this.callback.invoke();
   }

   public CallbackResponseListener(Function0 callback) {
      this.callback = callback;
   }
}
