/*
 * Backs an icon grid with a fixed list of name-to-drawable pairs. Each cell is an ImageView whose
 * click reports the icon's name through the callback. The static lookup maps a stored name back to
 * its drawable, so names saved from a pick can be drawn again elsewhere.
 */
package app.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import xyz.melsavan.reflect.R;

public final class IconPickerAdapter extends BaseAdapter {
    /**
     * List order defines grid positions; getItem, getView and the click handler all index into
     * this same list.
     */
    public static final List<Pair<String, Integer>> icons;
    public final Context context;
    public final Function1<String, Unit> onIconPicked;

    // Drawable of the first icon with this name, or the fallback icon
    public static final int iconResourceFor(String name) {
        // Linear search by name; names in the list are distinct, so the first match is the only
        // one. For example, "book" yields item_book, while an unknown name or null yields
        // item_unknown.
        Iterator<Pair<String, Integer>> it = icons.iterator();
        Pair<String, Integer> match = null;
        while (it.hasNext()) {
            Pair<String, Integer> next = it.next();
            if (Objects.equals(next.getFirst(), name)) {
                match = next;
                break;
            }
        }
        Integer resource = match != null ? match.getSecond() : null;
        if (resource != null) {
            return resource.intValue();
        }
        return R.drawable.item_unknown;
    }

    static {
        // Adding an entry here makes it both pickable in the grid and resolvable by
        // iconResourceFor.
        icons = CollectionsKt.listOf(new Pair[]{new Pair<>("accessibility", Integer.valueOf(R.drawable.item_accessibility)), new Pair<>("album", Integer.valueOf(R.drawable.item_album)), new Pair<>("book", Integer.valueOf(R.drawable.item_book)), new Pair<>("business", Integer.valueOf(R.drawable.item_business)), new Pair<>("drink", Integer.valueOf(R.drawable.item_drink)), new Pair<>("laundry", Integer.valueOf(R.drawable.item_laundry)), new Pair<>("money", Integer.valueOf(R.drawable.item_money)), new Pair<>("pool", Integer.valueOf(R.drawable.item_pool)), new Pair<>("time", Integer.valueOf(R.drawable.item_time)), new Pair<>("tractor", Integer.valueOf(R.drawable.item_tractor)), new Pair<>("wallet", Integer.valueOf(R.drawable.item_wallet)), new Pair<>("bubble", Integer.valueOf(R.drawable.item_bubble)), new Pair<>("fitness", Integer.valueOf(R.drawable.item_fitness)), new Pair<>("forest", Integer.valueOf(R.drawable.item_forest)), new Pair<>("camera", Integer.valueOf(R.drawable.item_camera)), new Pair<>("scale", Integer.valueOf(R.drawable.item_scale)), new Pair<>("laptop", Integer.valueOf(R.drawable.item_laptop)), new Pair<>("meditate", Integer.valueOf(R.drawable.item_meditate))});
    }

    public IconPickerAdapter(Context context, Function1<? super String, Unit> callBack) {
        super();
        this.context = context;
        this.onIconPicked = (Function1<String, Unit>) callBack;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole name/drawable pair, not just the drawable.
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids because the list never changes.
        return (long) position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh ImageView is built on every call; the recycled view argument is not reused.
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(icons.get(position).getSecond());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The position is captured per cell, and the name is looked up when the click
                // happens.
                IconPickerAdapter.this.onIconPicked.invoke(icons.get(position).getFirst());
            }
        });
        return imageView;
    }
}
