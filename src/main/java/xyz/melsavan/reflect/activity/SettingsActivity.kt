/*
 * Hosts the settings screen, whose fragment is built with a callback that signs out through AuthUI
 * and passes the result to LogoutSuccessListener. The fragment asks for confirmation before
 * calling that callback. It opens a custom dialog for TimePreference entries. For anonymous users
 * it offers Google sign-in, and the returned ID token is linked to the current Firebase user. Each
 * resume, and each finished link, shows or hides that option again.
 */
package xyz.melsavan.reflect.activity

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.actions.LogoutSuccessListener
import com.firebase.ui.auth.AuthUI
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.TimePreference

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        supportActionBar?.hide()

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings, SettingsFragment {
                // Logout of sign-in services and app
                AuthUI.getInstance().signOut(this).addOnCompleteListener(LogoutSuccessListener(this))
            })
            .commit()
    }

    // The default gives the no-argument constructor that restoring the fragment needs; onCreate
    // then replaces the restored fragment with one that signs out.
    class SettingsFragment(
        val logoutCall: () -> Unit = {}
    ) : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
        }

        // The preference library has no dialog of its own for TimePreference.
        override fun onDisplayPreferenceDialog(preference: Preference) {
            // Every other preference type keeps the library's default dialog.
            if (preference !is TimePreference) return super.onDisplayPreferenceDialog(preference)
            TimePreference.TimeDialog().apply {
                // The dialog gets the preference key as an argument and this fragment as its
                // target, so it can find which preference to update.
                arguments = Bundle().apply { putString("key", preference.key) }
                setTargetFragment(this@SettingsFragment, 0)
            }.show(parentFragmentManager, "reminder_time")
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // super.onCreate runs onCreatePreferences, so the preferences exist only after this
            // call; the !! below throws if the XML lacks either key.
            super.onCreate(savedInstanceState)

            // Prompt user for logout
            findPreference<Preference?>("logout_key")!!.setOnPreferenceClickListener {
                context!!.let {
                    with(AlertDialog.Builder(it)) {
                        setMessage("Are you sure you want to logout?")
                        setPositiveButton("Yes") { _, _ -> logoutCall() }
                        setNegativeButton("Cancel") { _, _ -> }
                        create()
                    }.show()
                }
                // Returning true marks the click as handled.
                true
            }

            findPreference<Preference?>("bind_anon_to_google")!!.setOnPreferenceClickListener {
                val gso = with(GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)) {
                    // Asking for an ID token with the web client id is what lets onActivityResult
                    // build a Firebase credential from the account.
                    requestIdToken(getString(R.string.default_web_client_id))
                    requestEmail()
                    build()
                }

                context!!.let {
                    with(GoogleSignIn.getClient(it, gso)) {
                        with(signInIntent) {
                            // This request code must match the check in onActivityResult.
                            startActivityForResult(this, 1234)
                            true
                        }
                    }
                }
            }
        }

        override fun onResume() {
            super.onResume()
            updateBindPreference()
        }

        // Shows the Google binding option only to anonymous users
        fun updateBindPreference() = FirebaseAuth.getInstance().currentUser.also { user ->
            findPreference<Preference?>("bind_anon_to_google")?.let {
                // A signed-out state (null user) hides the option as well.
                it.isVisible = user?.isAnonymous ?: false
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == 1234 && resultCode == RESULT_OK) {
                // getResult rethrows a failed sign-in as ApiException; only the ID token goes into
                // the credential, and the access token is null.
                GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)!!.let { account ->
                    val credential = GoogleAuthProvider.getCredential(
                        account.idToken,
                        null
                    )
                    // Linking adds Google sign-in to the existing anonymous account instead of
                    // creating a new user.
                    FirebaseAuth.getInstance().currentUser!!.apply {
                        linkWithCredential(credential).addOnCompleteListener {
                            // Runs whether linking succeeds or fails; on success the user is no
                            // longer anonymous, so the option hides.
                            updateBindPreference()
                        }
                    }
                }
                // Logged as soon as linking starts, before its result is known.
                Log.d("SettingsActivity", "onActivityResult: started linking")
            }
        }
    }
}
