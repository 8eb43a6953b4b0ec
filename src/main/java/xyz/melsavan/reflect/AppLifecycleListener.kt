/*
 * Logs each ON_START event of the lifecycle it observes; it does nothing else.
 */
package xyz.melsavan.reflect

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AppLifecycleListener: LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun toForeground() {
        Log.d("AppLifecycleListener", "toForeground")

    }

}
