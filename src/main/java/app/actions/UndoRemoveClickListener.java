/*
 * Undo action for a removal on the stats list. It puts the item back into the activity's list at
 * its old position and tells the adapter. It then shows a restored message once the archive
 * snackbar has closed, and refreshes the widget.
 */
package app.actions;

import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import xyz.melsavan.reflect.R;
import xyz.melsavan.reflect.activity.StatsActivity;
import xyz.melsavan.reflect.pojo.ItemEvaluation;
import xyz.melsavan.reflect.pojo.ItemEvaluationListItem;

public final class UndoRemoveClickListener implements View.OnClickListener {
	public final StatsActivity activity;
	public final ItemEvaluationListItem item;
	public final int position;
	public final Snackbar archiveSnackbar;

	public UndoRemoveClickListener(StatsActivity statsActivity, ItemEvaluationListItem itemEvaluationListItem, int position, Snackbar archiveSnackbar) {
		super();
		this.activity = statsActivity;
		this.item = itemEvaluationListItem;
		this.position = position;
		this.archiveSnackbar = archiveSnackbar;
	}

	@Override
	public final void onClick(View view) {
		StatsActivity activity = this.activity;
		ItemEvaluation item = this.item.getItem();
		int position = this.position;
		Log.d("STATS", "undo: revert removing item " + item.getId());
		List<ItemEvaluationListItem> listItems = activity.listItems;
		// A fresh list item with a null first argument wraps the stored evaluation; position must
		// lie between 0 and the list size, else add throws.
		listItems.add(position, new ItemEvaluationListItem(null, item));
		RecyclerView.Adapter adapter = activity.adapter;
		adapter.notifyItemInserted(position);
		// All rows are marked changed, not only the inserted one, so every row rebinds, including
		// those shifted down by the insert.
		adapter.notifyItemRangeChanged(0, listItems.size());
		Window window = activity.getWindow();
		View decorView = window.getDecorView();
		// Built now but shown only from the dismiss callback below.
		Snackbar snackbar = Snackbar.make(decorView.getRootView(), activity.getString(R.string.item_restored), Snackbar.LENGTH_LONG);
		// The archive snackbar is dismissed by this action only after onClick; shown before that, this
		// one would dismiss it as consecutive, which archives the item. So it shows once that is done.
		this.archiveSnackbar.addCallback(new Snackbar.Callback() {
			@Override
			public void onDismissed(Snackbar archived, int event) {
				snackbar.show();
			}
		});
		// Runs the widget refresh directly through invoke rather than passing it as a callback.
		new UpdateWidgetLambda(activity).invoke();
	}
}
