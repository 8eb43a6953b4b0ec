/*
 * Schedules a daily reminder broadcast, checked when the device is unlocked or when an intent
 * carries CHECK_ALARM set to true. The alarm is set only if the reminder preference is on, no
 * matching alarm PendingIntent exists yet, and today's reminder minute has not passed. Whether an
 * alarm exists is detected with the same action string and request code 0 that setReminder uses,
 * so both places must keep them identical.
 */
package xyz.melsavan.reflect

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.preference.PreferenceManager
import java.util.Calendar

class WakeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only check the reminder when the user unlocks the device or an alarm check is requested
        if (Intent.ACTION_USER_PRESENT != intent.action && !intent.getBooleanExtra("CHECK_ALARM", false)) {
            return
        }

        var sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val reminderEnabled = sharedPreferences.getBoolean("reminder_enabled", false)
        // Minutes since midnight, for example 510 for 08:30. An absent key gives the 09:00 that
        // the settings show.
        val reminderTimeMinutes = sharedPreferences.getInt("reminder_time", TimePreference.DEFAULT_MINUTES)

        // FLAG_NO_CREATE returns null instead of creating the pending intent, so this tells whether the alarm exists
        var pendingAlarm = PendingIntent.getBroadcast(
            context, 0,
            Intent("xyz.melsavan.reflect.MY_TIMER"), PendingIntent.FLAG_NO_CREATE
        )
        val alarmSet = pendingAlarm != null
        // Example: reminder 510 (08:30) and now 08:31 gives 511 > 510, so nothing is scheduled
        // until a later check. At exactly 08:30 the time counts as not passed.
        if (reminderEnabled && !alarmSet && !timeHasPassed(reminderTimeMinutes)) {
            setReminder(context, reminderTimeMinutes)
            return
        }
        if (!reminderEnabled && alarmSet) {
            // TODO cancel alaram
            Log.d(TAG, "TODO remove alaram")
        }
    }

    /**
     * Compares only local hour and minute as minutes since midnight; seconds are ignored, and an
     * equal minute returns false.
     */
    private fun timeHasPassed(reminderTimeMinutes: Int): Boolean {
        val now = Calendar.getInstance()
        val currentMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        Log.d(TAG, "timeHasPassed: compare " + currentMinutes + " - " + reminderTimeMinutes)
        return currentMinutes > reminderTimeMinutes
    }

    /**
     * Example: 510 gives hour 8 and minute 30. The calendar keeps today's date and the current
     * seconds, because only hour and minute are set. It is reached only when that time has not
     * passed, so the first trigger falls today. It then repeats every INTERVAL_DAY, with inexact
     * delivery times chosen by the system.
     */
    private fun setReminder(context: Context, reminderTimeMinutes: Int) {
        Log.d(TAG, "reset alarm")
        val hour = reminderTimeMinutes / 60
        val minute = reminderTimeMinutes % 60
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Flags 0 creates the PendingIntent, or reuses a matching one, which is the one the
        // FLAG_NO_CREATE check looks up.
        val alarmIntent = PendingIntent.getBroadcast(context, 0, Intent("xyz.melsavan.reflect.MY_TIMER"), 0)
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, alarmIntent)
        Log.d(TAG, "setAlarm: alarm set for hour: " + hour + " minute: " + minute)
    }


    companion object {
        val TAG = "WakeReceiver"
    }

}
