package app.api;

import android.view.View;

import xyz.melsavan.reflect.pojo.ItemEvaluation;

/**
 * Click listener that passes the item's id to the adapter's details navigation callback.
 */
public final class ItemClickListener implements View.OnClickListener {

    public ItemClickListener(final StatItemAdapter adapter,
            final ItemEvaluation evaluation) {
        this.adapter = adapter;
        this.evaluation = evaluation;
    }

    @Override
    public final void onClick(View it) {
        // Uses the item captured when the listener was made, so a click reports the item bound at
        // that time.
        this.adapter.detailsNav.invoke(this.evaluation.getId());
    }

    public final StatItemAdapter adapter;

    public final ItemEvaluation evaluation;
}
