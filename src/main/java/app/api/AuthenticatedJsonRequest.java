package app.api;

import java.util.Map;

import org.json.JSONObject;

import c.w.b.a;
import c.w.c.t;
import i.a.b.l_2;
import i.a.b.q;
import i.a.b.w.h_2;

public final class AuthenticatedJsonRequest extends h_2 {
    public final Map headers;
    public final a onComplete;

    public AuthenticatedJsonRequest(ApiClient apiClient, String endpoint, Map headers, a onComplete, int method, String url, JSONObject body, q.b listener, q.a errorListener) {
        super(method, url, body, listener, errorListener);
        this.headers = headers;
        this.onComplete = onComplete;
    }

    @Override
    public Map<String, String> v() {
        // Headers come from the shared ApiClient each time they are asked for, not from
        // construction.
        return ApiClient.INSTANCE.getHeaders();
    }

    @Override
    public q<JSONObject> A(l_2 response) {
        // Parsing is handed to ApiClient, asking for a JSONObject result.
        return ApiClient.parseResponse(ApiClient.INSTANCE, response, t.a(JSONObject.class));
    }
}
