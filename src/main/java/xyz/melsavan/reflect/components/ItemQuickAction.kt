/*
 * Shows the quick control that fits an item's type: a play button with tracked time for TIME
 * items, plus and minus buttons with a count for COUNT items, and a check box for TASK items.
 * Assigning item sets visibility, icon and click listeners, and each listener carries an action
 * code that ItemQuickActionListener dispatches on. A count change updates the view at once, and a
 * PostCountTask runs two seconds after the last change. Assigning a new item first runs any
 * pending task.
 */
package xyz.melsavan.reflect.components

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.api.items.PostCountTask
import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.pojo.ItemEvaluation
import xyz.melsavan.reflect.pojo.Type
import java.util.Timer
import java.util.TimerTask

class ItemQuickAction(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val minusButton: ImageView
    private val startTimerButton: ImageView
    private val trackedTimeView: TextView
    private val trackedTimeLayout: LinearLayout
    private val countView: TextView

    var item: ItemEvaluation? = null
        set(value) {
            // Runs on the calling thread while field still holds the item the task was scheduled
            // for.
            postCountTask?.run()
            postCountTask = null
            field = value

            // Only NONE hides the main button, so a null item keeps it visible with the plus icon.
            startTimerButton.visibility = when (field?.type) {
                Type.NONE -> View.GONE
                else -> View.VISIBLE
            }

            trackedTimeLayout.visibility = when (field?.type) {
                Type.TIME -> View.VISIBLE
                else -> View.GONE
            }

            minusButton.visibility = when (field?.type) {
                Type.COUNT -> View.VISIBLE
                else -> View.GONE
            }

            countView.visibility = when (field?.type) {
                Type.COUNT -> View.VISIBLE
                else -> View.GONE
            }

            val startTimerId = when (field?.type) {
                Type.TIME -> R.drawable.ic_baseline_play_arrow_24
                Type.COUNT -> R.drawable.plus_icon
                Type.TASK -> if (field?.checked == true) R.drawable.ic_baseline_check_box_24 else R.drawable.outiline_box_24
                else -> R.drawable.plus_icon
            }

            startTimerButton.setImageResource(startTimerId)

            minusButton.removeCallbacks(null)
            startTimerButton.removeCallbacks(null)

            // Codes select the branch in ItemQuickActionListener: 0 start timer, 1 minus, 2 plus,
            // 3 toggle task.
            if (field?.type == Type.TIME) {
                trackedTimeView.text = field?.trackedTimeLabel()
                startTimerButton.setOnClickListener(
                    ItemQuickActionListener(0, this)
                )
            } else if (field?.type == Type.COUNT) {
                countView.text = field?.eventCount.toString()
                minusButton.setOnClickListener(
                    ItemQuickActionListener(1, this)
                )
                startTimerButton.setOnClickListener(
                    ItemQuickActionListener(2, this)
                )
            } else if (field?.type == Type.TASK) {
                startTimerButton.setOnClickListener(
                    ItemQuickActionListener(3, this)
                )
            }
        }

    var postCountTask: TimerTask? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_quick_action, this)

        minusButton = view.findViewById<ImageView>(R.id.ivQuickItemMinus)
        startTimerButton = view.findViewById<ImageView>(R.id.ivQuickStartTimer)
        trackedTimeLayout = view.findViewById<LinearLayout>(R.id.llQuickTrackedTime)
        trackedTimeView = view.findViewById<TextView>(R.id.tvQuickTracked)
        countView = view.findViewById<TextView>(R.id.tvQuickItemCount)

        // Hidden until an item is assigned, and the setter then sets the final visibility.
        trackedTimeLayout.visibility = View.GONE
        startTimerButton.visibility = View.GONE
        minusButton.visibility = View.GONE
    }

    companion object {
        /**
         * Applies a count change and delays the post. The guard skips only a negative change while
         * the count is zero, so the count never drops below zero: at 0, a -1 is ignored and a +1
         * gives 1. Each accepted change cancels the pending task and schedules a new one two
         * seconds out, so three taps within two seconds leave one task to run.
         */
        fun changeEventCount(action: ItemQuickAction, value: Int) {
            if (action.item == null || action.item?.eventCount != 0 || value >= 0) {
                if (action.postCountTask != null) {
                    action.postCountTask?.cancel()
                }

                action.item?.eventCount = action.item?.eventCount?.plus(value)!!
                // The grey minus icon marks that a further minus will be ignored.
                if (action.item?.eventCount == 0) {
                    action.minusButton.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP)
                } else {
                    action.minusButton.clearColorFilter()
                }
                action.countView.text = action.item?.eventCount.toString()

                val timerTask = PostCountTask(action)
                Timer().schedule(timerTask, 2_000L)
                action.postCountTask = timerTask as TimerTask?

                val intent = Intent("UPDATE_SUMMARY_ACTION")
                action.context.sendBroadcast(intent)
            }
        }
    }
}
