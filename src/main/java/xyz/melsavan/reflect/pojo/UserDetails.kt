/*
 * Immutable user record with value equality; runningItemId may be null.
 */
package xyz.melsavan.reflect.pojo

import androidx.annotation.Keep

/**
 * Shrinkers must not remove or rename this class.
 */
@Keep
data class UserDetails(
    val name: String,
    val hasItems: Boolean,
    val lastLogin: String,
    val runningItemId: Long?
)
