/*
 * Sets up notifications and background work, then routes the user by their Firebase sign-in state.
 * onCreate creates the notification channel on Android O and later, schedules a job, wires the
 * create-item button and broadcasts an alarm check to WakeReceiver. Each onResume checks for a
 * signed-in user. With one, checkAuthState refreshes the ID token, stores it in ApiClient, and
 * either opens MarkEventsActivity or fetches the user details. Without one, it starts the
 * FirebaseUI sign-in flow under request code 123, and the result returns through onActivityResult.
 */
package xyz.melsavan.reflect.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Button
import app.api.ApiClient
import app.actions.RunningTimerRedirect
import app.api.JobSchedulingKt.scheduleJob
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.WakeReceiver

class MainActivity : BaseActivity(){
    companion object {
        const val defaultId = 0
    }

    /** Hands this activity to the callback that picks the screen once the user details load. */
    class UserDetailsLoader(@JvmField val activity: MainActivity)

    /**
     * When directToMarking is true, the user-details fetch is skipped and MarkEventsActivity opens
     * directly. With no current user, tokenTask is null, no listener is attached, and nothing
     * happens.
     */
    fun checkAuthState(directToMarking: Boolean){
        //ensure we are still logged in
        val user = FirebaseAuth.getInstance().currentUser
        /**
         * Passing true forces Firebase to fetch a fresh token from its server instead of reusing a
         * cached one, so a revoked or expired session fails here.
         */
        val tokenTask = user?.getIdToken(true)
        tokenTask?.addOnSuccessListener {
            ApiClient.authToken = it.token!!
            when(directToMarking){
                true -> {
                    val nextActivity = Intent(this@MainActivity, MarkEventsActivity::class.java)
                    startActivity(nextActivity)
                    finish()
                } else -> {
                //when a valid ID token is available
                ApiClient.fetchUserDetails(applicationContext,
                    RunningTimerRedirect(UserDetailsLoader(this@MainActivity)))
                }
            }
        }
        /**
         * Any token failure opens ConnectionIssueActivity. This activity is not finished, so it
         * stays underneath.
         */
        tokenTask?.addOnFailureListener {
            val nextActivity = Intent(applicationContext, ConnectionIssueActivity::class.java)
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(nextActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        supportActionBar?.hide()



        // Notification channels exist only from API 26. Calling createNotificationChannel again
        // with the same ID does not create a second channel, so repeating it on each onCreate is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel("reflect-noti-channel", name, importance)
            mChannel.description = descriptionText
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }

        scheduleJob(this.applicationContext)

        findViewById<Button>(R.id.pbCreateItem).setOnClickListener { _ ->
            val intent = Intent(this@MainActivity, CreateItemActivity::class.java)
            intent.putExtra("FIRST_ITEM", true)
            startActivity(intent)
        }

        //ensure alarm is set for any events that were scheduled in time
        sendBroadcast(Intent(applicationContext, WakeReceiver::class.java)
            .putExtra("CHECK_ALARM", true))
    }

    override fun onResume() {
        super.onResume()

        // getIntent returns the launching intent unless setIntent replaces it, so this action is
        // read again on every resume.
        val markEvents = this.intent.action == "DIRECT_TO_MARKING"

        //check if user is logged in
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            checkAuthState(markEvents)
        } else {
            // Offers Google and anonymous sign-in. The result comes back to onActivityResult under
            // request code 123.
            startActivityForResult(
                AuthUI
                    .getInstance()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(
                        listOf(
                            AuthUI.IdpConfig.GoogleBuilder().build(),
                            AuthUI.IdpConfig.AnonymousBuilder().build()
                        )
                    )
                    .setTheme(R.style.FirebaseUI)
                    .setTosAndPrivacyPolicyUrls(
                        "https://legal.example/terms",
                        "https://legal.example/privacy"
                    )
                    .build(),
                123
            )
        }
    }


    /**
     * Only request 123 (sign-in) is handled. A cancelled or failed sign-in closes this screen, as
     * onResume would otherwise ask for sign-in again.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            (123) -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        Log.d("MainActivity", "onActivityResult: login success")
                        // After sign-in, the user always goes to the user-details path here.
                        // onResume runs after this call and, with a user now present, calls
                        // checkAuthState again using the intent's action.
                        checkAuthState(false)
                    }
                    else -> {
                        Log.d("MainActivity", "onActivityResult: failed to login")
                        finish()
                    }
                }
            }
            else -> {
                // Any other request code is only logged, and the activity stays open.
                Log.d("MainActivity", "onActivityResult: nothing to do with $requestCode with result $resultCode")
            }

        }
    }
}
