package app.api;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final ItemMoveCallback callback;

    public DialogCancelListener(ItemMoveCallback itemMoveCallback) {
        this.callback = itemMoveCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Restores the dragged row without success, so no group is created.
        this.callback.animateAndCheckOrder(false);
    }
}
