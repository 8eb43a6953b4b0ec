/*
 * Supplies the rows of a home-screen collection widget. onDataSetChanged blocks until ApiClient's
 * callback delivers the items or 10 s pass, then sorts them and stores them in items. getCount and
 * getViewAt read that stored list, and getViewAt builds one RemoteViews row per item. Each row
 * gets a fill-in intent carrying the item id, the widget id and an action name, so a click tells
 * the receiver which item to act on.
 */
package app.api

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.pojo.ItemEvaluation
import xyz.melsavan.reflect.pojo.Type

class WidgetItemsViewsFactory(
    private val context: Context,
    private val widgetId: Int
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Replaced as a whole only in onDataSetChanged; getViewAt indexes it directly, so every
     * position it is asked for must be below its size.
     */
    var items: List<ItemEvaluation> = listOf()

    class PositionComparator : Comparator<ItemEvaluation> {
        override fun compare(o1: ItemEvaluation, o2: ItemEvaluation) =
            compareValues(o1.position, o2.position)
    }

    /**
     * Orders by the wrapped comparator and breaks ties by type with the arguments swapped, so
     * among equal positions the type with the higher enum ordinal comes first.
     */
    class TypeFallbackComparator(
        private val comparator: Comparator<ItemEvaluation>
    ) : Comparator<ItemEvaluation> {
        override fun compare(o1: ItemEvaluation, o2: ItemEvaluation): Int {
            val i = comparator.compare(o1, o2)
            return if (i == 0) {
                compareValues(o2.type, o1.type)
            } else {
                i
            }
        }

    }

    override fun onCreate() {
        Log.d("WidgetItemsViewsFactory", "onCreate: create widget item")
    }

    override fun onDataSetChanged() {
        // Written by the fetch callback and read by the polling loop below; null means the
        // callback has not fired yet.
        var fetched: List<ItemEvaluation>? = null
        // runBlocking holds the calling thread until the loop ends, which lets the widget host
        // receive the finished list when this method returns.
        runBlocking {
            ApiClient.fetchItems(context) { result ->
                fetched = result
            }
            // wait up to 200 x 50 ms for the callback to deliver the items
            var count = 0
            // Waits at most 200 × 50 ms = 10 s for the callback. If it has not fired by then, fetched
            // stays null and the widget shows an empty list.
            while (fetched == null && count < 200) {
                delay(50)
                count++
            }
        }
        // An empty list is used if the fetch never delivered, so getCount returns 0 and the widget
        // shows no rows.
        items = fetched ?: listOf()
        // Items are sorted by position ascending, with equal positions ordered by type as
        // described on TypeFallbackComparator.
        items = items.sortedWith(
            TypeFallbackComparator(
                PositionComparator()
            )
        )
    }

    override fun onDestroy() {
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getViewAt(position: Int): RemoteViews? {
        if (position == AdapterView.INVALID_POSITION) {
            return null
        }
        val item = items[position]
        // Construct a RemoteViews item based on the app widget item XML file.
        val views = RemoteViews(context.packageName, R.layout.widget_list_item)
        views.apply {
            setTextViewText(R.id.tvWidgetItemName, item.name)

            setImageViewResource(
                R.id.ivWidgetItemIcon,
                IconPickerAdapter.iconResourceFor(item.icon)
            )

            // Only TASK and TIME rows carry an action; any other type stores a null WIDGET_ACTION
            // in the bundle.
            val action = when (item.type) {
                Type.TASK -> "TOGGLE_TASK_ACTION"
                Type.TIME -> "START_TIMER_ACTION"
                else -> null
            }
            val fillInExtra = Bundle().apply {
                putLong("WIDGET_ITEM_ID", item.id)
                putInt("EVENT_WIDGET_ID", widgetId)
                putString("WIDGET_ACTION", action)
            }
            // extra pour la tache
            // on passe en extra la valeur inverse de checked
            // (true si checked est false ou nul)
            if (item.type == Type.TASK) {
                // The value is the state the click should set: checked null or false gives true,
                // and checked true gives false.
                fillInExtra.putBoolean(
                    "TOGGLE_TASK_TARGET_VALUE_ACTION",
                    !(item.checked ?: false)
                )
            }
            val fillInIntent = Intent().apply {
                putExtras(fillInExtra)
            }
            // Only the action icon is clickable, and this intent is merged into the collection's
            // pending intent template.
            setOnClickFillInIntent(R.id.ivWidgetActionIcon, fillInIntent)

            val actionIconResId = when (item.type) {
                Type.TIME -> {
                    R.drawable.ic_baseline_play_arrow_24
                }
                Type.TASK -> {
                    if (item.checked == true) R.drawable.ic_baseline_check_box_24
                    else R.drawable.outiline_box_24
                }
                else -> 0
            }
            setImageViewResource(
                R.id.ivWidgetActionIcon,
                actionIconResId
            )

            // Group rows show white text and hide the action icon; other rows keep the layout's
            // default text colour.
            if (item.type == Type.GROUP) {
                setTextColor(R.id.tvWidgetItemName, Color.WHITE)
                setViewVisibility(R.id.ivWidgetActionIcon, View.GONE)
            } else {
                setViewVisibility(R.id.ivWidgetActionIcon, View.VISIBLE)
            }

            // Rows with a parent are indented by 30 pixels of left padding on the item icon.
            setViewPadding(
                R.id.ivWidgetItemIcon,
                if (item.parentId != null) 30 else 0,
                0,
                0,
                0
            )
        }

        return views
    }

    override fun getLoadingView(): RemoteViews {
        Log.d("WidgetItemsViewsFactory", "getLoadingView: ")
        // You can create a custom loading view (for instance when getViewAt() is slow.) If you
        // return null here, you will get the default loading view.
        return RemoteViews(context.packageName, R.layout.widget_loader)
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * Ids are positions and are not stable, because each refresh can reorder the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }


}
