package xyz.melsavan.reflect

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.api.ItemMoveCallback
import app.api.StatItemViewHolder
import com.google.android.material.R as M
import java.time.Duration
import java.time.LocalDate
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import xyz.melsavan.reflect.activity.ConnectionIssueActivity
import xyz.melsavan.reflect.activity.CreateItemActivity
import xyz.melsavan.reflect.activity.MarkEventsActivity
import xyz.melsavan.reflect.activity.SettingsActivity
import xyz.melsavan.reflect.activity.StatsActivity
import xyz.melsavan.reflect.activity.TimerActivity
import xyz.melsavan.reflect.components.ItemQuickAction
import xyz.melsavan.reflect.components.TallyCount
import xyz.melsavan.reflect.pojo.ListEffect

/** The stats screen and what its rows do, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class StatsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each read removes the next started activity from Robolectric's queue, so consecutive reads
     * return consecutive starts.
     */
    private val started get() = shadowOf(app).nextStartedActivity

    /**
     * Every item the tests create uses the same frequency, so targets and streaks can be compared
     * across rows.
     */
    private fun add(name: String, type: String) = StandIn.addItem(name, "TWICE_A_WEEK", type)

    private fun group(name: String, a: Long, b: Long) {
        StandIn.call("POST", "/api/item/group", """{"name":"$name","items":[$a,$b]}""")
    }

    private fun server(): List<JSONObject> = JSONArray(StandIn.call("GET", "/api/item")).let { a -> List(a.length()) { a.getJSONObject(it) } }
    /**
     * `first` throws when the id is missing, so a removed item fails the test here rather than
     * returning null.
     */
    private fun onServer(id: Long) = server().first { it.getLong("id") == id }
    /**
     * optLong gives 0 when the user has no runningItemId, which the tests treat as no timer
     * running.
     */
    private fun running() = JSONObject(StandIn.call("GET", "/api/user")).optLong("runningItemId")
    /**
     * Advances the main looper's clock and runs everything posted for up to ms, without waiting in
     * real time.
     */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(intent: Intent = Intent(app, StatsActivity::class.java)): ActivityController<StatsActivity> =
        Robolectric.buildActivity(StatsActivity::class.java, intent).setup().also { shown(it.get()) }

    /** Waits until the list is loaded and laid out; returns the row holders. */
    private fun shown(s: StatsActivity): List<StatItemViewHolder> {
        val rv = s.findViewById<RecyclerView>(R.id.rvStatItems)
        // The adapter is set only after the items load. Matching childCount with itemCount means
        // every row is bound and laid out.
        assertTrue(StandIn.idleUntil { rv.adapter != null && rv.childCount == rv.adapter!!.itemCount })
        return List(rv.childCount) { rv.getChildViewHolder(rv.getChildAt(it)) as StatItemViewHolder }
    }

    private fun names(s: StatsActivity) = s.listItems.map { it.item.name }
    private fun text(s: StatsActivity, id: Int) = s.findViewById<TextView>(id).text.toString()
    /**
     * Reads a private field by reflection, so renaming it in the class under test breaks this
     * helper.
     */
    private fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
    /**
     * The same view is the count's plus, the task's box and the timer's start button, depending on
     * the row's type.
     */
    private fun button(q: ItemQuickAction) = q.findViewById<ImageView>(R.id.ivQuickStartTimer)
    private fun remove(id: Long) {
        // Sends the same broadcast a delete from an edit screen sends; idling then runs the
        // registered receiver.
        app.sendBroadcast(Intent("REMOVE_ITEM_ACTION").putExtra("ITEM_ID_EXTRA", id))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun statsShowRowsInOrderWithGroupsTallyStreakIconAndSummary() {
        StandIn.signIn()
        val read = add("Read", "COUNT")
        val run = add("Run", "TIME")
        val walk = add("Walk", "TASK")
        // Walk and Swim become children of Sport, so the stats list shows three top-level rows,
        // not five.
        group("Sport", walk, add("Swim", "TASK"))
        StandIn.call("PUT", "/api/item/$read", """{"icon":"book"}""")
        StandIn.call("POST", "/api/event/count", """{"id":$read,"count":3}""")
        StandIn.call("POST", "/api/event/task", """{"id":$walk,"done":true}""")
        // A rated note for today and each of the two days before makes the three-day streak
        // asserted below.
        for (d in 0L..2L) StandIn.call("POST", "/api/item/note-events",
            """{"date":"${LocalDate.now().minusDays(d)}","items":[{"id":$read,"rating":2}]}""")
        val now = Date()
        // The timer starts 120 seconds before now and the event below stops it at now, giving two
        // minutes of tracked time.
        StandIn.call("POST", "/api/item/$run", """{"type":"TIME","time":"${ApiClient.formatDate(Date(now.time - 120_000))}"}""")
        StandIn.call("POST", "/api/item/event", """{"stopAt":"${ApiClient.formatDate(now)}","id":null}""")

        val s = StandIn.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) as StatsActivity
        val rows = shown(s)
        assertEquals(listOf("Read", "Run", "Sport"), names(s))
        assertEquals("3 day streak", rows[0].streakView.text.toString())
        assertEquals("", rows[1].streakView.text.toString())
        // The tally is filled up to the count the server holds after the count of 3 was posted.
        assertEquals(onServer(read).getInt("count"), field(rows[0].tallyCount, "filled"))
        assertEquals(2, field(rows[0].tallyCount, "targetCount"))
        assertEquals(R.drawable.item_book, shadowOf(rows[0].iconView.drawable).createdFromResId)
        assertEquals(View.VISIBLE, rows[2].groupContainer.visibility)
        val children = rows[2].groupContainer.findViewById<RecyclerView>(R.id.rvGroupItems)
        assertEquals(listOf("Walk", "Swim"), List(children.childCount) {
            children.getChildAt(it).findViewById<TextView>(R.id.tvGroupItemName).text.toString()
        })
        // The summary lists only items with activity today; Swim has no event, so it is left out.
        assertEquals("Run\nRead\nWalk", text(s, R.id.tvSummaryName))
        // The minutes shown are the server's trackedTime divided by 60, read from the text before
        // " m".
        assertEquals(onServer(run).getLong("trackedTime") / 60, text(s, R.id.tvSummaryStat).substringBefore(" m").toLong())
        // Each summary line has a trailing space: minutes for Run, the count of 3 for Read and a
        // tick for the done task.
        assertTrue(text(s, R.id.tvSummaryStat).endsWith(" m \n3 \n✔"))
        assertEquals(View.GONE, s.findViewById<View>(R.id.tvNoActivityToday).visibility)

        // a touched child becomes the group's quick action
        children.getChildAt(1).findViewById<View>(R.id.tvGroupItemName)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // A touch-down on the second child makes that child the group's quick action.
        assertEquals("Swim", rows[2].groupContainer.findViewById<ItemQuickAction>(R.id.iqaGroup).item!!.name)
    }

    @Test
    fun navigationNoActivityAndBackTwiceToLeave() {
        StandIn.signIn()
        add("Read", "COUNT")
        val c = open()
        val s = c.get()
        // The item has no events today, so the no-activity hint shows.
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.tvNoActivityToday).visibility)
        s.findViewById<View>(R.id.tvMarkForToday).performClick()
        assertEquals(MarkEventsActivity::class.java.name, started.component!!.className)
        s.findViewById<View>(R.id.ivNewTopic).performClick()
        assertEquals(CreateItemActivity::class.java.name, started.component!!.className)
        s.findViewById<View>(R.id.ivToSettings).performClick()
        assertEquals(SettingsActivity::class.java.name, started.component!!.className)

        // The first press starts the leave window, and passing 2100 ms lets it expire. The second
        // press then counts as a first press again, and only the third, within the window,
        // finishes.
        s.onBackPressed()
        pass(2100)
        s.onBackPressed()
        assertFalse(s.isFinishing)
        s.onBackPressed()
        assertTrue(s.isFinishing)
        c.pause().stop().destroy() // its receivers go with it
        // Destroying the activity unregisters all three receivers it uses for timer, summary and
        // removal broadcasts.
        assertFalse(listOf("START_TIMER_ACTION", "UPDATE_SUMMARY_ACTION", "REMOVE_ITEM_ACTION").any { shadowOf(app).hasReceiverForIntent(Intent(it)) })
    }

    @Test
    fun noItemsShowsTheGuideToCreateOne() {
        StandIn.signIn()
        val s = open().get()
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.llNoItemGuide).visibility)
        assertEquals(View.GONE, s.findViewById<View>(R.id.cvSummary).visibility)
        // With no items, the guide shows this text, unlike the removed_last text shown after the
        // last row is removed.
        assertEquals("You have no topics yet.", text(s, R.id.tvNoItems))
        s.findViewById<View>(R.id.tvCreateTopic).performClick()
        assertEquals(CreateItemActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun countUpAndDownIsShownAtOnceAndPostedOnceDebounced() {
        StandIn.signIn()
        val id = add("Read", "COUNT")
        val s = open().get()
        val q = shown(s)[0].quickAction
        val minus = q.findViewById<View>(R.id.ivQuickItemMinus)
        // From a count of 0, the first minus leaves it at 0. The two pluses make 2 and the last
        // minus makes 1, which is why 1 is shown and not 0.
        minus.performClick()
        button(q).performClick()
        button(q).performClick()
        minus.performClick()
        assertEquals("1", q.findViewById<TextView>(R.id.tvQuickItemCount).text.toString())
        // After 100 ms the summary already shows the change, but the debounced post has not
        // reached the server.
        StandIn.idleUntil(100) { false }
        assertEquals("Read", text(s, R.id.tvSummaryName))
        assertEquals("1 ", text(s, R.id.tvSummaryStat))
        assertEquals(0, onServer(id).getInt("eventCount"))
        // All four clicks end in exactly one posted event once the debounce runs out.
        assertTrue(StandIn.idleUntil(5000) { onServer(id).getInt("eventCount") == 1 })
        // The pending post task is cleared after it runs.
        assertEquals(null, q.postCountTask)
    }

    @Test
    fun tickingATaskFlipsTheBoxAndStoresIt() {
        StandIn.signIn()
        val id = add("Walk", "TASK")
        val s = open().get()
        val box = button(shown(s)[0].quickAction)
        box.performClick()
        // The box's drawable changes only after the server confirms the tick, so the test waits
        // for it.
        assertTrue(StandIn.idleUntil { shadowOf(box.drawable).createdFromResId == R.drawable.ic_baseline_check_box_24 })
        assertTrue(onServer(id).getBoolean("checked"))
        assertEquals("✔", text(s, R.id.tvSummaryStat))
        box.performClick()
        assertTrue(StandIn.idleUntil { shadowOf(box.drawable).createdFromResId == R.drawable.outiline_box_24 })
        // Unticking removes the flag on the server rather than setting it to false, so the item
        // has no activity today again.
        assertTrue(onServer(id).isNull("checked"))
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.tvNoActivityToday).visibility)
    }

    @Test
    fun startingATimerFromARowTellsTheServerAndOpensTheTimer() {
        StandIn.signIn()
        val id = add("Run", "TIME")
        val s = open().get()
        button(shown(s)[0].quickAction).performClick()
        assertTrue(StandIn.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val next = started
        assertEquals(TimerActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getLongExtra("TIMER_ITEM_ID", 0))
        // The stats container is scaled to 0 as the timer opens.
        assertEquals(0f, s.findViewById<View>(R.id.llStatContainer).scaleX)
        assertTrue(StandIn.idleUntil { running() == id })
    }

    @Test
    fun timerRunsFromTheServerStartAndStopReturnsToStatsHighlighted() {
        StandIn.signIn()
        val id = add("Run", "TIME")
        // The timer is started 90 seconds ago on the server, before the timer screen opens.
        StandIn.call("POST", "/api/item/$id", """{"type":"TIME","time":"${ApiClient.formatDate(Date(Date().time - 90_000))}"}""")
        val t = StandIn.start(Intent(app, TimerActivity::class.java).putExtra("TIMER_ITEM_ID", id)) as TimerActivity
        val clock = t.findViewById<Chronometer>(R.id.cmTimer)
        // The chronometer base follows the server's start time, so about 90 seconds show at once;
        // the 85 and 100 second bounds allow for request time.
        assertTrue(StandIn.idleUntil { SystemClock.elapsedRealtime() - clock.base > 85_000 })
        assertTrue(SystemClock.elapsedRealtime() - clock.base < 100_000)

        val serviceIntent = shadowOf(app).nextStartedService
        assertEquals(TimerService::class.java.name, serviceIntent.component!!.className)
        // Start id 1 stands for the first start command; the service is expected to go foreground
        // with the notification read next.
        val service = Robolectric.buildService(TimerService::class.java, serviceIntent).create().startCommand(0, 1).get()
        val note = shadowOf(service).lastForegroundNotification
        assertEquals("Timer running", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel(note.channelId)
        // A channel with IMPORTANCE_NONE would hide the foreground notification.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, channel.importance) // a channel of none shows nothing

        t.findViewById<View>(R.id.ivTimerStop).performClick()
        assertTrue(StandIn.idleUntil { t.isFinishing })
        assertEquals(0L, running())
        assertEquals(TimerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        val next = started
        // The stats intent names the item whose timer just completed, so the stats screen can
        // highlight its row.
        assertEquals(id, next.getLongExtra("TIMER_COMPLETED_FOR_ITEM", 0))
        val s = open(next).get()
        assertEquals(ListEffect.HIGHLIGHT_TIMER, s.listItems.single().effect)
    }

    @Test
    fun stoppedTimerGoesStraightToStats() {
        StandIn.signIn()
        val id = add("Run", "TIME")
        // This item has no running time on the server, so the timer screen finishes and opens
        // stats without user input.
        val t = StandIn.start(Intent(app, TimerActivity::class.java).putExtra("TIMER_ITEM_ID", id))
        assertTrue(StandIn.idleUntil { t.isFinishing })
        assertEquals(StatsActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun removedRowLeavesUndoRestoresAndTimeoutArchives() {
        StandIn.signIn()
        val read = add("Read", "COUNT")
        val run = add("Run", "TIME")
        val walk = add("Walk", "TASK")
        val c = open()
        val s = c.get()
        // The removal arrives while paused; resuming checks that the drag helper is attached again
        // and only once.
        c.pause()
        remove(run)
        c.resume()
        // ItemTouchHelper attaches itself as an item decoration, so a count of 1 means one drag
        // helper.
        assertEquals(1, s.findViewById<RecyclerView>(R.id.rvStatItems).itemDecorationCount) // rows can be dragged again
        StandIn.idleUntil(300) { false }
        assertEquals(listOf("Read", "Walk"), names(s))
        assertEquals(2, shown(s).size)
        assertTrue(StandIn.texts(s).contains("Topic archived"))
        // Taps the snackbar's undo action, which puts the removed row back in the list at its old
        // place.
        s.window.decorView.findViewById<View>(M.id.snackbar_action).performClick()
        assertEquals(listOf("Read", "Run", "Walk"), names(s))
        assertEquals(3, shown(s).size)
        pass(500)
        assertTrue(StandIn.texts(s).contains("Topic restored"))
        StandIn.idleUntil(300) { false }
        assertEquals(3, server().size)
        // Passing the 4000 ms removal delay after an undo still leaves all three items on the
        // server.
        pass(4000)
        StandIn.idleUntil(300) { false }
        assertEquals(3, server().size)

        remove(run)
        // Without undo, the delay ends and the item is removed from the server.
        pass(4000)
        assertTrue(StandIn.idleUntil { server().none { it.getLong("id") == run } })
        assertEquals(2, server().size)

        remove(read)
        remove(walk)
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.llNoItemGuide).visibility)
        // Removing the last rows shows the guide with the removed_last text instead of the
        // no-topics text.
        assertEquals(s.getString(R.string.removed_last), text(s, R.id.tvNoItems))
        pass(4000)
        assertTrue(StandIn.idleUntil { server().isEmpty() })
    }

    @Test
    fun removingAGroupOrAChildDeletesItOnTheServerAndReloads() {
        StandIn.signIn()
        add("Read", "COUNT")
        val swim = add("Swim", "TASK")
        group("Sport", add("Walk", "TASK"), add("Row", "TASK"))
        group("Water", swim, add("Dive", "TASK"))
        val s = open().get()
        remove(swim) // a group's child, as its edit screen's delete icon sends it
        // Removing a child deletes it on the server and reloads, leaving Water with only Dive.
        assertTrue(StandIn.idleUntil { s.listItems[1].item.children?.map { it.name } == listOf("Dive") })
        assertTrue(server().none { it.getLong("id") == swim })
        remove(s.listItems[2].item.id)
        // Removing a group deletes it, and its children Walk and Row come back as top-level rows
        // at the end.
        assertTrue(StandIn.idleUntil { names(s) == listOf("Read", "Water", "Walk", "Row") })
        assertTrue(server().none { it.getString("name") == "Sport" })
        assertEquals(4, shown(s).size)
        // Each reload must leave exactly one drag helper, not one more per reload.
        assertEquals(1, s.findViewById<RecyclerView>(R.id.rvStatItems).itemDecorationCount) // one drag helper after each reload
    }

    private fun dragCallback(s: StatsActivity) =
        ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(s.touchHelper) as ItemMoveCallback

    /** Drags row [from] over row [over] as ItemTouchHelper would, moving it there when [move]. */
    private fun drag(s: StatsActivity, from: Int, over: Int, move: Boolean) {
        val rv = s.findViewById<RecyclerView>(R.id.rvStatItems)
        val cb = dragCallback(s)
        val a = rv.findViewHolderForAdapterPosition(from)!!
        val b = rv.findViewHolderForAdapterPosition(over)!!
        // Replays one drag: select the row, check the drop target, move it when asked, then
        // release, which is when the screen acts on the drag.
        cb.onSelectedChanged(a, ItemTouchHelper.ACTION_STATE_DRAG)
        cb.canDropOver(rv, a, b)
        if (move) cb.onMove(rv, a, b)
        cb.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
    }

    @Test
    fun movingARowSavesTheOrderWithChildrenAtTheirRowsIndex() {
        StandIn.signIn()
        val read = add("Read", "COUNT")
        val run = add("Run", "TIME")
        val walk = add("Walk", "TASK")
        val swim = add("Swim", "TASK")
        group("Sport", walk, swim)
        val s = open().get()
        // With move set, the first row takes the second's place, and releasing saves the new
        // order.
        drag(s, 0, 1, true)
        assertEquals(listOf("Run", "Read", "Sport"), names(s))
        assertTrue(StandIn.idleUntil { onServer(swim).getInt("position") == 2 })
        // Each top-level row gets its index as position, and both of Sport's children take the
        // index of the Sport row.
        assertEquals(listOf(run to 0, read to 1, walk to 2, swim to 2),
            listOf(run, read, walk, swim).map { it to onServer(it).getInt("position") })
    }

    @Test
    fun droppingAnItemOnAnotherNamesAndCreatesAGroup() {
        StandIn.signIn()
        add("Read", "COUNT")
        add("Run", "TIME")
        val s = open().get()
        // Releasing one item over another without moving asks for a group name in a dialog.
        drag(s, 1, 0, false)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.etGroupName).setText("Mind")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(StandIn.idleUntil { names(s) == listOf("Mind") })
        assertEquals(listOf("Read", "Run"), s.listItems[0].item.children!!.map { it.name })
        val rows = shown(s)
        assertEquals(2, rows[0].groupContainer.findViewById<RecyclerView>(R.id.rvGroupItems).childCount)
        // Read and Run are the only items with a parentId, so the new group holds exactly these
        // two.
        assertEquals(listOf("Read", "Run"), server().filter { !it.isNull("parentId") }.map { it.getString("name") })
    }

    @Test
    fun cancelRestoresTheRowAndTwoGroupsAreNeverMerged() {
        StandIn.signIn()
        val ids = listOf("Read", "Run", "Walk", "Swim").map { add(it, "TASK") }
        group("Mind", ids[0], ids[1])
        group("Sport", ids[2], ids[3])
        add("Cook", "COUNT")
        add("Bake", "COUNT")
        val s = open().get()
        // The rows are Mind, Sport, Cook and Bake; dropping Bake on Cook opens the naming dialog.
        drag(s, 3, 2, false)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        pass(1000)
        // After cancelling and one second of animation, the dragged row is back at full size.
        assertEquals(1f, shown(s)[3].itemView.scaleX)

        drag(s, 0, 1, false)
        // Dropping one group on another shows a message and changes nothing on the server.
        assertTrue(StandIn.idleUntil { StandIn.texts(s).contains("Two groups cannot be merged") })
        assertEquals(2, server().count { it.getString("type") == "GROUP" })
        assertEquals(4, server().count { !it.isNull("parentId") })
    }

    @Test
    fun failingItemsRequestRetriesThenShowsTheConnectionIssue() {
        StandIn.signIn()
        var loaded = false
        var requests = 0 // each try builds a new Volley queue, which asks the context once for the application
        val context = object : ContextWrapper(app) {
            override fun getApplicationContext() = app.also { requests++ }
        }
        ApiClient.fetchItems(context, { loaded = true }, "not-a-date") // the server answers 400
        assertTrue(StandIn.idleUntil(10_000) { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(ConnectionIssueActivity::class.java.name, started.component!!.className)
        // Four applications read means four tries of the failing request before the connection
        // screen.
        assertEquals(4, requests)
        assertFalse(loaded)
    }

    @Test
    fun expiredTokenOnATickIsRefreshedAndTheTickRepeated() {
        val token = StandIn.signIn()
        val id = add("Walk", "TASK")
        val s = open().get()
        // Keeps the token up to its last dot and puts 1 after it, a token the server refuses.
        val expired = token.substringBeforeLast('.') + ".1"
        ApiClient.authToken = expired
        val box = button(shown(s)[0].quickAction)
        box.performClick()
        assertTrue(StandIn.idleUntil { shadowOf(box.drawable).createdFromResId == R.drawable.ic_baseline_check_box_24 })
        // The server refused the token, so the app signed in again, and the tick is repeated with
        // the new token.
        assertNotEquals(expired, ApiClient.authToken)
        assertTrue(onServer(id).getBoolean("checked"))
    }
}
