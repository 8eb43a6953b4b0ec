/*
 * Robolectric tests for SettingsActivity and the screens around it: the reminder switch and time,
 * logging out and back in, linking an anonymous user to Google, and the retry on
 * ConnectionIssueActivity. Settings rows are found by their visible title and clicked through tap.
 * Sign-in state lives in ApiClient and FirebaseAuth, and the tests read both after each action.
 */
package xyz.melsavan.reflect

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import com.firebase.ui.auth.StandInSignInActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.server.RestServer
import xyz.melsavan.reflect.activity.ConnectionIssueActivity
import xyz.melsavan.reflect.activity.LoggedOutActivity
import xyz.melsavan.reflect.activity.MainActivity
import xyz.melsavan.reflect.activity.SettingsActivity

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The view and all its descendants, depth first, with each parent before its children.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf()

    /** Taps the settings row with the title. */
    private fun tap(activity: Activity, title: String) {
        // first throws if no TextView shows the title, which fails the test.
        var row = views(activity.window.decorView).first { it is TextView && it.text == title }
        // Climbs to the view directly under the RecyclerView, the whole row, which takes the click
        // rather than its title.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun settings() = StandIn.start(Intent(app, SettingsActivity::class.java))

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun reminderSwitchAndTimeAreStoredAndTheTimeShows() {
        StandIn.signIn()
        val activity = settings()
        // Switches the reminder on; this is checked below as reminder_enabled.
        tap(activity, "Daily reminder")
        tap(activity, "Reminder time")
        val picker = views(latestDialog().window!!.decorView).filterIsInstance<TimePicker>().single()
        // The picker opens at nine when no time is stored.
        assertEquals(9, picker.hour)
        picker.hour = 7
        picker.minute = 45
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertTrue(prefs.getBoolean("reminder_enabled", false))
        // 7 h 45 min is stored as 465 minutes since midnight.
        assertEquals(7 * 60 + 45, prefs.getInt("reminder_time", 0))
        // The row shows the stored time as HH:mm.
        assertTrue("07:45" in StandIn.texts(activity))
    }

    @Test
    fun logoutClearsTheTokenAndLoggingBackInSignsInAgain() {
        StandIn.signIn()
        // Recreated as on rotation, so the logout has to work from the new instance.
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().recreate().get() // built again, as on turning
        tap(activity, "Log out")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(StandIn.idleUntil { activity.isFinishing })
        // Both the API token and the Firebase user are cleared.
        assertNull(ApiClient.authToken)
        assertNull(FirebaseAuth.getInstance().currentUser)
        val loggedOut = StandIn.start(shadowOf(app).nextStartedActivity)
        assertEquals(LoggedOutActivity::class.java, loggedOut.javaClass)
        loggedOut.findViewById<Button>(R.id.pbLogBackIn).performClick()
        // Logging back in leads to MainActivity with a signed-in user and a new token.
        assertEquals(MainActivity::class.java, StandIn.follow(shadowOf(app).nextStartedActivity).javaClass)
        assertNotNull(FirebaseAuth.getInstance().currentUser)
        assertNotNull(ApiClient.authToken)
    }

    @Test
    fun anonymousUserLinksToGoogleAndTheOptionHides() {
        StandIn.signIn()
        val user = FirebaseAuth.getInstance().currentUser!!
        val activity = settings()
        tap(activity, "Link to Google account")
        // The link request is captured as an intent for result, started by hand, and its result is
        // fed back.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val signIn = StandIn.start(request)
        signIn.window.decorView.findViewWithTag<View>(StandInSignInActivity.GOOGLE).performClick()
        shadowOf(activity).receiveResult(request, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        assertTrue(StandIn.idleUntil { "Link to Google account" !in StandIn.texts(activity) })
        // Linking keeps the same user object and makes it non-anonymous.
        assertSame(user, FirebaseAuth.getInstance().currentUser)
        assertFalse(user.isAnonymous)
    }

    @Test
    fun retryClosesTheConnectionScreenOnlyWhenTheServerIsUp() {
        StandIn.signIn()
        val activity = StandIn.start(Intent(app, ConnectionIssueActivity::class.java))
        val retry = activity.findViewById<Button>(R.id.pbRetry)
        val url = ApiClient.HEALTH_URL
        // A server started and stopped at once leaves a URL where nothing answers.
        ApiClient.HEALTH_URL = RestServer.start().apply { stop() }.baseUrl() + "/actuator/health"
        try {
            retry.performClick()
            // The failed retry is logged and the screen stays open.
            assertTrue(StandIn.idleUntil { ShadowLog.getLogsForTag("ConnectionIssueActivity").any { it.msg == "still issues: " } })
            assertFalse(activity.isFinishing)
        } finally {
            // Restored in finally so that later requests use the original URL.
            ApiClient.HEALTH_URL = url
        }
        // With the original URL the health check succeeds and the screen closes.
        retry.performClick()
        assertTrue(StandIn.idleUntil { activity.isFinishing })
    }
}
