/*
 * Callback for the item fetch started by LoadStatsLambda: it casts the result to a List and passes
 * it to updateList on that lambda's stats activity.
 */
package app.actions;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.activity.StatsActivity;

public final class ReloadListLambda extends Lambda implements Function1 {
	public final LoadStatsLambda parent;

	public ReloadListLambda(LoadStatsLambda loadStatsLambda) {
		super(1);
		this.parent = loadStatsLambda;
	}

	@Override
	public Object invoke(Object object) {
		List items = (List)object;
		this.parent.activity.updateList(items);
		return Unit.INSTANCE;
	}
}
