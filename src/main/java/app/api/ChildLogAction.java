/*
 * Singleton Kotlin-style one-argument function that logs a numeric id as a debug message and
 * returns Unit; the generic invoke unboxes any Number to long and forwards it.
 */
package app.api;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ChildLogAction extends Lambda implements Function1 {
    public static final ChildLogAction INSTANCE;

    @Override
    public Object invoke(Object id) {
        return invoke(((Number) id).longValue());
    }

    public final Unit invoke(long it) {
        Log.d("MyItemsRecyclerViewAd", "child action: " + it);
        return Unit.INSTANCE;
    }

    public ChildLogAction() {
        super(1);
    }

    static {
        INSTANCE = new ChildLogAction();
    }
}
