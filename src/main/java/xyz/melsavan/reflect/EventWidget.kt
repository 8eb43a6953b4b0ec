/*
 * Drives a home-screen widget that shows either an item list, a loading spinner or a running
 * timer. onUpdate and the "CONTENT_UPDATE" broadcast go through resetWidget, which asks ApiClient
 * for user details and chooses list or timer mode. onReceive handles the toggle, start-timer and
 * stop-timer broadcasts: it calls ApiClient and then redraws only the widget that sent the
 * broadcast. updateAppWidget builds each widget's RemoteViews from a WidgetConf, whose status
 * picks the visible view. Rows come from EventWidgetViewsService, and row taps return as
 * "CLICK_ITEM_ACTION" broadcasts whose real command sits in the "WIDGET_ACTION" extra.
 */
package xyz.melsavan.reflect

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import app.api.ApiClient
import app.api.TimerStartUpdater
import app.api.WidgetUpdateTask

/**
 * Implementation of App Widget functionality.
 */
class EventWidget : AppWidgetProvider() {

    /**
     * Each widget is drawn once with a null conf, which updateAppWidget treats as list mode, and
     * resetWidget redraws them again when the user details arrive.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.d("EventWidget", "onUpdate: update all widgets???")
        // There may be multiple widgets active, so update all of them
        appWidgetIds.forEach { appWidgetId ->
            updateAppWidget(context, appWidgetManager, appWidgetId, null)
        }

        resetWidget(context, appWidgetIds, appWidgetManager)
    }

    fun resetWidget(context: Context, appWidgetIds: IntArray, appWidgetManager: AppWidgetManager) {
        Log.d("EventWidget", "resetWidget: widgets to update ${appWidgetIds.size}")
        // The conf starts in LIST and becomes TIMER only when the user has items and a running
        // item id; the same conf object is handed to TimerStartUpdater.
        ApiClient.fetchUserDetails(context, { user ->
            val conf = WidgetConf(WidgetStatus.LIST)
            // check for active item
            if (user.hasItems) {
                user.runningItemId?.let { itemId ->
                    conf.status = WidgetStatus.TIMER
                    ApiClient.fetchItemDetails(itemId, TimerStartUpdater(WidgetUpdateTask(this, context, appWidgetManager, appWidgetIds), conf))
                }

            }

            // Every widget id gets the same conf, so with no items or no running item, all
            // instances show the list.
            appWidgetIds.forEach { appWidgetId ->
                updateAppWidget(context, appWidgetManager, appWidgetId, conf)
            }
        }, 3)
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Calling super first lets AppWidgetProvider route the standard widget broadcasts, such as
        // update, to onUpdate and the other callbacks.
        super.onReceive(context, intent)
        Log.d("EventWidget", "onReceive action: ${intent?.action}")
        // If the extras are missing, the widget id and the item id both default to 0.
        val currentEventWidgetId = intent?.getIntExtra("EVENT_WIDGET_ID", 0) ?: 0
        val itemId = intent?.getLongExtra("WIDGET_ITEM_ID", 0) ?: 0L
        // startedTime is set here, when the broadcast arrives, so a timer started below counts
        // from that moment.
        val conf = WidgetConf().apply { activeItemId = itemId }

        // Row taps all arrive under CLICK_ITEM_ACTION from the list's template, so the command is
        // read from WIDGET_ACTION; e.g. an extra "TOGGLE_TASK_ACTION" lands in the toggle branch.
        // Other broadcasts use their own action.
        val action = if (intent?.action == "CLICK_ITEM_ACTION") {
            intent.getStringExtra("WIDGET_ACTION")
        } else {
            intent?.action
        }
        Log.d("EventWidget", "onReceive: apply action ${action}")
        // A null or unknown action matches no branch, and nothing past the logging happens.
        when (action) {
            "TOGGLE_TASK_ACTION" -> {
                // Each branch that writes through ApiClient passes the context to initQueue first.
                ApiClient.initQueue(context!!)
                // Without the extra, the toggle marks the task done (true).
                val toggle = intent?.getBooleanExtra("TOGGLE_TASK_TARGET_VALUE_ACTION", true) ?: true
                Log.d("EventWidget", "onReceive: toggle? $itemId to $toggle")
                // Once the call completes, only the sending widget is redrawn, back in list mode.
                ApiClient.setTaskDone(itemId, toggle, {
                    Log.d("EventWidget", "refresh after toggle: ")
                    conf.status = WidgetStatus.LIST
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    updateAppWidget(context, appWidgetManager, currentEventWidgetId, conf)
                })
            }

            "START_TIMER_ACTION" -> {
                Log.d("EventWidget", "onReceive: start timer")
                Log.d("EventWidget", "onReceive: widget id $currentEventWidgetId")
                ApiClient.initQueue(context!!)
                // When the callback reports true, the app's launch activity opens, TimerService
                // starts as a foreground service and the widget switches to timer mode.
                ApiClient.monitorEventForItem(itemId, "TIME", { shouldUpdate ->
                    if (shouldUpdate) {
                        val it = context.packageManager.getLaunchIntentForPackage("xyz.melsavan.reflect")
                        context.startActivity(it)

                        val serviceIntent = Intent(context, TimerService::class.java)
                        // From API 26 an app in the background must use startForegroundService,
                        // and the service must then call startForeground.
                        ContextCompat.startForegroundService(context, serviceIntent)

                        // use this conf
                        conf.status = WidgetStatus.TIMER

                        val appWidgetManager = AppWidgetManager.getInstance(context)
                        updateAppWidget(context, appWidgetManager, currentEventWidgetId, conf)
                    }
                })
            }

            "STOP_TIMER_ACTION" -> {
                Log.d("EventWidget", "onReceive: stop timer")
                ApiClient.initQueue(context!!)
                Log.d("EventWidget", "onReceive: stopping active item")
                // When the stop completes, the sending widget goes back to list mode and
                // TimerService is stopped.
                ApiClient.stopEvent(null, true, {
                    Log.d("EventWidget", "stopped: ")
                    conf.status = WidgetStatus.LIST
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    updateAppWidget(context, appWidgetManager, currentEventWidgetId, conf)

                    val serviceIntent = Intent(context, TimerService::class.java)
                    context.stopService(serviceIntent)
                })
            }

            "CONTENT_UPDATE" -> {
                Log.d("EventWidget", "onReceive: do content update")
                val appWidgetManager = AppWidgetManager.getInstance(context)
                // Looks up every widget id of this provider, so one CONTENT_UPDATE refreshes all
                // instances.
                val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context!!, EventWidget::class.java))
                resetWidget(context, appWidgetIds, appWidgetManager)
            }

            "CLICK_ITEM_ACTION" -> {
                // Reached only when the WIDGET_ACTION extra itself equals "CLICK_ITEM_ACTION"; it
                // only logs.
                Log.d(
                    "EventWidget",
                    "onReceive: widget item $itemId clicked ${intent?.getStringExtra("WIDGET_ACTION")}"
                )
            }
        }
    }

    /**
     * Builds a fresh RemoteViews and pushes it at the end, replacing the widget's whole view. A
     * null conf is drawn like LIST.
     */
    fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, conf: WidgetConf?) {

        val timerWidget = RemoteViews(context.packageName, R.layout.event_widget)

        // initially not visible
        timerWidget.setViewVisibility(R.id.glWidgetTimer, View.GONE)
        // After the first branch conf is known to be non-null, and each of the three statuses
        // selects exactly one visible view.
        when {
            // If it's not active go to list view
            conf == null || conf.status == WidgetStatus.LIST -> {
                Log.d("EventWidget", "updateAppWidget: show list ${conf?.activeItemId}")
                timerWidget.setViewVisibility(R.id.glWidgetTimer, View.GONE)
                timerWidget.setViewVisibility(R.id.lvWidgetItems, View.VISIBLE)
                timerWidget.setViewVisibility(R.id.widgetSpinner, View.GONE)
                // The widget id travels in the adapter intent so the service's factory knows which
                // widget it feeds.
                val adapter = Intent(context, EventWidgetViewsService::class.java).apply {
                    putExtra("EVENT_WIDGET_ID", appWidgetId)
                }
                timerWidget.setRemoteAdapter(R.id.lvWidgetItems, adapter)
                val intent = Intent(context, EventWidget::class.java).apply {
                    action = "CLICK_ITEM_ACTION"
                }
                // The request code is activeItemId cut to Int, or 0. FLAG_UPDATE_CURRENT refreshes
                // the extras of a matching PendingIntent, and each row's fill-in intent is merged
                // into this template.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    conf?.activeItemId?.toInt() ?: 0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                timerWidget.setPendingIntentTemplate(R.id.lvWidgetItems, pendingIntent)
            }
            conf.status == WidgetStatus.LOADING -> {
                Log.d("EventWidget", "updateAppWidget: start loading")
                timerWidget.setViewVisibility(R.id.glWidgetTimer, View.GONE)
                timerWidget.setViewVisibility(R.id.lvWidgetItems, View.GONE)
                timerWidget.setViewVisibility(R.id.widgetSpinner, View.VISIBLE)
            }
            conf.status == WidgetStatus.TIMER -> {
                Log.d("EventWidget", "updateAppWidget: show timer for")
                timerWidget.setViewVisibility(R.id.glWidgetTimer, View.VISIBLE)
                timerWidget.setViewVisibility(R.id.lvWidgetItems, View.GONE)
                timerWidget.setViewVisibility(R.id.widgetSpinner, View.GONE)
                // The base is on the elapsedRealtime clock, like startedTime, so the chronometer
                // shows the time since then; a start 90000 ms earlier shows 01:30.
                timerWidget.setChronometer(R.id.cmWidgetTimer, conf.startedTime, null, true)

                val buildIntent = Intent(context, EventWidget::class.java).apply {
                    val bundle = Bundle()
                    putExtra("EVENT_WIDGET_ID", appWidgetId)
                    putExtras(bundle)
                    // Intent equality ignores extras but includes data, so this per-widget Uri
                    // keeps one stop PendingIntent per widget; without it, every widget using
                    // request code 0 would share one intent and its widget id.
                    data = Uri.parse("myapp://widget/id/#togetituniqie$appWidgetId")
                    action = "STOP_TIMER_ACTION"
                }
                timerWidget.setOnClickPendingIntent(
                    R.id.ivWidgetTimerStop,
                    PendingIntent.getBroadcast(context, 0, buildIntent, 0)
                )
            }
        }
        Log.d("EventWidget", "updateAppWidget: $appWidgetId")
        /** check list views are updated **/
        if (conf?.status == WidgetStatus.LIST) {
            Log.d("EventWidget", "updateAppWidget: do notify")
            val b = Bundle()
            // set another value to trigger update for list
            b.putBoolean("TOGGLE_TASK_TARGET_VALUE_ACTION", false)
            appWidgetManager.updateAppWidgetOptions(appWidgetId, b)
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lvWidgetItems)
        }


        appWidgetManager.updateAppWidget(appWidgetId, timerWidget)
    }

    companion object {
        @JvmStatic
        fun sendContentUpdate(context: Context?) {
            // note: this does not pass the appWidgetId, so will update/refresh all widgets
            context ?: return
            // The explicit component delivers the broadcast to this provider, whose onReceive
            // sends it to resetWidget for all widgets.
            val intent = Intent("CONTENT_UPDATE").apply {
                component = ComponentName(context, EventWidget::class.java)
            }
            context.sendBroadcast(intent)
        }
    }

    enum class WidgetStatus {
        LIST,
        LOADING,
        TIMER
    }

    /**
     * Mutable, so the callbacks can change status before they redraw. The default startedTime is
     * read from the clock each time an instance is built.
     */
    data class WidgetConf(
        var status: WidgetStatus = WidgetStatus.LIST,
        var activeItemId: Long? = null,
        var startedTime: Long = SystemClock.elapsedRealtime()
    )

}
