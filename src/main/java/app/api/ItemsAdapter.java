/*
 * Binds each ItemEvaluation in items to an event_item row showing its name, today's rating, tally
 * progress toward the weekly goal and its icon. Each bind attaches a fresh RatingChangeListener
 * holding the evaluation, the holder and this adapter, whose date is sent with every rating save.
 */
package app.api;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import xyz.melsavan.reflect.R;
import xyz.melsavan.reflect.components.TallyCount;
import xyz.melsavan.reflect.pojo.ItemEvaluation;

/**
 * [RecyclerView.Adapter] that can display a [xyz.melsavan.reflect.pojo.ItemEvaluation].
 *
 */
public final class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemViewHolder> {

    public final List<ItemEvaluation> items;
    /**
     * Date sent in the body of each rating save made from this list.
     */
    public final String date;

    public ItemsAdapter(List<ItemEvaluation> values, String date) {
        items = values;
        this.date = date;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        ItemEvaluation evaluation = items.get(position);
        holder.name.setText(evaluation.getName());
        Integer ratingForToday = evaluation.getRatingForToday();
        // No rating yet today shows as an empty bar (0 stars).
        holder.ratingBar.setRating(ratingForToday != null ? ratingForToday : 0);
        holder.tallyCount.setFilled(evaluation.getCount());
        // The tally fills count marks toward the frequency's weekly goal.
        holder.tallyCount.setTargetCount(evaluation.getFrequency().getWeekGoal());
        holder.reflectIcon.setImageResource(
                IconPickerAdapter.iconResourceFor(evaluation.getIcon()));
        // A new listener is set on each bind, so a recycled holder reports changes for the
        // evaluation it now shows.
        holder.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, evaluation, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final RatingBar ratingBar;
        public final ProgressBar spinner;
        public final ImageView checkIcon;
        public final TallyCount tallyCount;
        public final ImageView reflectIcon;
        /**
         * Per-row handler that RatingChangeListener uses to delay and replace pending saves for
         * this row only. The no-argument Handler binds to the looper of the thread that builds the
         * holder.
         */
        public final Handler handler;

        public ItemViewHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.content);
            this.ratingBar = view.findViewById(R.id.rbEvaluation);
            this.spinner = view.findViewById(R.id.pbSpinner);
            this.checkIcon = view.findViewById(R.id.ivCheck);
            this.tallyCount = view.findViewById(R.id.tcCurrentProgress);
            this.reflectIcon = view.findViewById(R.id.ivReflectIcon);
            this.handler = new Handler();
        }

        @Override
        public String toString() {
            return super.toString() + " '" + name.getText() + "'";
        }
    }
}
