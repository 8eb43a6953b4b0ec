/*
 * Robolectric tests for the daily reminder: MainActivity schedules a job and a daily alarm, a boot
 * broadcast leads to the job that posts the notification, and AlarmReceiver and
 * ACTION_USER_PRESENT decide whether to notify or to set the alarm. The time is stored as minutes
 * since midnight in "reminder_time" and switched on by "reminder_enabled", both written directly
 * to the default preferences. The tests read the scheduler, alarm and notification state through
 * Robolectric shadows.
 */
package xyz.melsavan.reflect

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import java.time.Duration
import java.time.ZoneOffset
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import xyz.melsavan.reflect.activity.MarkEventsActivity

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The JobScheduler service, whose pending list the tests read and edit.
     */
    private val jobs = app.getSystemService(JobScheduler::class.java)
    /**
     * Getters, so each read sees the alarms and notifications as they are at that moment.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Robolectric's framework clock starts in 1970; the receivers' own clock (and a device's) is the real one. */
    @Before
    fun realClock() = ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis()))

    /** Turns the reminder on for the given minutes from now (the receivers read the real clock). */
    private fun remindIn(minutes: Int): Int {
        val now = Calendar.getInstance()
        // Minutes since midnight: at 10:30, remindIn(2) stores 632 and remindIn(-2) stores 628.
        val at = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + minutes
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("reminder_enabled", true).putInt("reminder_time", at).commit()
        return at
    }

    private fun send(intent: Intent) {
        app.sendBroadcast(intent)
        // Runs what the broadcast posted to the main looper before the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the pending job as the system does: it leaves the pending list and its service starts; true while it says it works on. */
    private fun runJob(): Boolean {
        // single() fails the test unless exactly one job is pending.
        val job = jobs.allPendingJobs.single()
        // The job is cancelled first, as the system removes a job it runs, so whatever is pending
        // afterwards was scheduled anew.
        jobs.cancel(job.id)
        // The service class comes from the job itself, and onStartJob gets null for its
        // parameters.
        val working = Robolectric.buildService(Class.forName(job.service.className) as Class<AlarmJobService>).create().get().onStartJob(null)
        shadowOf(Looper.getMainLooper()).idle()
        return working
    }

    @Test
    fun mainActivitySchedulesTheJobOnceAndSetsTheAlarmForLaterToday() {
        StandIn.signIn()
        val at = remindIn(2)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        StandIn.follow(launcher)
        val job = jobs.allPendingJobs.single()
        assertEquals(AlarmJobService::class.java.name, job.service.className)
        StandIn.follow(launcher)
        // Launching again keeps the same pending job.
        assertSame(job, jobs.allPendingJobs.single())
        val alarm = alarms.single()
        val expected = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, at / 60); set(Calendar.MINUTE, at % 60) }
        // Compared in whole minutes, since only the hour and minute are set on expected.
        assertEquals(expected.timeInMillis / 60_000, alarm.triggerAtTime / 60_000)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        assertEquals("xyz.melsavan.reflect.MY_TIMER", shadowOf(alarm.operation).savedIntent.action)
    }

    @Test
    fun afterBootTheJobPostsTheReminderWhoseTapOpensMarking() {
        StandIn.signIn()
        // Two minutes ago, so the reminder is already due.
        remindIn(-2)
        send(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertFalse(runJob()) // done when it returns, so the system lets the job go
        val notification = notifications.single()
        assertEquals("reflect-noti-channel", notification.channelId)
        // runJob cancelled the job that ran, so this one was scheduled again.
        assertEquals(1, jobs.allPendingJobs.size)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MarkEventsActivity::class.java, StandIn.follow(tap).javaClass)
    }

    @Test
    fun anUnsetReminderTimeIsTheNineOClockTheSettingsShow() {
        val zone = TimeZone.getDefault()
        // a zone in which it is now four o'clock: after midnight, before nine
        val offset = Math.floorMod(4 * 60 - (System.currentTimeMillis() / 60_000 % 1440).toInt(), 1440).let { if (it > 720) it - 1440 else it }
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)))
        try {
            // No reminder_time is stored, so the default time applies.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("reminder_enabled", true).commit()
            send(Intent(app, AlarmReceiver::class.java))
            // At four o'clock the default nine has not come yet, so nothing is posted.
            assertTrue(notifications.isEmpty())
            send(Intent(Intent.ACTION_USER_PRESENT))
            val at = Calendar.getInstance().apply { timeInMillis = alarms.single().triggerAtTime }
            assertEquals(listOf(9, 0), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))
        } finally {
            // Restored so that later tests keep the original zone.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun reminderComesOnceADayAndNotBeforeItsTimeAndNoAlarmIsSetForAPassedTime() {
        val alarmReceiver = Intent(app, AlarmReceiver::class.java)
        remindIn(2)
        send(alarmReceiver)
        assertTrue(notifications.isEmpty())
        remindIn(-2)
        send(alarmReceiver)
        assertEquals(1, notifications.size)
        app.getSystemService(NotificationManager::class.java).cancelAll()
        // A second due broadcast on the same day posts nothing, even after the first notification
        // was dismissed.
        send(alarmReceiver)
        assertTrue(notifications.isEmpty())
        send(Intent(Intent.ACTION_USER_PRESENT))
        // The time has already passed today, so no alarm is set.
        assertTrue(alarms.isEmpty())
    }
}
