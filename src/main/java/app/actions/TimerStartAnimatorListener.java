/*
 * Animator listener for starting a timer from the stats screen. As the animation begins, it asks
 * the API to monitor a TIME event for the item and refreshes the widget once that reports back.
 * When the animation ends, it opens the timer screen with a scene transition.
 */
package app.actions;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.util.Log;

import app.api.ApiClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import xyz.melsavan.reflect.EventWidget;
import xyz.melsavan.reflect.activity.StatsActivity;
import xyz.melsavan.reflect.activity.TimerActivity;

public final class TimerStartAnimatorListener implements Animator.AnimatorListener {
	public final StatsActivity activity;
	public final long itemId;

	public TimerStartAnimatorListener(StatsActivity statsActivity, long itemId) {
		super();
		this.activity = statsActivity;
		this.itemId = itemId;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		Log.d("STATS", "onAnimationEnd: start timer for " + this.itemId);
		Intent intent = new Intent(this.activity.getApplicationContext(), TimerActivity.class);
		intent.putExtra("TIMER_ITEM_ID", this.itemId);
		// Scene transition options from the stats activity let shared elements animate into the
		// timer screen.
		this.activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this.activity).toBundle());
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
		// The request goes out at animation start, so it runs during the animation; the callback
		// refreshes the widget whatever the Boolean result.
		ApiClient.INSTANCE.monitorEventForItem(this.itemId, "TIME", new Function1<Boolean, Unit>() {
			@Override
			public Unit invoke(Boolean valid) {
				EventWidget.sendContentUpdate(activity.getApplicationContext());
				return Unit.INSTANCE;
			}
		});
	}
}
