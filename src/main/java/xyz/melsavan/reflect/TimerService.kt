/*
 * Keeps the app running as a foreground service with an ongoing timer notification that opens
 * MainActivity when tapped. Each start logs the optional item name, builds the notification and
 * calls startForeground. On Android O and later a low-importance channel is created first, because
 * the channel-aware builder needs its ID there. Older versions use the builder without a channel.
 * Binding is not offered, since onBind returns null, so the service runs only through start calls.
 */
package xyz.melsavan.reflect

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.util.Log
import xyz.melsavan.reflect.activity.MainActivity

class TimerService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("TimerService", "onStartCommand: started?")

        // The name stays an empty string when the intent is null or has no TIMER_ITEM_NAME extra;
        // it is only logged.
        var itemName: String? = ""
        if (intent != null && intent.hasExtra("TIMER_ITEM_NAME")) {
            itemName = intent.getStringExtra("TIMER_ITEM_NAME")
        }

        Log.d("TimerService", "onStartCommand: with name ${itemName}")

        val notificationIntent = Intent(this, MainActivity::class.java)
        // Request code 0 with the same target intent means repeated starts reuse one matching
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)

        val notificationBuilder : Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "Reflect timer"
            val channelId = "reflectTimerChannel"
            val chan = NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW)
            chan.lightColor = Color.BLUE
            chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val manager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            // Creating a channel with an existing ID does not add a second channel, so this can
            // run on every start.
            manager.createNotificationChannel(chan)

            notificationBuilder = Notification.Builder(this, channelId)
        } else {
            notificationBuilder = Notification.Builder(this)
        }
        val notification = notificationBuilder.setContentTitle(getText(R.string.timer_running_title))
            .setContentText(getText(R.string.timer_running_content))
            .setSmallIcon(R.drawable.ic_baseline_timer_24)
            .setContentIntent(pendingIntent)
            .build()

        // A fixed ID means repeated starts replace the same notification instead of adding new
        // ones.
        startForeground(234234, notification)

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        Log.d("TimerService", "onBind: show notification")

        return null
    }

}
