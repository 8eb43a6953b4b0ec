/*
 * Radio-style selector over four ToggleListItem rows, one per Type, plus a description label. A
 * click on a row marks that row active, shows the type's description and then notifies the
 * registered callback. setActive does the same marking without notifying, so a selection made in
 * code stays silent.
 */
package xyz.melsavan.reflect.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.pojo.Type

class ToggleListItemList(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var typeChangeListener: ((Type) -> Unit)? = null
    private val descriptionLabel: TextView
    private val itemsByType: Map<Type, ToggleListItem>

    /**
     * Set only by setActive, so reading it before the first call throws.
     */
    lateinit var itemType: Type

    init {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val inflatedLayout = inflater.inflate(R.layout.toggle_list_item_list, this)
        val container = inflatedLayout.findViewById<LinearLayout>(R.id.llItemContainer)
        descriptionLabel = inflatedLayout.findViewById(R.id.tvTaskTypeDescription)

        itemsByType = mapOf(
            Type.NONE to inflatedLayout.findViewById<ToggleListItem>(R.id.tliNone),
            Type.COUNT to inflatedLayout.findViewById<ToggleListItem>(R.id.tliCount),
            Type.TASK to inflatedLayout.findViewById<ToggleListItem>(R.id.tliTask),
            Type.TIME to inflatedLayout.findViewById<ToggleListItem>(R.id.tliTimed),
        )

        itemsByType.forEach { entries ->
            val clickListener = ItemClickListener(entries, this)
            entries.value.setOnClickListener(clickListener)
        }
    }

    fun setActive(type: Type) {
        itemType = type
        descriptionLabel.text = resources.getString(type.descriptionId)
        itemsByType.forEach { entry ->
            val item = entry.value
            val isActive = entry.key == type
            // Only the matching row is toggled, and no row is ever disabled here.
            item.applyState(isActive, false)
        }
    }

    fun setOnTypeChangeListener(callback: (Type) -> Unit) {
        this.typeChangeListener = callback
    }

    /**
     * Nested class that reads the list's private fields, which Kotlin allows because it is
     * declared inside the list.
     */
    class ItemClickListener(
        private val entry: Map.Entry<Type, ToggleListItem>,
        private val list: ToggleListItemList
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            list.setActive(entry.key)
            // Overwrites the text setActive just set, using getText, which keeps any styling in
            // the string resource.
            list.descriptionLabel.text = list.resources.getText(entry.key.descriptionId)
            // Nothing is called if no listener has been registered.
            list.typeChangeListener?.invoke(entry.key)
        }
    }
}
