package app.api;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final ItemMoveCallback callback;

    public DialogCancelListener(ItemMoveCallback itemMoveCallback) {
        this.callback = itemMoveCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Uses the defaults variant with mask 1, so the first parameter takes its default value;
        // no group is created.
        ItemMoveCallback.animateAndCheckOrder$default(this.callback, false, 1);
    }
}
