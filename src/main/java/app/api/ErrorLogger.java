package app.api;

import java.io.PrintStream;

import i.a.b.q;
import i.a.b.u;

/**
 * Shared error listener that only prints to standard output; the caller is not told the request
 * failed.
 */
public final class ErrorLogger implements q.a {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void a(u error) {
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
