/*
 * Snackbar callback that asks the API to delete its item when the snackbar closes by timing out or
 * by being replaced with another snackbar.
 */
package app.actions;

import android.util.Log;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import app.api.ApiClient;

public final class ArchiveSnackbarCallback extends Snackbar.Callback {
	// dismiss events that send the archive request
	public final List<Integer> archivedStatuses = kotlin.collections.CollectionsKt.listOf(new Integer[]{DISMISS_EVENT_TIMEOUT, DISMISS_EVENT_CONSECUTIVE});
	public final long itemId;

	public ArchiveSnackbarCallback(long itemId) {
		super();
		this.itemId = itemId;
	}

	@Override
	public void onDismissed(Snackbar snackbar, int event) {
		// Dismissals by swipe, action or a manual dismiss call send no request and leave the item
		// in place.
		if (this.archivedStatuses.contains(event)) {
			Log.d("SnackbarCallback", "onDismissed: send archive request");
			ApiClient.INSTANCE.deleteItem(this.itemId, new ArchiveLogLambda(this));
		}
	}
}
