package app.api;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import xyz.melsavan.reflect.EventWidget;

/**
 * The widgets one update redraws, with the provider, context and manager that draw them.
 */
public final class WidgetUpdateTask {
    public final EventWidget widget;
    public final Context context;
    public final AppWidgetManager manager;
    public final int[] widgetIds;

    public WidgetUpdateTask(EventWidget widget, Context context, AppWidgetManager manager, int[] widgetIds) {
        this.widget = widget;
        this.context = context;
        this.manager = manager;
        this.widgetIds = widgetIds;
    }
}
