/*
 * Shared error listener that prints the error, and whether a token is set, to standard output; it
 * never retries or runs a callback.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class LogErrorListener implements Response.ErrorListener
{
    public static final LogErrorListener INSTANCE = new LogErrorListener();

    @Override
    public void onErrorResponse(VolleyError error)
    {
        System.out.println("what!!!! " + error);
        System.out.println("That didn't work! :( token set: " + (ApiClient.authToken != null));
    }
}
