/*
 * A no-argument function object that, once run, logs the id of the item its snackbar callback
 * archived and returns Unit.
 */
package app.actions;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArchiveLogLambda extends Lambda implements Function0 {
	public final ArchiveSnackbarCallback callback;

	public ArchiveLogLambda(ArchiveSnackbarCallback snackbarCallback) {
		super(0);
		this.callback = snackbarCallback;
	}

	@Override
	public Object invoke() {
		Log.d("SnackbarCallback", "onDismissed: archived item " + this.callback.itemId);
		return Unit.INSTANCE;
	}
}
