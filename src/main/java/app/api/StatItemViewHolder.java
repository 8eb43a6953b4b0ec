/*
 * Holds direct references to the views of one stat_item row. The views are found once, when the
 * holder is created, so StatItemAdapter can bind without repeated lookups. The holder covers both
 * the group container and the single-item container, and the adapter switches between them on each
 * bind.
 */
package app.api;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import xyz.melsavan.reflect.R;
import xyz.melsavan.reflect.components.GroupContainer;
import xyz.melsavan.reflect.components.ItemQuickAction;
import xyz.melsavan.reflect.components.TallyCount;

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
      // super(view) stores the row as itemView, which the adapter reads to reach string resources.
      super(view);
      // Each lookup throws ClassCastException if the layout uses a different view type for that id.
      // A missing id leaves the field null, and binding then fails.
      this.nameView = view.findViewById(R.id.tvStatName);
      this.tallyCount = view.findViewById(R.id.tcProgress);
      this.streakView = view.findViewById(R.id.tvStreak);
      this.quickAction = view.findViewById(R.id.iqaItem);
      this.titleContainer = view.findViewById(R.id.llTitleContainer);
      this.iconView = view.findViewById(R.id.ivStatItemIcon);
      // The group and single-item containers are both kept, because the adapter shows one and
      // hides the other on every bind.
      this.groupContainer = view.findViewById(R.id.parentItem);
      this.statItemContainer = view.findViewById(R.id.statItem);
   }
}
