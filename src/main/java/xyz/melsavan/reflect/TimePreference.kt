package xyz.melsavan.reflect

import android.content.Context
import android.util.AttributeSet

import androidx.preference.DialogPreference

import app.api.convertToTime

class TimePreference(ctx: Context, attrs: AttributeSet): DialogPreference(ctx, attrs) {
    override fun onSetInitialValue(defaultValue: Any?) {
        summary = getPersistedInt(540).convertToTime()
        println("summary is $summary")
    }
}
