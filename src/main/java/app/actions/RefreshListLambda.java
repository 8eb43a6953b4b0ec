package app.actions;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.activity.StatsActivity;

/**
 * Hands freshly fetched items straight to the stats list.
 */
public final class RefreshListLambda extends Lambda implements Function1 {
	public final StatsActivity activity;

	public RefreshListLambda(StatsActivity statsActivity) {
		super(1);
		this.activity = statsActivity;
	}

	@Override
	public Object invoke(Object object) {
		List items = (List)object;
		StatsActivity.updateList2(this.activity, items);
		return Unit.INSTANCE;
	}
}
