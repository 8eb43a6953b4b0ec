/*
 * Holds an item's details: frequency, type, optional icon, timer, running-event and parent fields,
 * month values, and evaluated children.
 */
package xyz.melsavan.reflect.pojo

import androidx.annotation.Keep

@Keep
data class ItemDetails(
    val id: Long,
    val name: String,
    var frequency: Frequency,
    val icon: String?,
    val currentMonth: List<Int>,
    val timerStartAt: String?,
    val runningEventId: Long?,
    val type: Type,
    val parentId: Long?,
    val children: List<ItemEvaluation>,
)
