package app.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.Objects;

import c.r;
import c.w.b.l_2;
import c.w.c.k_2;
import h.l.a.c_2;
import xyz.melsavan.reflect.R;

/**
 * Dialog showing the icon grid; the chosen icon name goes to onIconPicked.
 */
public final class IconPickerDialog extends c_2 {
    public final l_2<String, r> onIconPicked;

    public IconPickerDialog(l_2<? super String, r> iconPickCallback) {
        super();
        this.onIconPicked = (l_2<String, r>) iconPickCallback;
    }

    @Override
    public Dialog q0(Bundle bundle) {
        Dialog onCreateDialog = new Dialog(e0(), c0);
        // Dialog without a title bar
        onCreateDialog.requestWindowFeature(1);
        return onCreateDialog;
    }

    @Override
    public View P(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.icon_picker, viewGroup, false);
        GridView gridView = (GridView) inflate.findViewById(R.id.gvIconGrid);
        // Throws at view creation if p() returns null, instead of failing later inside the
        // adapter.
        Context p = Objects.requireNonNull(p());
        // Passes the picked icon on and closes the dialog
        final class IconPickedHandler extends k_2 implements l_2 {
            IconPickedHandler() {
                super(1);
            }

            @Override
            public Object c(Object obj) {
                String icon = (String) obj;
                IconPickerDialog.this.onIconPicked.c(icon);
                // Runs after the callback, so the callback is done before the dialog starts
                // closing.
                IconPickerDialog.this.p0(false, false);
                return r.a;
            }
        }
        gridView.setAdapter(new IconPickerAdapter(p, new IconPickedHandler()));
        return inflate;
    }

    @Override
    public void R() {
        super.R();
    }
}
