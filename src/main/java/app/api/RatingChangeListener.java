/*
 * Saves rating changes made on a row's rating bar after a half-second delay. Each change updates
 * the evaluation, shows the row's spinner and replaces any pending save on the holder's handler.
 * The posted HandlerRunnable then POSTs the item id, rating and adapter date to
 * ApiClient.noteEventsUrl on ApiClient's shared Volley queue. Its callback swaps the spinner for
 * the check icon and adjusts the count and today's rating.
 */
package app.api;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.pojo.ItemEvaluation;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    public RatingChangeListener(final ItemsAdapter adapter,
            final ItemEvaluation evaluation, final ItemsAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.evaluation = evaluation;
        this.holder = holder;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // Read before setRating, and used on save to tell a first rating today from a change or a
        // removal.
        boolean hadRating = evaluation.getRatingForToday() != null;

        // The bar's value is truncated to an int, so a half star counts down, e.g. 3.5 becomes 3.
        evaluation.setRating((int) holder.ratingBar.getRating());
        this.holder.checkIcon.setVisibility(View.GONE);
        this.holder.spinner.setVisibility(View.VISIBLE);
        // Clearing the holder's pending callbacks gives a debounce: rapid changes within 500 ms
        // produce a single save carrying the last rating.
        holder.handler.removeCallbacksAndMessages(null);
        // hadRating is passed as the runnable's newRating flag.
        holder.handler.postDelayed(new RatingChangeListener.HandlerRunnable(adapter,
                hadRating, this), 500L);
    }

    public static final class HandlerRunnable implements Runnable {

        public HandlerRunnable(final ItemsAdapter adapter,
                final boolean newRating, final RatingChangeListener changeListener) {
            this.adapter = adapter;
            // True when the evaluation already had a rating for today before this change.
            this.newRating = newRating;
            this.changeListener = changeListener;
        }

        @Override
        public final void run() {
            ApiClient apiClient = ApiClient.INSTANCE;
            Context context = this.changeListener.holder.name.getContext();

            // Id and rating are read when the runnable runs, after the delay, so the latest rating
            // is sent.
            long id = this.changeListener.evaluation.getId();
            int rating = this.changeListener.evaluation.getRating();
            String date = this.adapter.date;

            final class OnRatingSaved extends Lambda implements Function0 {
                OnRatingSaved() {
                    super(0);
                }

                /**
                 * With no earlier rating today, the count goes up by one and today's rating is set
                 * to the saved rating; with an earlier rating now set to 0, the
                 * count goes down by one and today's rating is cleared; otherwise the count stays
                 * and today's rating is set to the saved rating.
                 */
                @Override
                public Object invoke() {
                    HandlerRunnable.this.changeListener.holder.spinner.
                        setVisibility(View.GONE);
                    HandlerRunnable.this.changeListener.holder.checkIcon.
                        setVisibility(View.VISIBLE);

                    boolean changedRating = HandlerRunnable.this.newRating;
                    if (!changedRating) {
                        // Example: count 3 and no rating today; saving 4 makes the count 4 and
                        // today's rating 4.
                        HandlerRunnable.this.changeListener.evaluation.setCount(HandlerRunnable.this.
                            changeListener.evaluation.getCount() + 1);

                        HandlerRunnable.this.changeListener.evaluation.
                            setRatingForToday(HandlerRunnable.this.changeListener.evaluation.getRating());
                    } else if (HandlerRunnable.this.changeListener.evaluation.getRating() == 0) {
                        HandlerRunnable.this.changeListener.evaluation.setCount(HandlerRunnable.this.
                            changeListener.evaluation.getCount() - 1);

                        HandlerRunnable.this.changeListener.evaluation.setRatingForToday(null);
                    } else {
                        HandlerRunnable.this.changeListener.evaluation.
                            setRatingForToday(HandlerRunnable.this.changeListener.evaluation.getRating());
                    }
                    RatingChangeListener listener = HandlerRunnable.this.changeListener;
                    // The tally is redrawn from the adjusted count.
                    listener.holder.tallyCount.
                        setFilled(listener.evaluation.getCount());

                    return Unit.INSTANCE;
                }
            }
            OnRatingSaved callBack = new OnRatingSaved();
            JSONArray items = new JSONArray();
            // Body shape: {"date": date, "items": [{"id": id, "rating": rating}]}, one item per
            // save.
            Map itemMap = MapsKt.mapOf(new Pair<>("id", id), new Pair<>("rating", rating));
            JSONObject itemJson = new JSONObject(itemMap);
            items.put(itemJson);
            // The save joins ApiClient.queue; a new queue is built only when none is set.
            if (ApiClient.queue == null) {
                ApiClient.queue = Volley.newRequestQueue(context);
            }
            Map bodyMap = MapsKt.mapOf(new Pair<>("date", date), new Pair<>("items", items));
            JSONObject body = new JSONObject(bodyMap);
            // The same callBack is handed to the request and to the response listener, and errors
            // go to ConsoleErrorReporterAlt.instance.
            CallbackJsonRequest request = new CallbackJsonRequest(apiClient, body,
                    callBack, Request.Method.POST, ApiClient.noteEventsUrl, body, new CallbackResponseListener<>(callBack),
                    ConsoleErrorReporterAlt
                        .instance);
            ApiClient.queue.add(request);
        }

        public final ItemsAdapter adapter;

        public final boolean newRating;

        public final RatingChangeListener changeListener;
    }

    public final ItemsAdapter adapter;

    public final ItemEvaluation evaluation;

    public final ItemsAdapter.ItemViewHolder holder;
}
