/*
 * Holds one timed event's start and end dates plus its duration.
 */
package xyz.melsavan.reflect.pojo

import androidx.annotation.Keep
import java.util.Date

@Keep
data class TimedEventListItem(
    val startAt: Date,
    val endAt: Date,
    val duration: Long
)
