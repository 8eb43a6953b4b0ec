/*
 * Volley error listener that prints the error and a fixed message to standard output.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorLogger implements Response.ErrorListener {
    /**
     * Holds no state, so one shared instance can be reused.
     */
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void onErrorResponse(VolleyError error) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("what!!!! ");
        stringBuilder.append(error);
        System.out.println(stringBuilder.toString());
        System.out.println("That didn't work! :(");
    }
}
