/*
 * On boot-complete broadcasts, passes the context to scheduleJob; !! makes a null context throw
 * before the call.
 */
package xyz.melsavan.reflect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import app.api.JobSchedulingKt.scheduleJob

class BootCompleteReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("BootCompleteReceiver", "onReceive: boot complete")
        scheduleJob(context!!)
    }
}
