/*
 * One-argument function that casts its argument to a List and passes it to the stats activity's
 * updateList, returning Unit; a non-List argument throws ClassCastException.
 */
package app.actions;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.activity.StatsActivity;

public final class RefreshListLambda extends Lambda<Unit> implements Function1<Object, Unit> {
	public final StatsActivity activity;

	public RefreshListLambda(StatsActivity statsActivity) {
		super(1);
		this.activity = statsActivity;
	}

	@Override
	public Unit invoke(Object object) {
		List items = (List)object;
		this.activity.updateList(items);
		return Unit.INSTANCE;
	}
}
