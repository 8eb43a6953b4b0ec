package xyz.melsavan.reflect

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.util.Log

import app.api.JobSchedulingKt.scheduleJob

class AlarmJobService : JobService() {
    override fun onStopJob(params: JobParameters?): Boolean {
        Log.d("AlarmJobService", "onStopJob: ")
        return true
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        Log.d("AlarmJobService", "onStartJob: broadcast wake")
        sendBroadcast(Intent(applicationContext, AlarmReceiver::class.java))
        scheduleJob(applicationContext)
        // The work is done on return, so the system can release the job.
        return false
    }
}
