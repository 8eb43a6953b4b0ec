/*
 * Dialog click handler that navigates away from the create-item screen, with the mode fixed at
 * construction choosing the settings screen or the main screen, then finishes the current
 * activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import xyz.melsavan.reflect.activity.CreateItemActivity;
import xyz.melsavan.reflect.activity.MainActivity;
import xyz.melsavan.reflect.activity.SettingsActivity;

public final class CreateItemNavListener implements DialogInterface.OnClickListener {
    public final Object activity;
    public final int mode;

    public CreateItemNavListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 goes to settings and mode 1 to the main screen; the held activity must be a
        // CreateItemActivity or the cast fails on click.
        if (this.mode == 0) {
            ((CreateItemActivity) this.activity).startActivity(new Intent((CreateItemActivity) this.activity, SettingsActivity.class));
            ((CreateItemActivity) this.activity).finish();
        } else if (this.mode == 1) {
            ((CreateItemActivity) this.activity).startActivity(new Intent((CreateItemActivity) this.activity, MainActivity.class));
            ((CreateItemActivity) this.activity).finish();
        } else {
            throw null;
        }
    }
}
