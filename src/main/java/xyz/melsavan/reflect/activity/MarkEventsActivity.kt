/*
 * Shows a list of items to mark for one chosen day, fetched from ApiClient by a date string, and
 * lets the user move a day back or forward or pick a date. Every date change goes through refresh,
 * which compares currentDate with lastLoadedDate to slide the old list out one way and the new
 * list in the other. The two calendars are shared state: currentDate is what the user asked for,
 * and lastLoadedDate is the day whose answer was last applied. Answers whose date string no longer
 * matches currentDate are ignored, so quick taps show only the latest day.
 */
package xyz.melsavan.reflect.activity

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.api.ItemsAdapter
import app.actions.ListVisibilityAnimationListener
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.pojo.ItemEvaluation

class MarkEventsActivity : AppCompatActivity() {

    companion object {
        /**
         * Yields strings like 2024-05-07; the same string is both the request key and the
         * stale-answer check, and it is handed to ItemsAdapter.
         */
        @SuppressLint("SimpleDateFormat")
        val QUERY_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd")
    }

    /**
     * The four slide animations are used in matched pairs: a slide out before the request and the
     * opposite slide in once data arrives.
     */
    lateinit var slideInRight: Animation

    lateinit var slideInLeft: Animation

    lateinit var slideOutLeft: Animation

    lateinit var slideOutRight: Animation

    /**
     * Replaced whole on each accepted answer, never changed in place.
     */
    lateinit var items: List<ItemEvaluation>

    lateinit var adapter: ItemsAdapter

    /**
     * The day shown and queried; the arrows and the date picker change it and then call refresh.
     */
    var currentDate: GregorianCalendar = GregorianCalendar()

    /**
     * Day of the last accepted answer, kept only to choose the slide direction.
     */
    var lastLoadedDate: GregorianCalendar = GregorianCalendar()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mark_events)

        supportActionBar?.hide()

        // Initialize animations
        slideInRight = AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.slide_in_from_right
        )

        slideInLeft = AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.slide_in_from_left
        )

        slideOutLeft = AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.slide_out_to_left
        )

        slideOutRight = AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.slide_out_to_right
        )

        // Set up animation listeners
        slideOutRight.setAnimationListener(
            ListVisibilityAnimationListener(
                this,
                View.GONE
            )
        )

        // Both slide-outs get a GONE listener and both slide-ins a VISIBLE one, so the list hides
        // on leaving and shows on arrival.
        slideOutLeft.setAnimationListener(
            ListVisibilityAnimationListener(
                this,
                View.GONE
            )
        )

        slideInLeft.setAnimationListener(
            ListVisibilityAnimationListener(
                this,
                View.VISIBLE
            )
        )

        slideInRight.setAnimationListener(
            ListVisibilityAnimationListener(
                this,
                View.VISIBLE
            )
        )

        // Refresh the current content
        refresh()

        // Setup the list
        findViewById<RecyclerView>(R.id.rvItems).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Setup date control listeners
        findViewById<TextView>(R.id.tvEventsDate).setOnClickListener {
            // Calendar and DatePickerDialog both count months from zero, so values pass straight
            // through both ways.
            val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                currentDate.set(year, month, day)
                refresh()
            }
            val year = currentDate.get(Calendar.YEAR)
            val month = currentDate.get(Calendar.MONTH)
            val day = currentDate.get(Calendar.DAY_OF_MONTH)
            DatePickerDialog(it.context, dateSetListener, year, month, day).show()
        }

        findViewById<ImageView>(R.id.ivDateNext).setOnClickListener {
            // add rolls over month and year ends, e.g. the 31st plus one becomes the 1st of the
            // next month.
            currentDate.add(Calendar.DATE, 1)
            refresh()
        }

        findViewById<ImageView>(R.id.ivDatePrev).setOnClickListener {
            currentDate.add(Calendar.DATE, -1)
            refresh()
        }
    }

    /**
     * Refreshes the list data and UI
     */
    fun refresh() {
        // Animate old view with slide to the corresponding direction
        if (currentDate.time.before(lastLoadedDate.time))
            // Going back a day makes currentDate earlier, so the list leaves to the right and the
            // new one later enters from the left; choosing the same day again plays no slide.
            findViewById<LinearLayout>(R.id.llItemListContainer).startAnimation(slideOutRight)
        else if (currentDate.time.after(lastLoadedDate.time))
            findViewById<LinearLayout>(R.id.llItemListContainer).startAnimation(slideOutLeft)

        // Taken before the request so the callback can tell whether currentDate moved while it
        // waited.
        val queryDate = QUERY_DATE_FORMAT.format(currentDate.time)
        ApiClient.fetchItems(applicationContext, { newItems ->
            // An answer for a date that is no longer the current one is dropped
            if (queryDate != QUERY_DATE_FORMAT.format(currentDate.time)) return@fetchItems

            // On response retrieval
            // Set the items list reference to the new data
            items = newItems

            // Reset the adapter with new data
            adapter = ItemsAdapter(items, queryDate)

            // Apply the adapter to the RecyclerView
            findViewById<RecyclerView>(R.id.rvItems).adapter = adapter

            // Apply new UI
            if (currentDate.time.before(lastLoadedDate.time))
                findViewById<LinearLayout>(R.id.llItemListContainer).startAnimation(slideInLeft)
            else if (currentDate.time.after(lastLoadedDate.time))
                // lastLoadedDate is updated only after both comparisons, since updating it first
                // would make them always equal; setting time copies the instant, so later adds to
                // currentDate leave it alone.
                findViewById<LinearLayout>(R.id.llItemListContainer).startAnimation(slideInRight)

            // Update last loaded date
            lastLoadedDate.time = currentDate.time
        }, queryDate)

        // Update the events date text view
        findViewById<TextView>(R.id.tvEventsDate).text = DateFormat.getDateInstance().format(currentDate.time)
    }

    /**
     * Intercept back button press in order to go the stats page
     */
    override fun onBackPressed() {
        // finishAffinity closes this activity and the ones below it in the task, so back leads to
        // a fresh stats screen instead of earlier screens.
        startActivity(Intent(this, StatsActivity::class.java))
        finishAffinity()
    }
}
