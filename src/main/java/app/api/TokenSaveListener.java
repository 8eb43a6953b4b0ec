package app.api;

import java.util.Objects;

import c.w.b.a;
import i.c.a.b.k.e;
import i.c.b.k.t;

public final class TokenSaveListener<TResult> implements e {
    public final a onComplete;

    public TokenSaveListener(a onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public void c(Object obj) {
        t result = (t) obj;
        // Token is stored before onComplete runs so the callback can use it; null throws.
        ApiClient.authToken = Objects.requireNonNull(result.a);
        this.onComplete.a();
    }
}
