package app.api;

import c.w.b.a;
import i.a.b.q;

public final class JsonSuccessListener<T> implements q.b {
    public final a onComplete;

    public JsonSuccessListener(a onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public void a(Object response) {
        // The response body is ignored; only completion is signalled.
        this.onComplete.a();
    }
}
