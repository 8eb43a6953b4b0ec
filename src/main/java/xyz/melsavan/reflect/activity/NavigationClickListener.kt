/*
 * Starts another activity from the StatsActivity it holds, chosen by the fixed index given at
 * construction. Index 0 opens MarkEventsActivity, 1 and 3 both open CreateItemActivity, and 2
 * opens SettingsActivity. Each intent is built with the activity's application context and started
 * through the activity itself.
 */
package xyz.melsavan.reflect.activity

import android.content.Intent
import android.view.View

class NavigationClickListener(private val index: Int, private val activity: StatsActivity) :
		View.OnClickListener {
		override fun onClick(view: View?) {
				when (index) {
						0 -> {
								activity.startActivity(
										Intent(
												activity.applicationContext,
												MarkEventsActivity::class.java
										)
								);
						}
						1 -> {
								activity.startActivity(
										Intent(
												activity.applicationContext,
												CreateItemActivity::class.java
										)
								);
						}
						2 -> {
								activity.startActivity(
										Intent(
												activity.applicationContext,
												SettingsActivity::class.java
										)
								);
						}
						3 -> {
								activity.startActivity(
										Intent(
												activity.applicationContext,
												CreateItemActivity::class.java
										)
								);
						}
						else -> {
								// An index outside 0 to 3 is accepted at construction and only
								// throws here, when the view is clicked.
								throw NullPointerException()
						}
				}
		}
}
