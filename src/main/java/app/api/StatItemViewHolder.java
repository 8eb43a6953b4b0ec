package app.api;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import xyz.melsavan.reflect.R;
import xyz.melsavan.reflect.components.GroupContainer;
import xyz.melsavan.reflect.components.ItemQuickAction;
import xyz.melsavan.reflect.components.TallyCount;

/**
 * Looks up the stat_item views once per holder, so binding does no findViewById calls.
 */
public final class StatItemViewHolder extends RecyclerView.ViewHolder {
   public final TextView nameView;
   public final TallyCount tallyCount;
   public final TextView streakView;
   public final ItemQuickAction quickAction;
   public final LinearLayout titleContainer;
   public final ImageView iconView;
   public final GroupContainer groupContainer;
   public final LinearLayout statItemContainer;

   public StatItemViewHolder(View view) {
      super(view);
      // Each cast throws ClassCastException if the layout uses a different view type for that id.
      // A missing id leaves the field null, and binding then fails.
      View found = view.findViewById(R.id.tvStatName);
      this.nameView = (TextView)found;
      found = view.findViewById(R.id.cvItemCard);
      CardView itemCard = (CardView)found;
      found = view.findViewById(R.id.tcProgress);
      this.tallyCount = (TallyCount)found;
      found = view.findViewById(R.id.tvStreak);
      this.streakView = (TextView)found;
      found = view.findViewById(R.id.iqaItem);
      this.quickAction = (ItemQuickAction)found;
      found = view.findViewById(R.id.llTitleContainer);
      this.titleContainer = (LinearLayout)found;
      found = view.findViewById(R.id.ivStatItemIcon);
      this.iconView = (ImageView)found;
      found = view.findViewById(R.id.parentItem);
      this.groupContainer = (GroupContainer)found;
      found = view.findViewById(R.id.statItem);
      this.statItemContainer = (LinearLayout)found;
   }
}
