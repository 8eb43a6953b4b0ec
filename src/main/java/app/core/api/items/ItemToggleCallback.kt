package app.core.api.items

import xyz.melsavan.reflect.components.ItemQuickAction

/**
 * Runs once the server stored a task toggle: rebinding the item shows its new checked state.
 */
class ItemToggleCallback(private val action: ItemQuickAction) : () -> Unit {
    override fun invoke() {
        action.item = action.item
    }
}
