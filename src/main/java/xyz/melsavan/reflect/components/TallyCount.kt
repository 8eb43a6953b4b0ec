/*
 * Custom view that draws a tally of up to ten strokes, in two groups of four verticals each
 * crossed by a diagonal, to show how many of a target count are filled. Only strokes up to the
 * larger of target and filled are drawn: filled ones are strong, unfilled ones faint, and filled
 * ones past the target use the highlight color. Each setter stores its value and schedules a
 * redraw.
 */
package xyz.melsavan.reflect.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.max
import xyz.melsavan.reflect.R

class TallyCount(
    context: Context,
    attrs: AttributeSet
) : View(context, attrs) {

    private var targetCount = 5

    private var color = Color.parseColor("#0f0f0f")

    private var highlightColor = Color.parseColor("#03DAC5")

    private var filled = 0

    init {
        val styledAttributes = getContext().obtainStyledAttributes(
            attrs,
            R.styleable.TallyCount,
            0,
            0
        )
        targetCount = styledAttributes.getInt(2, targetCount)
        filled = styledAttributes.getInt(1, filled)
        color = styledAttributes.getColor(0, color)
        styledAttributes.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val availableHeight = height - paddingTop - paddingBottom
        val tallypaints = Paint().apply {
            color = this@TallyCount.color
            alpha = 15
            strokeWidth = 10f
            strokeCap = Paint.Cap.ROUND
        }
        val height = availableHeight.toFloat()
        // Two groups of four vertical strokes, each group crossed by a diagonal stroke.
        val tally = mutableListOf<List<Float>>()
        for (i in 0..1) {
            // Group 0 starts at x=5 and group 1 at x=135. Verticals sit at x1+20, +45, +70 and
            // +95, so the first group's verticals fall at 25, 50, 75 and 100.
            val x1 = 5f + i * 65f * 2
            for (j in 0..3) {
                val tx = x1 + j * 25 + 20f
                val upper = listOf(tx, 5f)
                val bottom = listOf(tx, height - 5f)
                tally.add(upper + bottom)
            }
            val upper = listOf(x1, (height * .7f))
            val bottom = listOf(x1 + 120f, (height * .3f))
            tally.add(upper + bottom)
        }

        // Both counts must stay at most 10, the number of strokes built above. For example, target
        // 5 with filled 7 draws seven strokes, and the sixth and seventh use the highlight color.
        for ((index, countLineCoords) in tally.subList(0, max(targetCount, filled)).withIndex()) {
            tallypaints.alpha = 55
            if (index + 1 <= filled) {
                tallypaints.alpha = 225
                if (index + 1 > targetCount) {
                    tallypaints.color = highlightColor
                }
            }
            canvas.drawLines(countLineCoords.toFloatArray(), tallypaints)
        }
    }

    fun setFilled(filled: Int) {
        this.filled = filled
        invalidate()
        requestLayout()
    }

    fun setTargetCount(count: Int) {
        targetCount = count
        invalidate()
        requestLayout()
    }
}
