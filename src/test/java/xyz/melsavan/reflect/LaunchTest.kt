package xyz.melsavan.reflect

import com.firebase.ui.auth.StandInSignInActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xyz.melsavan.reflect.activity.MainActivity

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherActivityOpensTheSignIn() {
        FirebaseAuth.getInstance().signOut()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val signIn = shadowOf(main).nextStartedActivityForResult
        assertEquals(123, signIn.requestCode)
        assertEquals(StandInSignInActivity::class.java.name, signIn.intent.component!!.className)
    }
}
