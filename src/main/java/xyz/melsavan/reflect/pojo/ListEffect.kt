/*
 * Enumerates list effects; HIGHLIGHT_TIMER is the only value defined.
 */
package xyz.melsavan.reflect.pojo

enum class ListEffect {
    HIGHLIGHT_TIMER
}
