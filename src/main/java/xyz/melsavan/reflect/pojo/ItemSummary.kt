/*
 * Minimal item reference carrying only its id and name.
 */
package xyz.melsavan.reflect.pojo

data class ItemSummary(
    val id: Long,
    val name: String)
