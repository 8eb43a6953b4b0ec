package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import app.api.IconPickerDialog;
import app.actions.EditIconHandler;
import app.actions.EditItemBinder;

import xyz.melsavan.reflect.R;
import xyz.melsavan.reflect.activity.EditItemActivity;

/**
 * Click handler for two actions picked by mode; owner must be an EditItemBinder.
 */
public final class EditItemListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    public EditItemListener(int i, Object obj) {
        this.mode = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        if (i == 0) {
            // Swap the name label for the edit field and put the cursor at the end
            TextView tvItemName = (TextView) ((EditItemBinder) this.owner).activity.findViewById(R.id.tvItemName);
            Intrinsics.checkNotNullExpressionValue(tvItemName, "tvItemName");
            tvItemName.setVisibility(8);
            EditText etItemName = (EditText) ((EditItemBinder) this.owner).activity.findViewById(R.id.etItemName);
            Intrinsics.checkNotNullExpressionValue(etItemName, "etItemName");
            // Shown before requesting focus, since a gone view cannot take focus; 66 is
            // View.FOCUS_RIGHT.
            etItemName.setVisibility(0);
            ((EditText) ((EditItemBinder) this.owner).activity.findViewById(R.id.etItemName)).requestFocus(66);
            EditText etItemName2 = (EditText) ((EditItemBinder) this.owner).activity.findViewById(R.id.etItemName);
            EditText etItemName3 = (EditText) ((EditItemBinder) this.owner).activity.findViewById(R.id.etItemName);
            Intrinsics.checkNotNullExpressionValue(etItemName3, "etItemName");
            // Selecting at the text length puts the cursor after the last character, e.g. "Milk"
            // gives 4.
            etItemName2.setSelection(etItemName3.getText().length());
        } else if (i == 1) {
            // Open the icon picker dialog
            EditItemActivity editItemActivity = ((EditItemBinder) this.owner).activity;
            new IconPickerDialog(new EditIconHandler(editItemActivity)).show(editItemActivity.getSupportFragmentManager(), "dialog");
        } else {
            // Modes other than 0 and 1 throw NullPointerException.
            throw null;
        }
    }
}
