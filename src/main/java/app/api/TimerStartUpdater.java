/*
 * Receives item details, records the elapsed time since the timer started in the shared widget
 * configuration, then redraws every widget id of the update task with that configuration.
 */
package app.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.EventWidget;
import xyz.melsavan.reflect.activity.TimerActivity;
import xyz.melsavan.reflect.pojo.ItemDetails;

public final class TimerStartUpdater extends Lambda<Unit> implements Function1<ItemDetails, Unit> {
    public final WidgetUpdateTask updateTask;
    public final EventWidget.WidgetConf widgetState;

    public TimerStartUpdater(WidgetUpdateTask updateTask, EventWidget.WidgetConf widgetConf) {
        super(1);
        this.updateTask = updateTask;
        this.widgetState = widgetConf;
    }

    @Override
    public Unit invoke(ItemDetails details) {
        // Set once before the loop, so every widget is drawn with the same elapsed value.
        this.widgetState.setStartedTime(TimerActivity.elapsedSinceStart(details.getTimerStartAt()));
        // With no widget ids, only the configuration is updated and nothing is redrawn.
        for (int widgetId : this.updateTask.widgetIds) {
            WidgetUpdateTask task = this.updateTask;
            task.widget.updateAppWidget(task.context, task.manager, widgetId, this.widgetState);
        }
        return Unit.INSTANCE;
    }
}
