package xyz.melsavan.reflect

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import app.api.ApiClient
import com.google.firebase.auth.FirebaseAuth
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xyz.melsavan.reflect.activity.ConnectionIssueActivity
import xyz.melsavan.reflect.activity.MainActivity
import xyz.melsavan.reflect.activity.MarkEventsActivity
import xyz.melsavan.reflect.activity.StatsActivity
import xyz.melsavan.reflect.activity.TimerActivity
import xyz.melsavan.reflect.pojo.UserDetails

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The manifest's launcher intent; the `!!` fails the test at once if no launcher activity is
     * declared.
     */
    private fun launcher() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Test
    fun newUserSignsInThroughTheStandInAndGetsTheFirstItemGuide() {
        // Touching the server first sets the API URL properties that StandIn checks against
        // ApiClient.itemUrl.
        StandIn.server
        FirebaseAuth.getInstance().signOut()
        val activity = StandIn.follow(launcher())
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        assertEquals(MainActivity::class.java, activity.javaClass)
        // A new guest has no items, so the main screen shows its first-item guide instead of
        // moving on.
        assertEquals(View.VISIBLE, activity.findViewById<LinearLayout>(R.id.llBeginInstruction).visibility)
    }

    @Test
    fun cancelledSignInLeavesTheApp() {
        StandIn.server
        FirebaseAuth.getInstance().signOut()
        // The activity is started without being followed, so the sign-in request it makes stays
        // unanswered.
        val main = StandIn.start(launcher())
        val request = shadowOf(main).nextStartedActivityForResult.intent
        // Answering that request as cancelled, with no data, is the user backing out of sign-in.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertTrue(main.isFinishing)
    }

    @Test
    fun userWithItemsLandsOnStats() {
        StandIn.signIn()
        StandIn.addItem("Read", "ONCE_A_WEEK", "COUNT")
        // Once one item exists on the server, the launcher resolves to the stats screen.
        assertEquals(StatsActivity::class.java, StandIn.follow(launcher()).javaClass)
    }

    @Test
    fun runningTimerLandsOnTheTimer() {
        StandIn.signIn()
        val id = StandIn.addItem("Run", "EVERY_DAY", "TIME")
        // Posting a TIME event stamped now leaves this item's timer running on the server.
        StandIn.call("POST", "/api/item/$id", """{"type":"TIME","time":"${ApiClient.formatDate(java.util.Date())}"}""")
        val activity = StandIn.follow(launcher())
        assertEquals(TimerActivity::class.java, activity.javaClass)
        // The default of 0 means a missing extra would fail the comparison with the real id.
        assertEquals(id, activity.intent.getLongExtra("TIMER_ITEM_ID", 0))
    }

    @Test
    fun reminderIntentLandsOnMarking() {
        StandIn.signIn()
        // The action a reminder uses; it sends the signed-in user straight to the marking screen.
        val intent = Intent(app, MainActivity::class.java).setAction("DIRECT_TO_MARKING")
        assertEquals(MarkEventsActivity::class.java, StandIn.follow(intent).javaClass)
    }

    @Test
    fun requestWithoutTokenIsRefreshedThroughTheSignInAndRetried() {
        StandIn.signIn()
        // Clearing the token makes the first request go out without credentials, so ApiClient has
        // to refresh it through sign-in and retry.
        ApiClient.authToken = null
        var user: UserDetails? = null
        ApiClient.fetchUserDetails(app) { user = it }
        // The callback runs only after the retried request succeeds, which idleUntil waits for
        // while Volley's threads work.
        assertTrue(StandIn.idleUntil { user != null })
        assertNotNull(ApiClient.authToken)
        // The server names the user after the uid of the signed-in Firebase user.
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, user!!.name)
    }

    @Test
    fun itemsFailingAfterATokenRefreshOnTheLastTryStopAtTheConnectionScreen() {
        StandIn.signIn()
        ApiClient.authToken = null // answered as expired; once refreshed, every request fails
        var refetched = 0
        // Port 0 lets the system pick a free port. A request without an authorization header gets
        // 401 and is treated as expired; one with the header comes after a refresh, is counted and
        // gets 503. The length of 2 matches the two-byte `{}` body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { x ->
                val refreshed = x.requestHeaders.containsKey("authorization")
                if (refreshed) refetched++
                x.sendResponseHeaders(if (refreshed) 503 else 401, 2)
                x.responseBody.write("{}".toByteArray())
                x.close()
            }
            start()
        }
        val url = ApiClient.itemUrl
        ApiClient.itemUrl = "http://127.0.0.1:${server.address.port}/api/item"
        try {
            // The final argument of 0 marks this as the last try, so the test expects no further
            // retry after the refresh.
            ApiClient.fetchItems(app, {}, null, 0)
            assertTrue(StandIn.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
            assertEquals(ConnectionIssueActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            // A second of idling with a condition that never holds gives any late retry time to
            // reach the local server.
            StandIn.idleUntil(1000) { false }
            // Zero means no request carrying the refreshed token was ever sent.
            assertEquals(0, refetched)
        } finally {
            ApiClient.itemUrl = url
            server.stop(0)
        }
    }
}
