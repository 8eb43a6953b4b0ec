/*
 * Compound list row made of an icon and a label over a background container, restyled into one of
 * three looks by applyState. The initial icon, label text and state come from styled attributes,
 * with the plus icon and the app name as defaults. ToggleListItemList restyles it later through
 * applyState.
 */
package xyz.melsavan.reflect.components

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import xyz.melsavan.reflect.R

class ToggleListItem(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

    private val container: LinearLayout
    private val icon: ImageView
    private val label: TextView

    init {
        val systemService = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val styledAttributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.ToggleListItem,
            0,
            0
        )
        // Styleable indices: 0 is toggled, 1 disabled, 2 the icon resource and 3 the label string.
        val isToggled = styledAttributes.getBoolean(0, false)
        val imageResource = styledAttributes.getResourceId(2, R.drawable.plus_icon)
        val labelId = styledAttributes.getResourceId(3, R.string.app_name)
        val isDisabled = styledAttributes.getBoolean(1, false)

        val inflatedLayout = systemService.inflate(R.layout.toggle_list_item, this)
        label = inflatedLayout.findViewById(R.id.toggleItemLabel)
        label.setText(labelId)
        icon = inflatedLayout.findViewById(R.id.toggleItemIcon)
        icon.setImageResource(imageResource)
        // All three views must be bound before applyState runs, because it reads container, icon
        // and label.
        container = inflatedLayout.findViewById(R.id.toggleItemContainer)

        applyState(isToggled, isDisabled)
        styledAttributes.recycle()
    }

    /**
     * Disabled wins over toggled. Disabled gives the disabled background with white content,
     * toggled gives the active background with the notSelectedToggle color, and otherwise the row
     * gets the inactive background with white content. The chosen color tints the icon with
     * SRC_ATOP and also colors the label.
     */
    fun applyState(isToggled: Boolean, isDisabled: Boolean) {
        val iconColor = if (isDisabled) {
            container.background = resources.getDrawable(
                R.drawable.toggle_item_disabled_bg,
                null
            )
            Color.WHITE
        } else {
            if (isToggled) {
                container.background = resources.getDrawable(
                    R.drawable.toggle_item_bg,
                    null
                )
                ContextCompat.getColor(context, R.color.notSelectedToggle)
            } else {
                container.background = resources.getDrawable(
                    R.drawable.toggle_item_not_active_bg,
                    null
                )
                Color.WHITE
            }
        }
        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
        label.setTextColor(iconColor)
    }
}
