/*
 * RecyclerView adapter that lists evaluations by name and icon and highlights the row whose id
 * equals selectedId. Touching a row's label reports its evaluation through onItemTouched via
 * ItemTouchListener. Highlighting is applied only in onBindViewHolder, so changing selectedId
 * shows only once rows are rebound.
 */
package app.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import xyz.melsavan.reflect.R;
import xyz.melsavan.reflect.pojo.ItemEvaluation;

public final class ItemEvaluationAdapter extends RecyclerView.Adapter {
    /**
     * Captured in onCreateViewHolder; binding relies on it being set and throws if it is still
     * null.
     */
    public Context context;
    public List<ItemEvaluation> evaluations;
    public Function1<? super ItemEvaluation, Unit> onItemTouched;
    /**
     * Null means no row is selected, so every row is drawn gray.
     */
    public Long selectedId;

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final ImageView icon;

        public ViewHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.tvGroupItemName);
            this.icon = view.findViewById(R.id.ivGroupItemIcon);
        }
    }

    public ItemEvaluationAdapter(List<ItemEvaluation> values, Function1<? super ItemEvaluation, Unit> touchCb) {
        super();
        this.evaluations = values;
        this.onItemTouched = touchCb;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item, parent, false);
        this.context = parent.getContext();
        return new ViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.evaluations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ItemEvaluation itemEvaluation = this.evaluations.get(position);
        viewHolder.label.setText(itemEvaluation.getName());
        // Unknown or missing icon names fall back to item_unknown.
        viewHolder.icon.setImageResource(IconPickerAdapter.iconResourceFor(itemEvaluation.getIcon()));
        TextView label;
        int color;
        Long selectedId = this.selectedId;
        // The selected item is drawn bold and white, all others in gray
        if (selectedId == null || itemEvaluation.getId() != selectedId.longValue()) {
            Context context = Objects.requireNonNull(this.context);
            Integer grayText = null;
            Resources resources = context.getResources();
            // API 23 and later use the theme-aware overload with no theme; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (resources != null) {
                    grayText = resources.getColor(R.color.grayText, null);
                }
            } else if (resources != null) {
                grayText = resources.getColor(R.color.grayText);
            }
            viewHolder.label.setTypeface(Typeface.DEFAULT);
            label = viewHolder.label;
            // Throws if resources were unavailable and no color was read.
            color = Objects.requireNonNull(grayText);
        } else {
            viewHolder.label.setTypeface(Typeface.DEFAULT_BOLD);
            label = viewHolder.label;
            color = Color.parseColor("#ffffff");
        }
        label.setTextColor(color);
        // A new listener is set on each bind, replacing the one left on a recycled holder.
        viewHolder.label.setOnTouchListener(new ItemTouchListener(this, itemEvaluation));
    }
}
