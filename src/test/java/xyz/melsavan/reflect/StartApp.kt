package xyz.melsavan.reflect

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start host (README: `mvn -B -q test -Dtest=StartApp`): starts the stand-in server, launches the
 * manifest's launcher activity under Robolectric, signs in through the stand-in when asked, follows the
 * activities the app starts and prints the one it rests on with its texts, saving target/start-screen.png where
 * Robolectric's native graphics runs (pom.xml's start-picture profile).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Server: " + StandIn.server.baseUrl())
        try {
            val activity = StandIn.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            println("Resting on: " + activity.javaClass.name)
            StandIn.texts(activity).forEach { println("  " + it) }
            if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
                val root = activity.window.decorView
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screen: target/start-screen.png")
            } else {
                println("No picture: Robolectric's native graphics has no library for this machine")
            }
        } finally {
            StandIn.server.stop()
        }
    }
}
