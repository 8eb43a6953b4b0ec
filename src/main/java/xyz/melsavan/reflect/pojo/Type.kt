package xyz.melsavan.reflect.pojo

import xyz.melsavan.reflect.R

/**
 * Describes types of items. Value descriptions are localization strings.
 */
enum class Type(val descriptionId: Int) {
    /**
     * Each descriptionId is a string resource id, not the text itself.
     */
    NONE(R.string.item_type_none_desc),

    TIME(R.string.item_type_timed_desc),

    COUNT(R.string.item_type_count_desc),

    TASK(R.string.item_type_task_desc),

    GROUP(R.string.app_name)
}
