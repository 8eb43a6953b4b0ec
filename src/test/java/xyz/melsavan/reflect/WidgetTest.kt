package xyz.melsavan.reflect

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import app.api.ApiClient
import java.util.Date
import kotlin.concurrent.thread
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow can create widgets for a provider and return the views last drawn for each.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * Returns 0 when the user has no running item, which the stop checks rely on.
     */
    private fun runningItem() = JSONObject(StandIn.call("GET", "/api/user")).optLong("runningItemId")

    /**
     * Reads the views last pushed for the widget, so each call sees the current layout.
     */
    private fun shows(widget: Int, id: Int) = widgets.getViewFor(widget).findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Shows the widget's list as the launcher does: binds the list's views service, loads the factory's data off
     * the main thread and lays its rows out (as collection items) in the widget's list, where taps reach the widget.
     */
    private fun rows(widget: Int): List<View> {
        val intent = Intent(app, EventWidgetViewsService::class.java).putExtra("EVENT_WIDGET_ID", widget)
        val factory = Robolectric.buildService(EventWidgetViewsService::class.java, intent).create().get().onGetViewFactory(intent)
        factory.onCreate()
        // The factory's data load runs on its own thread, as it would for a launcher. The main
        // looper keeps idling so the load's requests can complete.
        val loading = thread { factory.onDataSetChanged() }
        assertTrue(StandIn.idleUntil(12000) { !loading.isAlive })
        val list = widgets.getViewFor(widget).findViewById<ListView>(R.id.lvWidgetItems)
        val rows = (0 until factory.count).map {
            // Marking each row as a collection child makes its click send through the list's
            // pending-intent template, as a tap on a widget list row would.
            factory.getViewAt(it)!!.apply { addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(app, list)
        }
        // The adapter just returns the prebuilt rows, so the list shows the factory's views
        // unchanged.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = rows.size
            override fun getItem(position: Int) = rows[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) = rows[position]
        }
        // Measuring and laying out at a fixed 480 by 800 gives the rows real bounds for clicks.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return rows
    }

    private fun View.name() = findViewById<TextView>(R.id.tvWidgetItemName).text.toString()
    private fun View.icon() = findViewById<ImageView>(R.id.ivWidgetActionIcon)
    private fun View.iconRes() = shadowOf(icon().drawable).createdFromResId

    @Test
    fun listShowsItemsWithTheirActionsAndTickingATaskStoresItAndRefreshes() {
        StandIn.signIn()
        val task = StandIn.addItem("Water", "EVERY_DAY", "TASK")
        StandIn.addItem("Run", "EVERY_DAY", "TIME")
        val widget = widgets.createWidget(EventWidget::class.java, R.layout.event_widget)
        val rows = rows(widget)
        assertTrue(shows(widget, R.id.lvWidgetItems))
        assertEquals(listOf("Water", "Run"), rows.map { it.name() })
        // Each row's icon follows the item's type: an empty box for a task and a play arrow for a
        // timed item.
        assertEquals(listOf(R.drawable.outiline_box_24, R.drawable.ic_baseline_play_arrow_24), rows.map { it.iconRes() })
        rows[0].icon().performClick()
        // The server reports a checked item only after the tap's request completes.
        assertTrue(StandIn.idleUntil { "\"checked\":true" in StandIn.call("GET", "/api/item") })
        // the widget is redrawn for the toggled item: its list's click template now carries the item
        val list = widgets.getViewFor(widget).findViewById<ListView>(R.id.lvWidgetItems)
        // The widget is redrawn after the toggle; the request code of its list's click template
        // becomes the toggled item's id.
        assertTrue(StandIn.idleUntil { shadowOf(list.tag as PendingIntent).requestCode == task.toInt() })
        // Rebuilding the rows reloads data from the server, so the task's box now shows as ticked.
        assertEquals(R.drawable.ic_baseline_check_box_24, rows(widget)[0].iconRes())
    }

    @Test
    fun timedItemStartsFromTheWidgetWithTheAppAndTimerServiceAndStopsFromIt() {
        StandIn.signIn()
        val run = StandIn.addItem("Run", "EVERY_DAY", "TIME")
        val widget = widgets.createWidget(EventWidget::class.java, R.layout.event_widget)
        rows(widget)[0].icon().performClick()
        // Starting the timer switches the widget from the list to its timer layout.
        assertTrue(StandIn.idleUntil { shows(widget, R.id.glWidgetTimer) })
        assertEquals(run, runningItem())
        // Starting a timer also opens the app's launcher activity and starts TimerService.
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, shadowOf(app).nextStartedActivity.component)
        assertEquals(TimerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        widgets.getViewFor(widget).findViewById<View>(R.id.ivWidgetTimerStop).performClick()
        assertTrue(StandIn.idleUntil { shows(widget, R.id.lvWidgetItems) })
        assertEquals(0L, runningItem())
        assertEquals(TimerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun updateShowsARunningTimerFromItsStartAndContentUpdateRefreshesEveryWidget() {
        StandIn.signIn()
        val run = StandIn.addItem("Run", "EVERY_DAY", "TIME")
        StandIn.call("POST", "/api/item/$run", """{"type":"TIME","time":"${ApiClient.formatDate(Date(System.currentTimeMillis() - 600_000))}"}""")
        val ids = widgets.createWidgets(EventWidget::class.java, R.layout.event_widget, 2)
        fun base(widget: Int) = widgets.getViewFor(widget).findViewById<Chronometer>(R.id.cmWidgetTimer).base
        // Both widgets show a chronometer whose base is the server's start, ten minutes back; 3000
        // ms allows for the time the requests take.
        assertTrue(StandIn.idleUntil { ids.all { Math.abs(base(it) - (SystemClock.elapsedRealtime() - 600_000)) < 3000 } })
        assertTrue(ids.all { shows(it, R.id.glWidgetTimer) })
        // Stopping the timer on the server does not change the widgets by itself;
        // sendContentUpdate asks every widget to redraw.
        StandIn.call("POST", "/api/item/event", """{"stopAt":"${ApiClient.formatDate(Date())}"}""")
        EventWidget.sendContentUpdate(app)
        assertTrue(StandIn.idleUntil { ids.all { shows(it, R.id.lvWidgetItems) && !shows(it, R.id.glWidgetTimer) } })
    }
}
