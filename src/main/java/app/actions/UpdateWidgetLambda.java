/*
 * No-argument function that asks the event widget to refresh its content using the stats
 * activity's application context, so callers can pass the refresh as a callback or run it
 * directly.
 */
package app.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.EventWidget;
import xyz.melsavan.reflect.activity.StatsActivity;

public final class UpdateWidgetLambda extends Lambda<Unit> implements Function0<Unit> {
	public final StatsActivity activity;

	public UpdateWidgetLambda(StatsActivity statsActivity) {
		super(0);
		this.activity = statsActivity;
	}

	@Override
	public Unit invoke() {
		EventWidget.sendContentUpdate(this.activity.getApplicationContext());
		return Unit.INSTANCE;
	}
}
