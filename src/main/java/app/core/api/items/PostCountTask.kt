package app.core.api.items

import app.api.ApiClient
import java.util.TimerTask
import xyz.melsavan.reflect.components.ItemQuickAction

/**
 * The debounced upload of a quick action's count: sends the item's current eventCount once, unless
 * a newer task has replaced it.
 */
class PostCountTask(private val action: ItemQuickAction) : TimerTask() {
    override fun run() {
        if (action.postCountTask !== this) return
        action.postCountTask = null
        val item = action.item ?: return
        ApiClient.INSTANCE.setEventCount(item.id, item.eventCount, {}, true)
    }
}
