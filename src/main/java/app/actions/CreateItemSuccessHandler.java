/*
 * Callback run after an item is created: it first sends a content update through EventWidget, then
 * either shows a one-time prompt offering daily reminders or returns to MainActivity. Which path
 * runs depends on two flags and a SharedPreferences object captured at construction. When the
 * prompt path runs, it writes firstTimeCreate as false to those preferences.
 */
package app.actions;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import unnamed.CreateItemNavListener;
import xyz.melsavan.reflect.EventWidget;
import xyz.melsavan.reflect.activity.CreateItemActivity;
import xyz.melsavan.reflect.activity.MainActivity;

public final class CreateItemSuccessHandler extends Lambda implements Function1 {
   public final CreateItemActivity activity;
   public final boolean isFirstTime;
   public final boolean hasItems;
   public final SharedPreferences preferences;

   @Override
   public Object invoke(Object result) {
      // The result argument is ignored; only the fact that creation finished matters here.
      EventWidget.sendContentUpdate(this.activity.getApplicationContext());
      SharedPreferences.Editor editor;
      // Both flags must be true to prompt; for example, isFirstTime true with hasItems false takes
      // the else branch and navigates straight to MainActivity.
      if (this.isFirstTime && this.hasItems) {
         // First created topic: offer to set up reminders
         CreateItemActivity owner = this.activity;
         AlertDialog.Builder builder = new AlertDialog.Builder(owner);
         builder.setMessage("Gongrants on creating your first topic. Would you like to set up daily reminders?");
         // The distinct first arguments, 0 and 1, tell the positive and negative button listeners
         // apart; both receive the activity to act on.
         CreateItemNavListener listener = new CreateItemNavListener(0, owner);
         builder.setPositiveButton("Yes, lets go to settings", listener);
         listener = new CreateItemNavListener(1, owner);
         builder.setNegativeButton("Not now", listener);
         builder.create().show();
         // The flag is written as soon as the dialog is shown, not when a button is pressed, so it
         // is stored regardless of the choice; apply() saves it asynchronously.
         editor = this.preferences.edit();
         editor.putBoolean("firstTimeCreate", false);
         editor.apply();
      } else {
         CreateItemActivity owner = this.activity;
         Intent intent = new Intent(owner, MainActivity.class);
         owner.startActivity(intent);
         // Finishing removes the creating activity from the back stack, so Back from MainActivity
         // does not return to it.
         this.activity.finish();
      }

      return Unit.INSTANCE;
   }

   public CreateItemSuccessHandler(CreateItemActivity activity, boolean isFirstTime, boolean hasItems, SharedPreferences preferences) {
      super(1);
      this.activity = activity;
      this.isFirstTime = isFirstTime;
      this.hasItems = hasItems;
      this.preferences = preferences;
   }
}
