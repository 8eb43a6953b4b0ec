/*
 * Logs how many timed events were loaded, under the tag EditItemActivity and with the owning
 * binder's itemId; the list itself is not kept.
 */
package app.actions;

import android.util.Log;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.pojo.TimedEventListItem;

/**
 * Receives the current week's timed events of the TIME item being edited.
 */
public final class EventsLoadedCallback extends Lambda<Unit> implements Function1<List<? extends TimedEventListItem>, Unit> {
	public final EditItemBinder owner;

	public EventsLoadedCallback(EditItemBinder owner) {
		// Lambda's constructor takes the function's arity, here one argument.
		super(1);
		this.owner = owner;
	}

	@Override
	public Unit invoke(List<? extends TimedEventListItem> events) {
		// ItemJobsTest waits for this exact message to know that a TIME item's week has loaded.
		Log.d("EditItemActivity", "events of item " + this.owner.itemId + " this week: " + events.size());
		return Unit.INSTANCE;
	}
}
