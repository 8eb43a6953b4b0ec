package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

    public EditItemListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.mode == 0) {
            // Swap the name label for the edit field and put the cursor at the end
            TextView tvItemName = ((EditItemBinder) this.owner).activity.findViewById(R.id.tvItemName);
            tvItemName.setVisibility(View.GONE);
            EditText etItemName = ((EditItemBinder) this.owner).activity.findViewById(R.id.etItemName);
            // Shown before requesting focus, since a gone view cannot take focus.
            etItemName.setVisibility(View.VISIBLE);
            etItemName.requestFocus(View.FOCUS_RIGHT);
            // Selecting at the text length puts the cursor after the last character, e.g. "Milk"
            // gives 4.
            etItemName.setSelection(etItemName.getText().length());
        } else if (this.mode == 1) {
            // Open the icon picker dialog
            EditItemActivity editItemActivity = ((EditItemBinder) this.owner).activity;
            new IconPickerDialog(new EditIconHandler(editItemActivity)).show(editItemActivity.getSupportFragmentManager(), "dialog");
        } else {
            // Modes other than 0 and 1 throw NullPointerException.
            throw null;
        }
    }
}
