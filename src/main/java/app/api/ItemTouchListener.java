/*
 * Touch listener that forwards its evaluation to the adapter's touch callback.
 */
package app.api;

import android.view.MotionEvent;
import android.view.View;

import xyz.melsavan.reflect.pojo.ItemEvaluation;

public final class ItemTouchListener implements View.OnTouchListener {
    public final ItemEvaluationAdapter adapter;
    public final ItemEvaluation evaluation;

    public ItemTouchListener(ItemEvaluationAdapter itemEvaluationAdapter, ItemEvaluation itemEvaluation) {
        this.adapter = itemEvaluationAdapter;
        this.evaluation = itemEvaluation;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.adapter.onItemTouched.invoke(this.evaluation);
        // Returning true consumes the touch, so the view receives the rest of the gesture and the
        // callback fires for every event in it, not once per tap.
        return true;
    }
}
