/*
 * Chooses where to go once user details load. A running timer opens the timer screen for that
 * item; otherwise a user with items goes to stats, and a user without items stays and sees the
 * start instructions. Both redirects finish the current activity, so back does not return to it.
 */
package app.actions;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.activity.MainActivity;
import xyz.melsavan.reflect.activity.StatsActivity;
import xyz.melsavan.reflect.activity.TimerActivity;
import xyz.melsavan.reflect.pojo.UserDetails;

public final class RunningTimerRedirect extends Lambda<Unit> implements Function1<Object, Unit> {
	public final MainActivity.UserDetailsLoader owner;

	public RunningTimerRedirect(MainActivity.UserDetailsLoader owner) {
		super(1);
		this.owner = owner;
	}

	@Override
	public Unit invoke(Object object) {
		Intent intent;
		UserDetails details = (UserDetails)object;
		// A running item id takes priority over the item check.
		if (details.getRunningItemId() != null) {
			intent = new Intent(owner.activity, TimerActivity.class);
			// The id is unboxed so the extra is stored as a long.
			intent.putExtra("TIMER_ITEM_ID", details.getRunningItemId().longValue());
			owner.activity.startActivity(intent);
			owner.activity.finish();
		} else {
			if (details.getHasItems()) {
				owner.activity.startActivity(new Intent(owner.activity, StatsActivity.class));
				owner.activity.finish();
			} else {
				// No finish here: the current screen stays, showing the instruction block.
				LinearLayout beginInstruction = owner.activity.findViewById(xyz.melsavan.reflect.R.id.llBeginInstruction);
				beginInstruction.setVisibility(View.VISIBLE);
			}
		}
		return Unit.INSTANCE;
	}
}
