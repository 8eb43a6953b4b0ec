package xyz.melsavan.reflect.activity

/**
 * Registers an activity as an observer of its own lifecycle, so its @OnLifecycleEvent methods run.
 */
object ActivityBinder {
    @JvmStatic
    fun bind(activity: BaseActivity) = activity.lifecycle.addObserver(activity)
}
