/*
 * Animation listener that shows the item list container while an animation runs and, when it ends,
 * applies the visibility it was built with. A hide animation therefore stays visible until it
 * finishes and only then disappears.
 */
package app.actions;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import xyz.melsavan.reflect.R;
import xyz.melsavan.reflect.activity.MarkEventsActivity;

public final class ListVisibilityAnimationListener implements Animation.AnimationListener {
	public final MarkEventsActivity activity;
	public final int visibility;

	public ListVisibilityAnimationListener(MarkEventsActivity activity, int visibility) {
		super();
		this.activity = activity;
		this.visibility = visibility;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LinearLayout linearLayout = activity.findViewById(R.id.llItemListContainer);
		linearLayout.setVisibility(this.visibility);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Made visible at the start so the container can be seen during a hide animation.
		LinearLayout linearLayout = activity.findViewById(R.id.llItemListContainer);
		linearLayout.setVisibility(View.VISIBLE);
	}
}
