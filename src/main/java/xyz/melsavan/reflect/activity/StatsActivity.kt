/*
 * Shows the user's items in a RecyclerView with a summary card, and reacts to three local
 * broadcasts: start a timer, refresh the summary, and remove an item. Items come from
 * ApiClient.fetchItems into updateList, which builds the rows, a fresh adapter and a fresh touch
 * helper. updateVisibility then switches between the empty guide and the header with summary, and
 * updateSummary rebuilds the summary text from listItems. The itemRemoved flag, set by the remove
 * broadcast, makes the next onResume keep the local list instead of refetching it.
 */
package xyz.melsavan.reflect.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.actions.ArchiveSnackbarCallback
import app.actions.LoadStatsLambda
import app.actions.OpenDetailsLambda
import app.actions.PositionComparator
import app.actions.RefreshListLambda
import app.actions.TimerStartAnimatorListener
import app.actions.UndoRemoveClickListener
import app.actions.UpdateWidgetLambda
import app.api.ApiClient
import app.api.ItemMoveCallback
import app.api.StatItemAdapter

import com.google.android.material.snackbar.Snackbar

import java.text.DateFormat
import java.util.Date

import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.pojo.ItemEvaluation
import xyz.melsavan.reflect.pojo.ItemEvaluationListItem
import xyz.melsavan.reflect.pojo.ListEffect
import xyz.melsavan.reflect.pojo.Type

class StatsActivity : BaseActivity() {
		/**
		 * Stays true for 2000 ms after a first back press; a second press inside that window calls
		 * finishAffinity.
		 */
		var exitPending = false
		lateinit var touchHelper: ItemTouchHelper
		lateinit var listItems: MutableList<ItemEvaluationListItem>
		lateinit var adapter: StatItemAdapter
		/**
		 * Set by the remove receiver, then read and cleared by the next onResume.
		 */
		var itemRemoved = false
		/** The three receivers registered in onCreate, unregistered in onDestroy. */
		val receivers = mutableListOf<BroadcastReceiver>()
		
