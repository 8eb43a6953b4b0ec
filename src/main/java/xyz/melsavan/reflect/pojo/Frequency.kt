package xyz.melsavan.reflect.pojo

import xyz.melsavan.reflect.R

/**
 * Expected frequency:
 * 0 => Goal: once per month
 * 1 => Once per 2 weeks
 * 2 => Once per week
 * 3 => 2 times per week
 * 4 => 3 times per week
 * 5 => 4 times per week
 * 6 => 5 times per week
 * 7 => 6 times per week
 * 8 => every day
 */
enum class Frequency(val localization: Int, val progressValue : Int, val weekGoal: Int) {
    EVERY_DAY(R.string.every_day, 8, 7),
    SIX_TIMES_A_WEEK(R.string.six_times_a_week, 7, 6),
    FIVE_TIMES_A_WEEK(R.string.five_times_a_week, 6, 5),
    FOUR_TIMES_A_WEEK(R.string.four_times_a_week, 5, 4),
    THREE_TIMES_A_WEEK(R.string.three_times_a_week, 4, 3),
    TWICE_A_WEEK(R.string.twice_a_week, 3, 2),
    ONCE_A_WEEK(R.string.once_a_week, 2, 1),
    /**
     * This and ONCE_A_MONTH share weekGoal 1 with ONCE_A_WEEK, so weekGoal alone cannot tell these
     * apart.
     */
    TWICE_A_MONTH(R.string.twice_a_month, 1, 1),
    ONCE_A_MONTH(R.string.once_a_month, 0, 1);

    companion object {
        /**
         * Returns null when no entry has the given progressValue; the values run from 0 to 8 with
         * no repeats.
         */
        fun fromProgress(progress : Int) = values().find { it.progressValue == progress }
    }
}
