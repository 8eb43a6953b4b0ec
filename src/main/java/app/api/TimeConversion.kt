package app.api

/**
 * Minutes since midnight as a time of day, e.g. 540 gives "09:00".
 */
fun Int.convertToTime(): String = "%02d:%02d".format(this / 60, this % 60)
