/*
 * Shared base activity that calls ActivityBinder.bind with itself right after the standard
 * creation step. Its ON_START-annotated toForeground method has an empty body.
 */
package xyz.melsavan.reflect.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

open class BaseActivity : AppCompatActivity(), LifecycleObserver {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityBinder.bind(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun toForeground() {
    }

}
