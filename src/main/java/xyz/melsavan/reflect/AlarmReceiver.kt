/*
 * Decides, on each broadcast it receives, whether to post the daily reminder to reflect. It reads
 * default shared preferences: the "notified" timestamp, the "reminder_enabled" flag and
 * "reminder_time" in minutes since midnight. A notification is posted only when none was recorded
 * today, the reminder is on and the current minute of the day is past the reminder time. Posting
 * stores the current time under "notified", so later broadcasts that day stop at the first check.
 * Tapping the notification opens MainActivity with the action "DIRECT_TO_MARKING".
 */
package xyz.melsavan.reflect

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.format.DateUtils
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager

import java.util.Calendar
import java.util.Date

import xyz.melsavan.reflect.activity.MainActivity

class AlarmReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        // A missing timestamp reads as 0, the epoch, which isToday rejects, so a fresh install
        // goes on to the other checks.
        if (DateUtils.isToday(prefs.getLong("notified", 0))) {
            Log.d("AlarmReceiver", "onReceive: already notified user today")
        } else {
            if (prefs.getBoolean("reminder_enabled", false)) {
                val alarmTime = prefs.getInt("reminder_time", TimePreference.DEFAULT_MINUTES)
                val currentTimeObj = Calendar.getInstance()

                // Converts the clock to the same unit as reminder_time, e.g. 14:30 gives 14*60+30
                // = 870, while the default 540 stands for 09:00.
                val currentTime = currentTimeObj.get(Calendar.HOUR_OF_DAY)*60 + currentTimeObj.get(Calendar.MINUTE)

                // The comparison is strict, so at exactly 09:00 (540 vs 540) nothing is posted;
                // the first broadcast in a later minute posts.
                if (currentTime > alarmTime) {
                    Log.d("AlarmReceiver", "onReceive: notifying user")

                    val buildIntent = Intent(context, MainActivity::class.java).apply {
                        // A receiver context is not an activity, so the start needs a new task;
                        // CLEAR_TASK also drops any existing task of the app first.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        action = "DIRECT_TO_MARKING"
                    }
                    val pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, buildIntent, 0)

                    // From API 26 a notification is tied to a channel, here
                    // "reflect-noti-channel"; older versions build it without one.
                    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Notification.Builder(context, "").setChannelId(
                            "reflect-noti-channel"
                        )
                    } else {
                        Notification.Builder(context)
                    }

                    builder
                        .setContentTitle("Daily reminder to reflect on today's activities")
                        .setSubText("Click here to do that now")
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_stat_name)

                    val notificationManagerCompat = NotificationManagerCompat.from(context)
                    // The fixed id means a new reminder replaces one still showing instead of
                    // stacking beside it.
                    notificationManagerCompat.notify(234325, builder.build())

                    val now = Date()
                    // Recording the time only after posting is what lets the isToday check above
                    // skip the rest of the day.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("notified", now.time).apply()

                    Log.d("AlarmReceiver", "onReceive: notification done")
                } else {
                    Log.d("AlarmReceiver", "onReceive: not yet")
                }
            } else {
                Log.d("AlarmReceiver", "onReceive: alarm is not enabled")
            }

        }
    }

    companion object {
        const val REQUEST_CODE = 0
    }
}
