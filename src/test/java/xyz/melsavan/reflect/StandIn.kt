package xyz.melsavan.reflect

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.ApiClient
import com.firebase.ui.auth.StandInSignInActivity
import com.google.firebase.auth.FirebaseAuth
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.RestServer

/** Drives the app against the stand-in server and sign-in, as Android would: shared by the start host and tests. */
object StandIn {
    /** One server per class loader; the setting points ApiClient at it before ApiClient builds its URLs. */
    val server: RestServer = RestServer.start().also {
        System.setProperty("reflect.api.url", it.baseUrl() + "/api")
        System.setProperty("reflect.health.url", it.baseUrl() + "/actuator/health")
        check(ApiClient.itemUrl.startsWith(it.baseUrl())) { "ApiClient was loaded before the server started" }
    }

    /** Signs a new guest in and hands its token to the app, as MainActivity does. */
    fun signIn(): String {
        server
        FirebaseAuth.getInstance().signOut()
        FirebaseAuth.getInstance().signInAnonymously()
        ApiClient.authToken = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result.token
        return ApiClient.authToken
    }

    /** A request of the signed-in user straight to the server, for setting up data; returns the body. */
    fun call(method: String, path: String, body: String? = null): String {
        val conn = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.setRequestProperty("authorization", "Bearer " + ApiClient.authToken)
        if (body != null) {
            conn.doOutput = true
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        check(conn.responseCode == 200) { "$method $path: ${conn.responseCode}" }
        return conn.inputStream.use { String(it.readBytes()) }
    }

    /** Creates an item of the signed-in user on the server; returns its id. */
    fun addItem(name: String, frequency: String, type: String): Long =
        JSONObject(call("POST", "/api/item", """{"name":"$name","frequency":"$frequency","type":"$type"}""")).getLong("id")

    /** Runs the main looper until the condition holds, while Volley's threads work; false at the deadline. */
    fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(10)
        }
        return false
    }

    /**
     * Starts the activity of the intent and follows every activity the app starts until it rests for
     * a second; sign-in requests are answered through the stand-in screen as a guest.
     */
    fun follow(intent: Intent, timeoutMs: Long = 15000): Activity {
        server
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var current = start(intent)
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            val next = if (idleUntil(1000) { app.peekNextStartedActivity() != null }) app.nextStartedActivity else break
            if (next.component?.className == StandInSignInActivity::class.java.name) {
                val signIn = start(next)
                signIn.window.decorView.findViewWithTag<View>(StandInSignInActivity.ANONYMOUS).performClick()
                shadowOf(current).receiveResult(next, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
            } else {
                current = start(next)
            }
        }
        return current
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** The texts the activity shows, in layout order. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }
}
