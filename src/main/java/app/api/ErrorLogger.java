package app.api;

import java.io.PrintStream;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Shared error listener that only prints to standard output; the caller is not told the request
 * failed.
 */
public final class ErrorLogger implements Response.ErrorListener {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void onErrorResponse(VolleyError error) {
        PrintStream printStream = System.out;
        StringBuilder stringBuilder = new StringBuilder();
        String str = "what!!!! ";
        stringBuilder.append(str);
        stringBuilder.append(error);
        printStream.println(stringBuilder.toString());
        printStream = System.out;
        String str2 = "That didn't work! :(";
        printStream.println(str2);
    }
}
