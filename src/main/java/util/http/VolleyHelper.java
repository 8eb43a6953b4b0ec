package util.http;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

public final class VolleyHelper {
    /**
     * A cache entry built from the response alone, ignoring its cache headers. It is stale at once,
     * so a request with the same cache key always goes to the server again.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.serverDate = now;
        entry.softTtl = now;
        entry.ttl = now;
        entry.responseHeaders = response.headers;
        entry.allResponseHeaders = response.allHeaders;
        return entry;
    }
}
