/*
 * Focus listener for the item-name editor. When the editor loses focus, it copies the typed text
 * into the tvItemName label, shows the label in place of the EditText and hides the soft keyboard.
 * It reaches the views and the system service through the activity of its EditItemBinder owner.
 */
package app.actions;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import xyz.melsavan.reflect.R;

public final class NameFocusListener implements View.OnFocusChangeListener {
   public final EditItemBinder owner;

   public NameFocusListener(EditItemBinder owner) {
      this.owner = owner;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      // Gaining focus does nothing; the swap back to the label happens only when focus leaves.
      if (!hasFocus) {
         // Copy the edited name back to the label and hide the editor and keyboard
         TextView nameView = this.owner.activity.findViewById(R.id.tvItemName);
         EditText nameEdit = this.owner.activity.findViewById(R.id.etItemName);
         Editable text = nameEdit.getText();
         String name = text.toString();
         nameView.setText(name);
         nameView.setVisibility(View.VISIBLE);
         nameEdit.setVisibility(View.GONE);
         Object service = this.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
         InputMethodManager manager;
         // The instanceof test also yields false for a null service, so the keyboard step is
         // skipped instead of failing.
         if (service instanceof InputMethodManager) {
            manager = (InputMethodManager)service;
         } else {
            manager = null;
         }

         if (manager != null) {
            // The token comes from the view whose focus changed; flag 0 asks for no special hide
            // behaviour.
            IBinder token = view.getWindowToken();
            manager.hideSoftInputFromWindow(token, 0);
         }
      }

   }
}
