/*
 * Robolectric tests that drive the item screens the way a user does: creating an item from
 * MainActivity's guide or directly, editing, deleting and viewing a group in EditItemActivity, and
 * rating items day by day in MarkEventsActivity. Each test signs in through StandIn, seeds items
 * with StandIn.addItem or StandIn.call, starts the screen, and waits with StandIn.idleUntil for
 * asynchronous loads and saves. Every result is checked twice: on the views, and on the server's
 * JSON read back through item and items. next() pops started intents in order, so each intent is
 * consumed once.
 */
package xyz.melsavan.reflect

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import java.text.DateFormat
import java.time.Duration
import java.time.LocalDate
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import xyz.melsavan.reflect.activity.CreateItemActivity
import xyz.melsavan.reflect.activity.EditItemActivity
import xyz.melsavan.reflect.activity.MainActivity
import xyz.melsavan.reflect.activity.MarkEventsActivity
import xyz.melsavan.reflect.activity.SettingsActivity
import xyz.melsavan.reflect.activity.StatsActivity
import xyz.melsavan.reflect.components.TallyCount

/** Issue 5: create, edit and mark items, each from the screen the app opens, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ItemJobsTest {
    /**
     * The Robolectric application, whose shadow records started activities and sent broadcasts.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read once per test instance, so every date a test builds and checks refers to the same day.
     */
    private val today = LocalDate.now()

    /**
     * These read server state back as JSON; items lists the items of one day, which is today
     * unless a day is given.
     */
    private fun item(id: Long) = JSONObject(StandIn.call("GET", "/api/item/$id"))
    private fun items(date: LocalDate = today) = JSONArray(StandIn.call("GET", "/api/item?date=$date"))
    /**
     * Posts one rating for one item on one day: rate(id, today, 3) sends
     * {"date":"<today>","items":[{"id":<id>,"rating":3}]}.
     */
    private fun rate(id: Long, day: LocalDate, rating: Int) =
        StandIn.call("POST", "/api/item/note-events", """{"date":"$day","items":[{"id":$id,"rating":$rating}]}""")
    /**
     * Reads the keys as strings in the given order, so one assertEquals checks several fields;
     * org.json's getString throws for a missing key.
     */
    private fun JSONObject.values(vararg keys: String) = keys.map { getString(it) }
    /**
     * Each call removes the intent it returns, so calls yield started activities in order and
     * return null once none are left.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity
    /**
     * The call site fixes T, as in v<Button>(id), so the caller picks the view type.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()

    private fun createScreen(intent: Intent) = StandIn.start(intent) as CreateItemActivity
    /**
     * performClick reaches the click listener whatever the button's enabled state, unlike tap.
     */
    private fun proceed(a: Activity) = a.v<Button>(R.id.pbProceed).performClick()
    /** A finger's tap, which a disabled view ignores. */
    private fun tap(v: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { v.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }

    @Test
    fun firstItemFromTheGuideIsCreatedAndOffersReminders() {
        StandIn.signIn()
        val main = StandIn.start(Intent(app, MainActivity::class.java))
        // Waits for the guide panel that MainActivity shows before using its create button.
        assertTrue(StandIn.idleUntil { main.v<View>(R.id.llBeginInstruction).isShown })
        main.v<Button>(R.id.pbCreateItem).performClick()
        // Starts the CreateItemActivity intent that MainActivity fired, as the system would.
        val create = createScreen(next())

        proceed(create) // an empty name does not advance
        // The step counter stays at the name panel, 0.
        assertEquals(0, create.step)
        assertTrue(create.v<View>(R.id.llItemName).isShown)
        val name = create.v<EditText>(R.id.etItemName)
        // Typed without shift, R, E and D give "red"; DEL erases the d, which leaves "re".
        for (key in listOf(KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_DEL)) // keys type and erase
            name.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        assertEquals("re", name.text.toString())
        // setText replaces the typed text as a whole.
        name.setText("Read")
        name.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)) // Enter advances
        assertTrue(create.v<View>(R.id.llItemFreq).isShown)
        assertFalse(create.v<View>(R.id.llItemName).isShown)

        // the seek bar shows the words of Frequency.fromProgress(progress) at every position
        val words = listOf("Once a month", "Twice a month", "Once a week", "Twice a week", "3 times a week",
            "4 times a week", "5 times a week", "6 times a week", "Every day")
        // Before any move, the bar sits at "Once a week", index 2 of words.
        assertEquals("Once a week", create.text(R.id.tvSelectedFreq))
        // Counting down ends at progress 0, so the item is created as ONCE_A_MONTH, which the
        // server check below expects.
        for (p in 8 downTo 0) {
            create.v<SeekBar>(R.id.sbSchedule).progress = p
            assertEquals(words[p], create.text(R.id.tvSelectedFreq))
        }

        create.onBackPressed() // back steps back a panel
        assertEquals(0, create.step)
        assertTrue(create.v<View>(R.id.llItemName).isShown)
        // From panel 0, two proceeds pass the name panel and the frequency panel and reach the
        // type panel at step 2; the name typed earlier lets the first proceed pass.
        proceed(create)
        proceed(create)
        assertEquals(2, create.step)
        assertTrue(create.v<View>(R.id.llItemType).isShown)
        assertEquals("Just rate how it went each day.", create.text(R.id.tvTaskTypeDescription))
        // Choosing the count tile changes the description and makes the item COUNT.
        create.v<View>(R.id.tliCount).performClick()
        assertEquals("Count how many times you did it each day.", create.text(R.id.tvTaskTypeDescription))
        // Proceeding from the last panel sends the new item.
        proceed(create)

        // By the time the reminder dialog shows, the item is expected on the server.
        assertTrue(StandIn.idleUntil { ShadowDialog.getLatestDialog() != null })
        // The seek bar left at 0 gives ONCE_A_MONTH, and the count tile gives COUNT.
        assertEquals(listOf("Read", "ONCE_A_MONTH", "COUNT"), items().getJSONObject(0).values("name", "frequency", "type"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SettingsActivity::class.java.name, next().component!!.className)
        assertTrue(create.isFinishing)
        // The flag is read with a default of true, so it must now be stored as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstTimeCreate", true))
    }

    @Test
    fun laterItemIsCreatedAndReturnsToMain() {
        StandIn.signIn()
        val create = createScreen(Intent(app, CreateItemActivity::class.java)) // as the stats screen opens it
        create.v<EditText>(R.id.etItemName).setText("Swim")
        // Two proceeds pass the name panel and the untouched frequency panel, which stays at Once
        // a week.
        proceed(create)
        proceed(create)
        // The timed tile makes the item TIME.
        create.v<View>(R.id.tliTimed).performClick()
        proceed(create)
        tap(create.v(R.id.pbProceed)) // a second tap while the first is sent
        assertTrue(StandIn.idleUntil { create.isFinishing })
        // The condition is never true, so this only runs the loop for the full span, giving a
        // second request time to reach the server before the count.
        StandIn.idleUntil(300) { false }
        // A single item on the server shows that the second tap sent nothing.
        assertEquals(1, items().length())
        assertEquals(MainActivity::class.java.name, next().component!!.className)
        // Unlike the first item created from the guide, this path opens no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog())
        // The frequency was left untouched, so it is ONCE_A_WEEK.
        assertEquals(listOf("Swim", "ONCE_A_WEEK", "TIME"), items().getJSONObject(0).values("name", "frequency", "type"))
    }

    /** Opens the edit screen from its intent, as the app does. */
    private fun editScreen(id: Long): EditItemActivity {
        val edit = StandIn.start(Intent(app, EditItemActivity::class.java).putExtra("ITEM_ID_EXTRA", id)) as EditItemActivity
        // An empty name label means the details have not arrived; returning only after it fills
        // lets callers assert on loaded views.
        assertTrue(StandIn.idleUntil { edit.text(R.id.tvItemName).isNotEmpty() })
        return edit
    }

    /**
     * The drawable resource the icon was created from, for comparison with R.drawable ids.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun editLoadsChangesAndSavesTheItem() {
        StandIn.signIn()
        // addItem returns the new item's id, which is then used in URLs, ratings and extras.
        val id = StandIn.addItem("Read", "ONCE_A_WEEK", "TASK")
        // Ratings for today and yesterday; every other day up to today has none.
        rate(id, today, 3)
        rate(id, today.minusDays(1), 1)
        val edit = editScreen(id)
        assertEquals("Read", edit.text(R.id.tvItemName))
        assertEquals("Once a week", edit.text(R.id.tvSelectedFreq))
        assertEquals("Check it off once a day.", edit.text(R.id.tvTaskTypeDescription))
        // No icon is set yet, so the placeholder item_unknown shows.
        assertEquals(R.drawable.item_unknown, icon(edit.v(R.id.ivEditIcon)))

        // the calendar, as wide as its card: a rating is a check (two strokes), 0 a dash (one), nothing after today
        val calendar = (edit.v<ImageView>(R.id.ivReflectCalendar).drawable as BitmapDrawable).bitmap
        // The bitmap is drawn at the card's width.
        assertEquals(edit.v<View>(R.id.cvReflectCalendarCard).width, calendar.width)
        // Each "Path [...]" in the shadow bitmap's description is one mark, and the number of
        // "Point" occurrences inside it gives its strokes: splitting on two occurrences yields
        // three pieces, so 3 - 1 = 2.
        val marks = Regex("Path \\[(.*?)]").findAll(shadowOf(calendar).description)
            .map { it.groupValues[1].split("Point").size - 1 }.toList()
        // today (the last day with a value) stands under its own weekday letter, counted from the locale's first day
        val month: List<Int?> = edit.item.currentMonth // null after today
        // currentMonth holds null after today, so its last non-null index is today.
        val todayIndex = month.indexOfLast { it != null }
        val week = Calendar.getInstance()
        // Today's column is counted from the locale's first weekday: Wednesday (4) with Monday
        // first (2) gives (4 - 2 + 7) % 7 = 2, so index 0 of the month sits in the first column.
        assertEquals((week.get(Calendar.DAY_OF_WEEK) - week.firstDayOfWeek + 7) % 7, todayIndex % 7)
        // There is one mark per day from index 0 to today: a dash for each of the todayIndex - 1
        // unrated days, then checks for yesterday and today; todayIndex 10 gives nine 1s, then 2,
        // 2.
        assertEquals(List(todayIndex - 1) { 1 } + listOf(2, 2), marks)

        edit.v<TextView>(R.id.tvItemName).performClick() // tapping the name edits it
        val name = edit.v<EditText>(R.id.etItemName)
        assertTrue(name.isShown && name.hasFocus())
        name.setText("Read more")
        // Losing focus ends editing: the label takes the new text and the field hides.
        name.clearFocus()
        assertEquals("Read more", edit.text(R.id.tvItemName))
        assertFalse(name.isShown)

        edit.v<ImageView>(R.id.ivEditIcon).performClick() // the icon picker
        // Waits until the picker fragment tagged "dialog" has more than two cells, so the third
        // one can be clicked.
        StandIn.idleUntil { edit.supportFragmentManager.findFragmentByTag("dialog")?.view?.let { (it as GridView).childCount > 2 } == true }
        val grid = edit.supportFragmentManager.findFragmentByTag("dialog")!!.requireView() as GridView
        // The third icon, which shows afterwards as item_book and is stored as "book".
        grid.getChildAt(2).performClick()
        // Picking an icon closes the dialog by itself.
        StandIn.idleUntil { edit.supportFragmentManager.findFragmentByTag("dialog") == null }
        assertEquals(null, edit.supportFragmentManager.findFragmentByTag("dialog"))
        assertEquals(R.drawable.item_book, icon(edit.v(R.id.ivEditIcon)))

        edit.v<View>(R.id.tliCount).performClick()
        // Progress 8 is Every day, the last entry of words.
        edit.v<SeekBar>(R.id.sbSchedule).progress = 8
        // Back with changes saves them; once the screen finishes, it has opened stats and
        // broadcast CONTENT_UPDATE, and the server holds the new values.
        edit.onBackPressed()
        assertTrue(StandIn.idleUntil { edit.isFinishing })
        assertEquals(StatsActivity::class.java.name, next().component!!.className)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "CONTENT_UPDATE" })
        assertEquals(listOf("Read more", "EVERY_DAY", "COUNT", "book"), item(id).values("name", "frequency", "type", "icon"))
    }

    @Test
    fun unchangedOrEmptyEditSendsNothing() {
        StandIn.signIn()
        val id = StandIn.addItem("Read", "ONCE_A_WEEK", "TASK")
        // back before the details arrive: nothing to send
        val early = StandIn.start(Intent(app, EditItemActivity::class.java).putExtra("ITEM_ID_EXTRA", id))
        early.onBackPressed()
        assertTrue(early.isFinishing)
        assertEquals(StatsActivity::class.java.name, next().component!!.className)
        // loaded and left as it was (no icon): nothing is sent, it returns at once
        val edit = editScreen(id)
        // Entering and leaving name editing without typing changes nothing.
        edit.v<TextView>(R.id.tvItemName).performClick()
        edit.v<EditText>(R.id.etItemName).clearFocus()
        edit.onBackPressed()
        // Checked without idling, because with nothing to send the screen finishes at once.
        assertTrue(edit.isFinishing)
        assertEquals(StatsActivity::class.java.name, next().component!!.className)
        // Gives any stray request time to arrive; an icon that is still null shows nothing was
        // sent.
        StandIn.idleUntil(500) { false }
        assertTrue(item(id).isNull("icon"))
    }

    @Test
    fun timeItemLoadsItsWeekAndDeleteSendsRemoveAction() {
        StandIn.signIn()
        val id = StandIn.addItem("Read", "ONCE_A_WEEK", "TIME")
        val start = today.atStartOfDay()
        // The timer starts 5 s after midnight and stops at 65 s, which leaves one 60 s event this
        // week.
        StandIn.call("POST", "/api/item/$id", """{"type":"TIME","time":"${start.plusSeconds(5)}"}""")
        StandIn.call("POST", "/api/item/event", """{"id":null,"stopAt":"${start.plusSeconds(65)}"}""")
        // delete before the details arrive sends the id it was opened with
        val early = StandIn.start(Intent(app, EditItemActivity::class.java).putExtra("ITEM_ID_EXTRA", id))
        early.v<ImageView>(R.id.ivDelete).performClick()
        assertEquals(id, shadowOf(app).broadcastIntents.last { it.action == "REMOVE_ITEM_ACTION" }.getLongExtra("ITEM_ID_EXTRA", 0))
        // Clears earlier logs, so only the second screen's message can match.
        ShadowLog.clear()
        val edit = editScreen(id)
        // a TIME item loads its week's events
        assertTrue(StandIn.idleUntil { ShadowLog.getLogsForTag("EditItemActivity").any { it.msg == "events of item $id this week: 1" } })
        edit.v<ImageView>(R.id.ivDelete).performClick()
        val sent = shadowOf(app).broadcastIntents.last { it.action == "REMOVE_ITEM_ACTION" }
        assertEquals(id, sent.getLongExtra("ITEM_ID_EXTRA", 0))
        assertTrue(edit.isFinishing)
    }

    @Test
    fun groupListsItsChildrenWhichOpenTheirOwnEditScreen() {
        StandIn.signIn()
        val a = StandIn.addItem("Run", "EVERY_DAY", "TIME")
        val b = StandIn.addItem("Swim", "EVERY_DAY", "TIME")
        val start = today.atStartOfDay()
        // 3725 s is 1 h 2 m 5 s; 59 s is under a minute.
        for ((id, secs) in listOf(a to 3725L, b to 59L)) { // tracked today: 1 h 2 m 5 s and 59 s
            // Each timer starts 1 s after midnight and stops secs later, giving one event of that
            // length today.
            StandIn.call("POST", "/api/item/$id", """{"type":"TIME","time":"${start.plusSeconds(1)}"}""")
            StandIn.call("POST", "/api/item/event", """{"id":null,"stopAt":"${start.plusSeconds(1 + secs)}"}""")
        }
        // The group call answers with an array that includes the children; the group is the entry
        // whose type is GROUP.
        val groupId = JSONArray(StandIn.call("POST", "/api/item/group", """{"name":"Sport","items":[$a,$b]}"""))
            .let { l -> (0 until l.length()).map { l.getJSONObject(it) }.first { it.getString("type") == "GROUP" }.getLong("id") }
        val group = editScreen(groupId)
        val list = group.v<RecyclerView>(R.id.rvEditStatItems)
        assertTrue(StandIn.idleUntil { list.childCount == 2 })
        // A group shows none of the calendar, schedule and type controls.
        for (hidden in listOf(R.id.cvReflectCalendarCard, R.id.lsbSchedule, R.id.tlTypeSelection)) assertFalse(group.v<View>(hidden).isShown)
        val rows = (0 until 2).map { list.getChildAt(it) }
        assertEquals(listOf("Run", "Swim"), rows.map { it.findViewById<TextView>(R.id.tvStatName).text.toString() })
        // trackedTimeLabel as the rows show it: hours only from one full hour, leftover seconds dropped
        assertEquals(listOf("1 h 2 m", "0 m"), rows.map { it.findViewById<View>(R.id.iqaItem).findViewById<TextView>(R.id.tvQuickTracked).text.toString() })

        // Tapping a row's title opens that child; rows[1] is Swim, so the intent carries b.
        rows[1].findViewById<View>(R.id.llTitleContainer).performClick()
        val child = editScreen(next().getLongExtra("ITEM_ID_EXTRA", 0).also { assertEquals(b, it) })
        assertEquals("Swim", child.text(R.id.tvItemName))
        child.onBackPressed() // a child returns to its group, not to stats
        assertTrue(child.isFinishing)
        // next() already took the child's intent, so null means back started nothing.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /**
     * childCount counts the row views the RecyclerView has attached, in screen order.
     */
    private fun rows(mark: Activity): List<View> {
        val list = mark.v<RecyclerView>(R.id.rvItems)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
    private fun stars(mark: Activity) = rows(mark).map { it.findViewById<RatingBar>(R.id.rbEvaluation).rating.toInt() }
    /**
     * Reads TallyCount's private filled field by reflection.
     */
    private fun filled(row: View) = TallyCount::class.java.getDeclaredField("filled")
        .apply { isAccessible = true }.getInt(row.findViewById(R.id.tcCurrentProgress))
    /**
     * The date is compared as LocalDate's yyyy-MM-dd text, the form adapter.date holds.
     */
    private fun loaded(mark: MarkEventsActivity, day: LocalDate, stars: List<Int>) {
        // the rows are empty until the adapter is set
        assertTrue(StandIn.idleUntil { stars(mark) == stars && mark.adapter.date == day.toString() })
        // The header shows the day in the default DateFormat; java.sql.Date.valueOf turns the
        // LocalDate into the Date it formats.
        assertEquals(DateFormat.getDateInstance().format(java.sql.Date.valueOf(day)), mark.text(R.id.tvEventsDate))
    }

    @Test
    fun markRatesTheShownDayAndMovesBetweenDays() {
        StandIn.signIn()
        // Read is listed first, then Run; only Run has a rating, 2, and that is yesterday.
        StandIn.addItem("Read", "EVERY_DAY", "NONE")
        val run = StandIn.addItem("Run", "TWICE_A_WEEK", "NONE")
        rate(run, today.minusDays(1), 2)
        val mark = StandIn.start(Intent(app, MarkEventsActivity::class.java)) as MarkEventsActivity
        loaded(mark, today, listOf(0, 0))
        val row = rows(mark)[0]
        assertEquals("Read", row.findViewById<TextView>(R.id.content).text.toString())

        // two changes within half a second: only the last is sent
        val bar = row.findViewById<RatingBar>(R.id.rbEvaluation)
        val looper = shadowOf(Looper.getMainLooper())
        val queue = ApiClient.queue
        bar.rating = 1f
        // A spinner shows while a change waits to be sent.
        assertTrue(row.findViewById<View>(R.id.pbSpinner).isShown)
        // On the looper clock, 1 is set at 0 ms and 3 at 300 ms, then 300 ms pass; that is under
        // the half-second wait after the last change, so the server still holds 0.
        looper.idleFor(Duration.ofMillis(300))
        bar.rating = 3f
        looper.idleFor(Duration.ofMillis(300))
        StandIn.idleUntil(200) { false }
        assertEquals(0, items().getJSONObject(0).optInt("rating")) // nothing sent yet
        // At 500 ms after the last change, 3 is sent, and 1 never is.
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(StandIn.idleUntil { row.findViewById<View>(R.id.ivCheck).isShown })
        assertSame(queue, ApiClient.queue) // the save joins the screen's queue; no new one is started
        assertFalse(row.findViewById<View>(R.id.pbSpinner).isShown)
        // The tally fills one mark for today's rating.
        assertEquals(1, filled(row))
        assertEquals(3, items().getJSONObject(0).getInt("rating"))
        mark.adapter.notifyItemChanged(0) // bound again, as when it scrolls back into view
        assertTrue(StandIn.idleUntil { stars(mark) == listOf(3, 0) })
        // rated again: the count stays and the row, bound again, shows the new rating
        val again = rows(mark)[0]
        again.findViewById<RatingBar>(R.id.rbEvaluation).rating = 4f
        looper.idleFor(Duration.ofMillis(500))
        assertTrue(StandIn.idleUntil { again.findViewById<View>(R.id.ivCheck).isShown })
        assertEquals(4, items().getJSONObject(0).getInt("rating"))
        mark.adapter.notifyItemChanged(0)
        assertTrue(StandIn.idleUntil { stars(mark) == listOf(4, 0) })
        // Rating again leaves the tally at 1 rather than adding a second mark.
        assertEquals(1, filled(rows(mark)[0]))

        mark.v<View>(R.id.ivDatePrev).performClick()
        // Yesterday, Read has 0 and Run has 2.
        loaded(mark, today.minusDays(1), listOf(0, 2))
        mark.v<View>(R.id.ivDateNext).performClick()
        loaded(mark, today, listOf(4, 0))
        mark.v<View>(R.id.tvEventsDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = today.minusDays(1)
        // DatePicker counts months from 0 and LocalDate from 1, hence monthValue - 1.
        picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        loaded(mark, day, listOf(0, 2))
    }
}