		override fun onCreate(savedInstanceState: Bundle?) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_stats);
				this.getSupportActionBar()?.hide();
				
				val rvStatItems = findViewById<RecyclerView>(R.id.rvStatItems);
				rvStatItems.layoutManager = LinearLayoutManager(
						this, RecyclerView.VERTICAL, false
				)
				
				// controls to navigate to other activities
				findViewById<TextView>(R.id.tvMarkForToday).setOnClickListener(
						NavigationClickListener(0, this)
				);
				findViewById<ImageView>(R.id.ivNewTopic).setOnClickListener(
						NavigationClickListener(1, this)
				);
				findViewById<ImageView>(R.id.ivToSettings).setOnClickListener(
						NavigationClickListener(2, this)
				);
				findViewById<TextView>(R.id.tvCreateTopic).setOnClickListener(
						NavigationClickListener(3, this)
				);
				
				// When a positive id arrives, the stats container shrinks to zero scale and slides
				// down over 300 ms, and TimerStartAnimatorListener gets that id.
				ContextCompat.registerReceiver(this, object : BroadcastReceiver() {
						override fun onReceive(context: Context?, retrievedIntent: Intent?) {
								// A missing extra yields 0 and a null intent yields null; both
								// fail the check below and only log an error.
								var retrievedId = retrievedIntent?.getLongExtra("ITEM_ID_EXTRA", 0L)
								if (retrievedId != null && retrievedId > 0) {
										val mainLayout = findViewById<LinearLayout>(R.id.llStatContainer)
										val anim1 = ObjectAnimator.ofFloat(
												mainLayout,
												"scaleY", mainLayout.scaleY, ZERO_VALUE.toFloat()
										)
										val anim2 = ObjectAnimator.ofFloat(
												mainLayout,
												"scaleX", mainLayout.scaleX, ZERO_VALUE.toFloat()
										)
										// The y animation always starts at 0, whatever the current
										// y. For example, a measured height of 1000 moves y from 0
										// to 200.
										val anim3 = ObjectAnimator.ofFloat(
												mainLayout,
												"y", ZERO_VALUE.toFloat(),
												mainLayout.measuredHeight * 0.2f
										)
										
										val animSet = AnimatorSet()
										animSet.setDuration(300)
										animSet.addListener(
												TimerStartAnimatorListener(
														this@StatsActivity,
														retrievedId
												)
										)
										animSet.playTogether(anim3, anim2, anim1)
										animSet.start()
								} else {
										Log.e("STATS", "onReceive: something went wrong, did not get id to for action")
								}
						}
				}.also { receivers.add(it) },
						IntentFilter("START_TIMER_ACTION"),
						ContextCompat.RECEIVER_NOT_EXPORTED
				);
				
				// updateSummary reads listItems, so this receiver relies on updateList having set
				// it first.
				ContextCompat.registerReceiver(this, object : BroadcastReceiver() {
						override fun onReceive(context: Context?, intent: Intent?) {
								this@StatsActivity.updateSummary();
						}
				}.also { receivers.add(it) },
						IntentFilter("UPDATE_SUMMARY_ACTION"),
						ContextCompat.RECEIVER_NOT_EXPORTED
				);
				
				ContextCompat.registerReceiver(this, object : BroadcastReceiver() {
						override fun onReceive(context: Context?, intent: Intent?) {
								// If ITEM_ID_EXTRA is missing, the id is 0L. The id must match a
								// row in listItems or a group's child.
								intent?.getLongExtra("ITEM_ID_EXTRA", 0L)?.let { removeId ->
										Log.d("STATS", "removeItem: remove item with id " + removeId)
										itemRemoved = true;
										
										// Top-level rows are searched first, then the children of
										// every row. A child match is wrapped in a new row with no
										// effect, and first throws NoSuchElementException when no
										// row or child has the id.
										val removeItem = listItems.find {
												it.item.id == removeId
										} ?: ItemEvaluationListItem(null, listItems.flatMap { it.item.children.orEmpty() }.first { it.id == removeId })
										// The local removal and the undo listener use this index
										// to take out and put back the row.
										val removePosition = listItems.indexOf(removeItem)
										val undoStringRes = when {
												removeItem.item.type == Type.GROUP -> R.string.group_deleted
												else -> R.string.item_archived
										}
										
										val snack = Snackbar.make(
												this@StatsActivity.window.decorView.rootView,
												this@StatsActivity.getString(undoStringRes),
												Snackbar.LENGTH_LONG
										)
										
										// A group or a group's child is deleted on the server at
										// once and the stats reload; it is not removed locally and
										// the snackbar has no undo. Other items are removed locally,
										// and the callback gets the id.
										if (removeItem.item.type == Type.GROUP || removeItem.item.parentId != null) {
												// The deletion result goes to LoadStatsLambda, which
												// is bound to this activity.
												ApiClient.deleteItem(
														removeItem.item.id,
														LoadStatsLambda(this@StatsActivity)
												)
										} else {
												snack.setAction(
														this@StatsActivity.getString(R.string.undo_archiving),
														UndoRemoveClickListener(
																this@StatsActivity,
																removeItem,
																removePosition,
																snack
														)
												)
												// The callback receives only the id, not the row or
												// its position.
												snack.addCallback(
														ArchiveSnackbarCallback(
																removeItem.item.id
														)
												)
												
												val item = removeItem.item
												// The row leaves listItems before the adapter is
												// notified. The range update then rebinds every
												// remaining row; for example, after removing index 2
												// of 5, rows 0 to 3 rebind.
												listItems.remove(removeItem)
												adapter.notifyItemRemoved(removePosition)
												adapter.notifyItemRangeChanged(ZERO_VALUE, listItems.size)
												
												Log.d("STATS", "removeItem: remove item with id " + item.id);
												// When the last row goes, the guide text changes to
												// removed_last and updateVisibility shows the empty
												// guide.
												if (listItems.isEmpty()) {
														Log.d("STATS", "removeItem: removed last item!")
														findViewById<TextView>(R.id.tvNoItems).text = this@StatsActivity
																.getString(R.string.removed_last)
														updateVisibility()
												}
										}
										
										// The snackbar is shown in both branches, but only the
										// local removal attaches an undo action.
										snack.show();
								}
						}
				}.also { receivers.add(it) },
						IntentFilter("REMOVE_ITEM_ACTION"),
						ContextCompat.RECEIVER_NOT_EXPORTED
				);
		}
		
		/**
		 * Turns the flat fetched list into top-level rows. For example, A(id 1), B(id 2, parent 1)
		 * and C(id 3) give rows A with children [B], and C. An item whose parent is missing from
		 * the list appears nowhere.
		 */
		fun updateList(it: List<ItemEvaluation>) {
				Log.d("STATS", "updateList: with " + it.size + " items")
				// When the extra is absent this is 0, so an item with id 0 would be highlighted.
				val idFromTimer = this.intent.getLongExtra("TIMER_COMPLETED_FOR_ITEM", 0L)
				val childItems = it.filterNot {
						it.parentId == null
				}
				val map = childItems.groupBy {
						// The !! cannot fail here, because the filter above kept only items with a
						// parentId.
						it.parentId!!
				}
				
				var rows = it.filter {
						it.parentId == null
				}.map { par ->
						par.children = map[par.id]
						par
				}.map {
						if (it.id == idFromTimer) {
								ItemEvaluationListItem(ListEffect.HIGHLIGHT_TIMER, it)
						} else {
								ItemEvaluationListItem(null, it)
						}
				}.sortedWith(PositionComparator()).toMutableList();
				
				this.listItems = rows
				Log.d(
						"STATS",
						"updateList: now " + listItems.size
				);
				
				// Each load builds a new adapter and a new touch helper, and detaches the previous
				// helper. onPause detaches the current helper.
				if (this::touchHelper.isInitialized) {
						touchHelper.attachToRecyclerView(null)
				}
				// The adapter gets the same rows list that listItems now refers to.
				adapter = StatItemAdapter(rows, OpenDetailsLambda(this))
				touchHelper =
						ItemTouchHelper(
								ItemMoveCallback(
										this.applicationContext,
										adapter,
										UpdateWidgetLambda(this),
										RefreshListLambda(this)
								)
						)
				touchHelper.attachToRecyclerView(findViewById(R.id.rvStatItems))
				findViewById<RecyclerView>(R.id.rvStatItems).adapter = adapter
				
				updateVisibility()
		}
		
		/**
		 * There are three cases. If listItems is not yet set, nothing changes. If it is empty, the
		 * guide is shown and the header and summary are hidden. Otherwise the reverse applies and
		 * the summary is rebuilt.
		 */
		private fun updateVisibility() {
				if (this::listItems.isInitialized && listItems.isEmpty()) {
						this@StatsActivity.findViewById<LinearLayout>(R.id.llNoItemGuide).visibility =
								View.VISIBLE;
						this@StatsActivity.findViewById<LinearLayout>(R.id.llStatHeader).visibility =
								View.GONE;
						this@StatsActivity.findViewById<CardView>(R.id.cvSummary).visibility =
								View.GONE;
				} else if (this::listItems.isInitialized && !listItems.isEmpty()) {
						this@StatsActivity.findViewById<LinearLayout>(R.id.llNoItemGuide).visibility =
								View.GONE;
						this@StatsActivity.findViewById<CardView>(R.id.cvSummary).visibility =
								View.VISIBLE;
						this@StatsActivity.findViewById<LinearLayout>(R.id.llStatHeader).visibility =
								View.VISIBLE;
						
						this.updateSummary()
				}
		}
		
		private fun updateSummary() {
				Log.d("STATS", "updateSummary: in update!!!")
				// The date label always shows today's date in the default locale format, not a
				// date taken from the items.
				findViewById<TextView>(R.id.tvStatDate).text =
						DateFormat.getDateInstance().format(Date().time)
				
				
				// A group contributes its children instead of itself and other rows contribute
				// themselves. The result is sorted by type, then only items with some activity are
				// kept.
				val summaryNameAndValue = this.listItems.map {
						it.item
				}.flatMap {
						if (it.type == Type.GROUP) {
								it.children ?: emptyList<ItemEvaluation>()
						} else {
								listOf(it)
						}
				}.sortedWith(ItemTypeComparator())
						.filter { it.eventCount > 0 || it.checked == true || (it.trackedTime ?: 0L) > 0 }
						.map {
								Pair(
										it.name,
										when (it.type) {
												// TIME and COUNT values get a trailing space. Other
												// types show an empty value.
												Type.TIME -> it.trackedTimeLabel() + " "
												Type.COUNT -> it.eventCount.toString() + " "
												Type.TASK -> "✔"
												else -> ""
										}
								)
						}.toMap()
				
				if (!summaryNameAndValue.isEmpty()) {
						findViewById<TextView>(R.id.tvNoActivityToday).visibility = View.GONE
				} else {
						findViewById<TextView>(R.id.tvNoActivityToday).visibility = View.VISIBLE
				}
				// Names and values go into two TextViews, and their lines match up by index.
				findViewById<TextView>(R.id.tvSummaryStat).setText(
						summaryNameAndValue.values.joinToString("\n")
				)
				findViewById<TextView>(R.id.tvSummaryStat).invalidate()
				findViewById<TextView>(R.id.tvSummaryStat).requestLayout()
				findViewById<TextView>(R.id.tvSummaryName).setText(
						summaryNameAndValue.keys.joinToString("\n")
				)
		}
		
		override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
				Log.d("STATS", "onActivityResult: " + resultCode)
				super.onActivityResult(requestCode, resultCode, data)
				// The list is refetched only when the result is not OK or carries no data; an OK
				// result with data leaves the list as it is.
				if (resultCode != RESULT_OK || data == null) {
						ApiClient.fetchItems(
								this.applicationContext,
								this::updateList
						)
				}
		}
		
		override fun onBackPressed() {
				if (exitPending) {
						this.finishAffinity()
				} else {
						exitPending = true
						Snackbar.make(
								this.window.decorView.rootView,
								"Press back again to exit",
								Snackbar.LENGTH_LONG
						).show()
						// The no-argument Handler posts to the current thread's looper, and it
						// resets the flag after 2000 ms.
						Handler().postDelayed(object : Runnable {
								override fun run() {
										exitPending = false
								}
						}, 2000);
				}
		}
		
		override fun onPause() {
				super.onPause()
				// Detaches the helper while paused; onResume reattaches it, either through a new
				// updateList or directly.
				if (this::touchHelper.isInitialized) {
						touchHelper.attachToRecyclerView(null);
				}
		}
		
		override fun onResume() {
				super.onResume()
				// The flag is cleared after the check, so only one resume is skipped; that resume
				// attaches the helper that onPause detached.
				if (!itemRemoved) {
						ApiClient.fetchItems(this.applicationContext, { it: List<ItemEvaluation> ->
								Log.d("STATS", "onResume: resuming!!!")
								updateList(it)
						})
				} else if (this::touchHelper.isInitialized) {
						touchHelper.attachToRecyclerView(findViewById(R.id.rvStatItems))
				}
				itemRemoved = false;
				updateVisibility()
		}
		
		override fun onDestroy() {
				// Unregisters exactly the receivers that onCreate collected through also.
				receivers.forEach { unregisterReceiver(it) }
				super.onDestroy()
		}
		
		companion object {
				const val ZERO_VALUE = 0
		}
}
