/*
 * Volley error listener that prints the error and then a fixed failure message to standard output.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ConsoleErrorReporter implements Response.ErrorListener {
   /**
    * It holds no state, so this single instance is shared by every request that uses it.
    */
   public static final ConsoleErrorReporter instance = new ConsoleErrorReporter();

   @Override
   public final void onErrorResponse(VolleyError error) {
      StringBuilder builder = new StringBuilder();
      builder.append("what!!!! ");
      // Appending the VolleyError uses its toString, which typically carries the exception class
      // and message.
      builder.append(error);
      String message = builder.toString();
      System.out.println(message);
      message = "That didn't work! :(";
      System.out.println(message);
   }
}
