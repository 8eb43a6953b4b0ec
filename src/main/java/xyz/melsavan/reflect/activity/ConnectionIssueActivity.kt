/*
 * Retry screen with the action bar hidden. The retry button calls ApiClient.checkHealth with the
 * application context, a ConnectionIssueAllGoodAction bound to this activity and the shared
 * StillIssuesAction.instance. Resuming only logs whether the default network is currently active,
 * and leaving through the user hint only logs a message.
 */
package xyz.melsavan.reflect.activity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiClient
import app.actions.ConnectionIssueAllGoodAction
import app.actions.StillIssuesAction
import xyz.melsavan.reflect.R

class ConnectionIssueActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_issue)

        supportActionBar?.hide()

        findViewById<Button>(R.id.pbRetry).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ApiClient.checkHealth(applicationContext, ConnectionIssueAllGoodAction(this@ConnectionIssueActivity), StillIssuesAction.instance)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // isDefaultNetworkActive reflects the current state of the default data network. It is
        // read only for this log.
        Log.d("ConnectionIssueActivity", "onResume: ${cm.isDefaultNetworkActive}")
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d("ConnectionIssueActivity", "onUserLeaveHint: leaving :/");
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

}
