/*
 * Shows a logged-out screen with one button that reopens MainActivity, where sign-in is checked
 * again, and finishes this screen so Back does not return to it.
 */
package xyz.melsavan.reflect.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import xyz.melsavan.reflect.R

class LoggedOutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logged_out)
        supportActionBar?.hide()

        findViewById<Button>(R.id.pbLogBackIn).setOnClickListener {
            startActivity(Intent(this@LoggedOutActivity, MainActivity::class.java))
            finish()
        }
    }
}
