/*
 * DialogFragment that shows a title-less icon grid. Picking an icon hands its name to the callback
 * given at construction, then dismisses the dialog.
 */
package app.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import java.util.Objects;

import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.R;

public final class IconPickerDialog extends DialogFragment {
    public final Function1<String, Unit> onIconPicked;

    /**
     * The callback is kept only in this field, so it must be supplied whenever the dialog is
     * constructed.
     */
    public IconPickerDialog(Function1<? super String, Unit> iconPickCallback) {
        super();
        this.onIconPicked = (Function1<String, Unit>) iconPickCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Uses the fragment's theme so the dialog is styled like other dialogs of this fragment.
        Dialog dialog = new Dialog(requireContext(), getTheme());
        // Dialog without a title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is not attached here, because the fragment attaches what onCreateView returns.
        View view = layoutInflater.inflate(R.layout.icon_picker, viewGroup, false);
        GridView gridView = view.findViewById(R.id.gvIconGrid);
        // Throws at view creation if getContext() returns null, instead of failing later inside
        // the adapter.
        Context context = Objects.requireNonNull(getContext());
        // Passes the picked icon on and closes the dialog
        final class IconPickedHandler extends Lambda implements Function1 {
            IconPickedHandler() {
                // Arity 1 matches the single icon-name argument.
                super(1);
            }

            @Override
            public Object invoke(Object picked) {
                String icon = (String) picked;
                // The callback runs before dismiss, so it still executes while the dialog is
                // showing.
                IconPickerDialog.this.onIconPicked.invoke(icon);
                IconPickerDialog.this.dismiss();
                return Unit.INSTANCE;
            }
        }
        gridView.setAdapter(new IconPickerAdapter(context, new IconPickedHandler()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
