package app.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.List;

import c.j_2;
import c.r;
import c.w.b.l_2;
import xyz.melsavan.reflect.R;

/**
 * Grid over the fixed icon list; clicking a cell hands that icon's name to onIconPicked.
 */
public final class IconPickerAdapter extends BaseAdapter {
    public static final List<j_2<String, Integer>> icons;
    public final Context context;
    public final l_2<String, r> onIconPicked;

    // Drawable of the first icon with this name, or the fallback icon
    public static final int iconResourceFor(String str) {
        Iterator<j_2<String, Integer>> it = icons.iterator();
        Object obj = null;
        j_2<String, Integer> match = null;
        while (it.hasNext()) {
            j_2<String, Integer> next = it.next();
            if (c.w.c.j_2.a(next.g, str)) {
                match = next;
                break;
            }
        }
        if (match != null) {
            obj = match.h;
        }
        Integer num = (Integer) obj;
        if (num != null) {
            return num.intValue();
        }
        // Also returned for a null or unlisted name, so a renamed key shows this icon for names
        // stored earlier.
        return R.drawable.item_unknown;
    }

    static {
        // List order sets grid position and, for duplicate names, which drawable lookup returns;
        // names, not drawables, are what gets passed on and looked up later.
        icons = c.t.f_2.y(new j_2[]{new j_2<>("accessibility", Integer.valueOf(R.drawable.item_accessibility)), new j_2<>("album", Integer.valueOf(R.drawable.item_album)), new j_2<>("book", Integer.valueOf(R.drawable.item_book)), new j_2<>("business", Integer.valueOf(R.drawable.item_business)), new j_2<>("drink", Integer.valueOf(R.drawable.item_drink)), new j_2<>("laundry", Integer.valueOf(R.drawable.item_laundry)), new j_2<>("money", Integer.valueOf(R.drawable.item_money)), new j_2<>("pool", Integer.valueOf(R.drawable.item_pool)), new j_2<>("time", Integer.valueOf(R.drawable.item_time)), new j_2<>("tractor", Integer.valueOf(R.drawable.item_tractor)), new j_2<>("wallet", Integer.valueOf(R.drawable.item_wallet)), new j_2<>("bubble", Integer.valueOf(R.drawable.item_bubble)), new j_2<>("fitness", Integer.valueOf(R.drawable.item_fitness)), new j_2<>("forest", Integer.valueOf(R.drawable.item_forest)), new j_2<>("camera", Integer.valueOf(R.drawable.item_camera)), new j_2<>("scale", Integer.valueOf(R.drawable.item_scale)), new j_2<>("laptop", Integer.valueOf(R.drawable.item_laptop)), new j_2<>("meditate", Integer.valueOf(R.drawable.item_meditate))});
    }

    public IconPickerAdapter(Context context, l_2<? super String, r> callBack) {
        super();
        this.context = context;
        this.onIconPicked = (l_2<String, r>) callBack;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id; it stays stable because the list is fixed at class load.
        return (long) position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh view on each call; the passed view is not reused.
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(((Number) icons.get(position).h).intValue());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Looks the entry up by the captured position when the click happens.
                IconPickerAdapter.this.onIconPicked.c(icons.get(position).g);
            }
        });
        return imageView;
    }
}
