/*
 * Turns clicks on ItemQuickAction's buttons into the action named by the code given at
 * construction. Code 0 broadcasts a timer start and codes 1 and 2 change the count through
 * ItemQuickAction.changeEventCount. Code 3 toggles a task and saves it through
 * ApiClient.setTaskDone.
 */
package xyz.melsavan.reflect.components

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.api.ApiClient
import app.core.api.items.ItemToggleCallback
import com.google.firebase.analytics.FirebaseAnalytics

class ItemQuickActionListener(private val which: Int, private val action: ItemQuickAction) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (which) {
            0 -> { // Start timer
                val intent = Intent("START_TIMER_ACTION")
                intent.putExtra("ITEM_ID_EXTRA", action.item?.id)
                action.context.sendBroadcast(intent)
            }
            1 -> { // Minus event
                ItemQuickAction.changeEventCount(action,-1)
            }
            2 -> { // Plus event
                ItemQuickAction.changeEventCount(action, 1)
            }
            3 -> { // Toggle task
                // A null checked state flips to true.
                action.item?.run { checked = checked != true }
                val checked = action.item?.checked == true
                action.context?.let {
                    val bundle = Bundle()
                    bundle.putBoolean("checked", checked)
                    FirebaseAnalytics.getInstance(it).logEvent("item_toggled", bundle)
                }
                // Sends the toggled state and requires item to be non-null.
                ApiClient.setTaskDone(action.item!!.id, action.item!!.checked!!, ItemToggleCallback(action))
                action.context.sendBroadcast(Intent("UPDATE_SUMMARY_ACTION"))
            }
            else -> throw IllegalStateException()
        }
    }
}
