/*
 * RecyclerView adapter that shows ItemEvaluationListItem rows using the stat_item layout. Each
 * bind chooses between the group layout and the single-item layout from the item's Type. It then
 * fills the name, the weekly tally, the icon and the streak text, and attaches an
 * ItemClickListener that is given this adapter and the item. The list is held by reference, so
 * changes to it need a matching adapter notification before the view reflects them.
 */
package app.api;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import xyz.melsavan.reflect.R;
import xyz.melsavan.reflect.pojo.ItemEvaluation;
import xyz.melsavan.reflect.pojo.ItemEvaluationListItem;
import xyz.melsavan.reflect.pojo.Type;

public final class StatItemAdapter extends RecyclerView.Adapter<StatItemViewHolder> {
   public List<ItemEvaluationListItem> items;
   public Function1<? super Long, Unit> detailsNav;

   @Override
   public void onBindViewHolder(StatItemViewHolder holder, int position) {
      // The position must lie within items; getItem unwraps the list entry into the evaluation
      // that is shown.
      ItemEvaluation item = this.items.get(position).getItem();
      // Both branches must set both containers' visibility, because a recycled holder keeps
      // whatever the previous item left.
      if (item.getType() == Type.GROUP) {
         Log.d("MyItemsRecyclerViewAd", "onBindViewHolder: update group?");
         holder.groupContainer.setVisibility(View.VISIBLE);
         holder.statItemContainer.setVisibility(View.GONE);
         holder.groupContainer.setItem(item);
         // Group rows get ChildLogAction.INSTANCE as their action callback, while single rows use
         // the quick-action view instead.
         holder.groupContainer.setActionCallback(ChildLogAction.INSTANCE);
      } else {
         // Recycled holders may still show the group layout
         holder.groupContainer.setVisibility(View.GONE);
         holder.statItemContainer.setVisibility(View.VISIBLE);
         holder.quickAction.setItem(item);
      }

      holder.nameView.setText(item.getName());
      // A new listener is set on every bind, so a recycled row never keeps the previous item's
      // click target.
      holder.titleContainer.setOnClickListener(new ItemClickListener(this, item));
      // The week goal sets how many tally marks appear, and the item's count sets how many are
      // filled.
      holder.tallyCount.setTargetCount(item.getFrequency().getWeekGoal());
      holder.tallyCount.setFilled(item.getCount());
      int iconRes = IconPickerAdapter.iconResourceFor(item.getIcon());
      holder.iconView.setImageResource(iconRes);
      int ratedToday;
      // Having a rating today adds one day to the stored streak.
      if (item.getRatingForToday() == null) {
         ratedToday = 0;
      } else {
         ratedToday = 1;
      }

      Integer currentStreak = item.getCurrentStreak();
      int streakCount;
      if (currentStreak == null) {
         streakCount = 0;
      } else {
         streakCount = currentStreak;
      }

      // For example, rated today with currentStreak 2 gives 3, while not rated with a null streak
      // gives 0.
      int streak = ratedToday + streakCount;
      TextView streakView = holder.streakView;
      View itemView = holder.itemView;
      // The string is formatted even when it will be blanked below.
      String streakText = itemView.getResources().getString(R.string.streak_length, new Object[]{streak});
      // A streak of one day or less is not shown
      if (streak <= 1) {
         streakText = "";
      }

      streakView.setText(streakText);
   }

   @Override
   public void onBindViewHolder(StatItemViewHolder holder, int position, List payloads) {
      // Payloads are not used for partial updates; every bind redraws the whole row, and a
      // non-empty payload is only logged.
      this.onBindViewHolder(holder, position);
      if (!payloads.isEmpty()) {
         String message = "onBindViewHolder: has Payload??? for pos " + position;
         Log.d("MyItemsRecyclerViewAd", message);
      }

   }

   @Override
   public StatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView adds the row to the parent itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stat_item, parent, false);
      return new StatItemViewHolder(view);
   }

   public StatItemAdapter(List<ItemEvaluationListItem> values, Function1<? super Long, Unit> detailsNav) {
      super();
      this.items = values;
      this.detailsNav = detailsNav;
   }

   /**
    * Called by ItemMoveCallback before it swaps the rows itself, so this only logs the move.
    */
   public void onRowMoved(int fromPosition, int toPosition) {
      // Only logs the positions; the list order is not changed here.
      Log.d("MyItemsRecyclerViewAd", "onRowMoved: " + fromPosition + " -> " + toPosition);
   }

   @Override
   public int getItemCount() {
      // The count comes straight from the held list, so it must stay in step with any
      // notifications.
      return this.items.size();
   }
}
