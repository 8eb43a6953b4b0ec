/*
 * After a token refresh, re-runs fetchItems with the failed call's context, callback and date, and
 * one fewer retry.
 */
package app.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RetryItemsAction implements Function0<Unit>
{
    private final RetryErrorListener listener;

    public RetryItemsAction(RetryErrorListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Unit invoke()
    {
        ApiClient.INSTANCE.fetchItems(
            listener.context, listener.callback, listener.date,
            listener.retries - 1
        );
        return Unit.INSTANCE;
    }
}
