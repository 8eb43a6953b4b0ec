/*
 * Shows a group item's name, icon and child list, with one shared ItemQuickAction for whichever
 * child is selected. Assigning item refreshes the header and replaces the adapter's data. Tapping
 * a child row makes it the selection, hands it to the quick action and redraws the list so the
 * highlight moves. Tapping the header opens EditItemActivity for the group.
 */
package xyz.melsavan.reflect.components

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.IconPickerAdapter
import app.api.ItemEvaluationAdapter
import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.activity.EditItemActivity
import xyz.melsavan.reflect.pojo.ItemEvaluation

class GroupContainer(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    private val itemsView: RecyclerView
    private val nameView: TextView
    private val iconView: ImageView
    private val quickAction: ItemQuickAction
    private val headerLayout: LinearLayout

    /**
     * Null clears the name and empties the list, and the icon comes from
     * IconPickerAdapter.iconResourceFor(null).
     */
    var item: ItemEvaluation? = null
        set(value) {
            field = value
            nameView.text = value?.name
            // toMutableList gives the adapter its own list of the children.
            val adapterData = (value?.children)?.toMutableList()
            adapter?.evaluations = adapterData ?: arrayListOf()
            adapter?.notifyItemRangeChanged(0, adapterData?.size ?: 0)
            iconView.setImageResource(IconPickerAdapter.iconResourceFor(value?.icon))
        }

    private var selectedEvaluation: ItemEvaluation? = null
    private var adapter: ItemEvaluationAdapter? = null
    lateinit var actionCallback: (id: Long) -> Unit

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.group_container, this)

        itemsView = view.findViewById(R.id.rvGroupItems)
        val containerLayout: LinearLayout = view.findViewById(R.id.llGroupContainer)
        nameView = view.findViewById(R.id.tvGroupName)
        iconView = view.findViewById(R.id.ivGroupIcon)
        quickAction = view.findViewById(R.id.iqaGroup)
        headerLayout = view.findViewById(R.id.llGroupItemHeader)

        itemsView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // item is still null while init runs, so the adapter always starts empty and is filled by
        // the item setter.
        val adapterData = (this.item?.children)?.toMutableList()
        adapter = ItemEvaluationAdapter(adapterData ?: arrayListOf()) {
            // Tapping the selected row again does nothing. Otherwise the whole list is rebound so
            // the old row's highlight clears too.
            if (it != selectedEvaluation) {
                this.selectedEvaluation = it
                this.quickAction.item = it
                adapter?.selectedId = it.id
                adapter?.notifyDataSetChanged()
            }
        }
        itemsView.adapter = adapter

        headerLayout.setOnClickListener {
            val startActivityIntent = Intent(context, EditItemActivity::class.java)
            // The extra is a nullable Long and holds null when no item is set.
            startActivityIntent.putExtra("ITEM_ID_EXTRA", this.item?.id)
            context.startActivity(startActivityIntent)
        }
    }
}
