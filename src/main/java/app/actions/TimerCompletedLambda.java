/*
 * Runs when a timer finishes: it refreshes the event widget, opens the stats screen with the
 * finished item's id in TIMER_COMPLETED_FOR_ITEM, finishes the timer screen and stops the timer
 * service.
 */
package app.actions;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.EventWidget;
import xyz.melsavan.reflect.TimerService;
import xyz.melsavan.reflect.activity.StatsActivity;
import xyz.melsavan.reflect.activity.TimerActivity;
import xyz.melsavan.reflect.pojo.ItemDetails;

public final class TimerCompletedLambda extends Lambda<Unit> implements Function0<Unit> {
	public final TimerActivity activity;

	public TimerCompletedLambda(TimerActivity timerActivity) {
		super(0);
		this.activity = timerActivity;
	}

	@Override
	public Unit invoke() {
		EventWidget.sendContentUpdate(activity.getApplicationContext());
		Intent intent = new Intent(activity.getApplicationContext(), StatsActivity.class);
		ItemDetails item = activity.item;
		// activity.item must be set by now; a null item throws here.
		intent.putExtra("TIMER_COMPLETED_FOR_ITEM", item.getId());
		// finish only schedules the close, so startActivity and stopService after it still run on
		// this activity.
		activity.finish();
		activity.startActivity(intent);
		activity.stopService(new Intent(activity.getApplicationContext(), TimerService.class));
		return Unit.INSTANCE;
	}
}
