/*
 * No-argument function that reloads the item list: it fetches items with the application context
 * and hands the result to a ReloadListLambda, which updates the stats activity's list.
 */
package app.actions;

import android.content.Context;

import app.api.ApiClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.activity.StatsActivity;

public final class LoadStatsLambda extends Lambda<Unit> implements Function0<Unit> {
	public final StatsActivity activity;

	public LoadStatsLambda(StatsActivity statsActivity) {
		super(0);
		this.activity = statsActivity;
	}

	@Override
	public Unit invoke() {
		Context applicationContext = this.activity.getApplicationContext();
		ApiClient.fetchItems(applicationContext, new ReloadListLambda(this));
		return Unit.INSTANCE;
	}
}
