/*
 * Wraps a SeekBar and a TextView inflated from a layout so that the label shows the localized
 * Frequency for the current progress. The starting position comes from a styled attribute, later
 * changes come from user drags or from setValue, and value reads the progress back.
 */
package xyz.melsavan.reflect.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.pojo.Frequency

class LabelledSeekBar(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

    private val seekBar: SeekBar

    private val frequencyLabel: TextView

    /**
     * Reads the live progress, so it reflects both user drags and setValue calls.
     */
    val value: Int
        get() = seekBar.progress

    init {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val styledAttributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.LabelledSeekBar,
            0,
            0
        )
        // Attribute at index 1 of the LabelledSeekBar styleable, defaulting to 0 when unset.
        val value = styledAttributes.getInt(1, 0)
        val inflatedView = inflater.inflate(R.layout.labelled_seek_bar, this)
        frequencyLabel = inflatedView.findViewById(R.id.tvSelectedFreq)
        seekBar = inflatedView.findViewById(R.id.sbSchedule)

        seekBar.progress = value
        // Throws if Frequency.fromProgress returns null for this progress, so the attribute must
        // map to a Frequency.
        val frequency = Frequency.fromProgress(value)!!
        frequencyLabel.setText(frequency.localization)
        styledAttributes.recycle()

        // Registered after the initial progress is applied, so the starting label is set by hand
        // above; from here on, every progress change, by drag or by code, relabels.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                frequencyLabel.setText(Frequency.fromProgress(progress)!!.localization)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    fun setValue(frequency: Frequency) {
        seekBar.progress = frequency.progressValue
        frequencyLabel.setText(frequency.localization)
    }
}
