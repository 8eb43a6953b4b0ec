/*
 * Holds one item's evaluation state, mostly mutable, and formats its tracked seconds as hours and
 * minutes; children nest the same type.
 */
package xyz.melsavan.reflect.pojo

import androidx.annotation.Keep

@Keep
data class ItemEvaluation(
    val id: Long,
    val name: String,
    var type: Type,
    var frequency: Frequency,
    val icon: String?,
    var rating: Int,
    var count: Int,
    var ratingForToday: Int?,
    var currentStreak: Int?,
    var trackedTime: Long?,
    var checked: Boolean?,
    var eventCount: Int,
    var position: Int?,
    var parentId: Long?,
    var children: List<ItemEvaluation>?) {

    /**
     * A null trackedTime counts as zero; e.g. 3725 gives "1 h 2 m" and 125 gives "2 m", dropping
     * leftover seconds.
     */
    fun trackedTimeLabel(): String {
        val seconds = this.trackedTime ?: 0
        val minuteInSeconds = 60L
        val hourInSeconds = 3600

        val minutes = (seconds % hourInSeconds) / minuteInSeconds
        val hours = seconds / hourInSeconds

        val builder = StringBuilder()

        // Hours appear only when nonzero, but minutes always do, so under a minute yields "0 m".
        if(hours > 0) {
            builder.append(hours)
                .append(" h ")
        }

        builder.append(minutes)
            .append(" m")

        return builder.toString()
    }
}
