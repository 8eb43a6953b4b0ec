/*
 * One-argument function that opens the edit screen for an item id. The number is converted to a
 * long, logged and put in the ITEM_ID_EXTRA extra, then the edit activity starts for a result with
 * request code 382, under which its result returns to the stats activity.
 */
package app.actions;

import android.content.Intent;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.activity.EditItemActivity;
import xyz.melsavan.reflect.activity.StatsActivity;

public final class OpenDetailsLambda extends Lambda<Unit> implements Function1<Object, Unit> {
	public final StatsActivity activity;

	public OpenDetailsLambda(StatsActivity statsActivity) {
		super(1);
		this.activity = statsActivity;
	}

	@Override
	public Unit invoke(Object object) {
		// Any Number works; e.g. an Integer 7 becomes 7L.
		long itemId = ((Number)object).longValue();
		Log.d("STATS", "open details for " + itemId);
		Intent intent = new Intent(this.activity.getApplicationContext(), EditItemActivity.class);
		intent.putExtra("ITEM_ID_EXTRA", itemId);
		this.activity.startActivityForResult(intent, 382);
		return Unit.INSTANCE;
	}
}
