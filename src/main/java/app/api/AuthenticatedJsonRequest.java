/*
 * Volley JSON object request that takes both its headers and its response parsing from the shared
 * ApiClient instance. The constructor passes method, URL, body and both listeners straight to
 * JsonObjectRequest.
 */
package app.api;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class AuthenticatedJsonRequest extends JsonObjectRequest {
    public final Map headers;
    public final Function0 onComplete;

    public AuthenticatedJsonRequest(ApiClient apiClient, String endpoint, Map headers, Function0 onComplete, int method, String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        this.headers = headers;
        this.onComplete = onComplete;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Headers come from ApiClient.INSTANCE on each call, so they reflect the client's state
        // when Volley sends the request.
        return ApiClient.INSTANCE.getHeaders();
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // The Kotlin class of JSONObject tells ApiClient.parseResponse which result type to
        // produce.
        return ApiClient.parseResponse(ApiClient.INSTANCE, response, Reflection.getOrCreateKotlinClass(JSONObject.class));
    }
}
