/*
 * Supplies the RemoteViewsFactory behind the widget's list. It builds a WidgetItemsViewsFactory
 * for the widget id in the intent and returns it at once. When ApiClient.fetchItems delivers the
 * items, it stores them in the factory and tells that widget's list to reload.
 */
package xyz.melsavan.reflect

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.util.Log
import android.widget.RemoteViewsService

import app.api.ApiClient
import app.api.WidgetItemsViewsFactory

class EventWidgetViewsService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        // A missing intent or extra falls back to id 0, the same value as DEFAULT_WIDGET_ID.
        val appWidgetId = intent?.getIntExtra("EVENT_WIDGET_ID", 0) ?: 0
        val factory = WidgetItemsViewsFactory(applicationContext, appWidgetId)
        ApiClient.fetchItems(applicationContext, { items ->
            factory.items = items
            Log.d("EventWidgetViewsService", "notify to update items: ${items.size} $appWidgetId")
            val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lvWidgetItems)
        })
        Log.d("EventWidgetViewsService", "onGetViewFactory: onGetViewFactory")
        return factory
    }

    companion object {
        const val DEFAULT_WIDGET_ID = 0

    }
}
