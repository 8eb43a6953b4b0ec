/*
 * Shows a running stopwatch for one item and lets the user stop it. Each onResume fetches the item
 * (id from the TIMER_ITEM_ID extra) and either sets the Chronometer base from the item's
 * timerStartAt or, when that is null, finishes and opens StatsActivity. Tapping the stop image
 * halts the display, logs the elapsed milliseconds to analytics and passes the item's
 * runningEventId to ApiClient.stopEvent. If the item has not been fetched yet, the tap fetches it
 * first.
 */
package xyz.melsavan.reflect.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.widget.Chronometer
import android.widget.ImageView
import app.api.ApiClient
import app.actions.TimerCompletedLambda
import com.google.firebase.analytics.FirebaseAnalytics
import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.TimerService
import xyz.melsavan.reflect.pojo.ItemDetails
import java.text.SimpleDateFormat
import java.util.Date

class TimerActivity : BaseActivity() {

    lateinit var item: ItemDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timer)
        this.supportActionBar?.hide()

        // A base of now makes the display read zero until onResume's fetch supplies the real start
        // time.
        findViewById<Chronometer>(R.id.cmTimer).base = SystemClock.elapsedRealtime()

        findViewById<ImageView>(R.id.ivTimerStop).setOnClickListener {
            findViewById<Chronometer>(R.id.cmTimer).stop()

            val elapsedTime = SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.cmTimer).base
            val bundle = Bundle()
            bundle.putLong("tracked_ms", elapsedTime)
            FirebaseAnalytics.getInstance(this@TimerActivity).logEvent("timer_stopped", bundle)

            // Only a fetch callback sets item, so a tap before onResume's fetch returns must fetch
            // the item itself before using it.
            if (!this@TimerActivity::item.isInitialized) {
                ApiClient.initQueue(this@TimerActivity.applicationContext)
                val itemId = getIntent().getLongExtra("TIMER_ITEM_ID", 0L)
                ApiClient.fetchItemDetails(itemId, {
                    this@TimerActivity.item = it
                    startRunningTimer(this@TimerActivity)
                }, true)
            } else {
                startRunningTimer(this@TimerActivity)
            }
        }

        val intent = Intent(applicationContext, TimerService::class.java)
        // From API 26 the service is started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    /**
     * Does not call super, so the back button leaves this screen open.
     */
    override fun onBackPressed() {
        Log.d("TimerActivity", "onBackPressed: maybe show notification?")
    }

    override fun onResume() {
        super.onResume()
        // A missing extra yields id 0.
        val itemId = getIntent().getLongExtra("TIMER_ITEM_ID", 0L)
        ApiClient.initQueue(this@TimerActivity.applicationContext)
        ApiClient.fetchItemDetails(itemId, {
            this@TimerActivity.item = it
            if (it.timerStartAt == null) {
                // Timer already stopped: go to stats instead
                finish()
                val intent = Intent(this@TimerActivity.applicationContext, StatsActivity::class.java)
                startActivity(intent)
            } else {
                findViewById<Chronometer>(R.id.cmTimer).base = elapsedSinceStart(it.timerStartAt)
                findViewById<Chronometer>(R.id.cmTimer).start()
            }
        }, true)
    }

    companion object {

        /**
         * The pattern has no zone, so parsing uses the device's default time zone and locale.
         */
        @SuppressLint("ConstantLocale")
        @JvmField
        val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

        /**
         * Requires item to be set and its runningEventId non-null, or the !! throws.
         */
        fun startRunningTimer(activity: TimerActivity) {
            ApiClient.stopEvent(activity.item.runningEventId!!, true, TimerCompletedLambda(activity))
        }

        @JvmStatic
        fun elapsedSinceStart(timerStartAt: String?): Long {
            val startTime = timerStartAt?.let {
                val date = isoDateFormat.parse(it)
                Date().time - date.time
            } ?: 0L
            return SystemClock.elapsedRealtime() - startTime
        }

    }

}
