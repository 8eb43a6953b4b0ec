package xyz.melsavan.reflect

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TimePicker

import androidx.preference.DialogPreference
import androidx.preference.PreferenceDialogFragmentCompat

import app.api.convertToTime

class TimePreference(ctx: Context, attrs: AttributeSet): DialogPreference(ctx, attrs) {
    override fun onSetInitialValue(defaultValue: Any?) {
        summary = getPersistedInt(DEFAULT_MINUTES).convertToTime()
        println("summary is $summary")
    }

    /** Minutes since midnight, stored under the preference's key and shown as the summary. */
    var minutes: Int
        get() = getPersistedInt(DEFAULT_MINUTES)
        set(value) {
            persistInt(value)
            summary = value.convertToTime()
        }

    companion object {
        /** The reminder time while none is stored: 09:00, as minutes since midnight. */
        const val DEFAULT_MINUTES = 540
    }

    /** The dialog the settings screen shows for this preference: a time picker. */
    class TimeDialog : PreferenceDialogFragmentCompat() {
        private lateinit var picker: TimePicker

        override fun onCreateDialogView(context: Context) = TimePicker(context).also { picker = it }

        override fun onBindDialogView(view: View) {
            super.onBindDialogView(view)
            val minutes = (preference as TimePreference).minutes
            picker.hour = minutes / 60
            picker.minute = minutes % 60
        }

        override fun onDialogClosed(positiveResult: Boolean) {
            if (positiveResult) (preference as TimePreference).minutes = picker.hour * 60 + picker.minute
        }
    }
}
