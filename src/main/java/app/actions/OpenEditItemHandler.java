/*
 * Callback that opens EditItemActivity for a given item id, which it passes as the long extra
 * ITEM_ID_EXTRA.
 */
package app.actions;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.activity.EditItemActivity;

public final class OpenEditItemHandler extends Lambda implements Function1 {
   public final EditItemBinder owner;

   public OpenEditItemHandler(EditItemBinder owner) {
      super(1);
      this.owner = owner;
   }

   @Override
   public Object invoke(Object id) {
      // Taking any Number accepts a boxed Long or Integer; a null or non-Number argument throws.
      long itemId = ((Number)id).longValue();
      // The intent is built with the application context but started from the activity, so no
      // new-task flag is needed.
      Intent intent = new Intent(this.owner.activity.getApplicationContext(), EditItemActivity.class);
      intent.putExtra("ITEM_ID_EXTRA", itemId);
      this.owner.activity.startActivity(intent);
      return Unit.INSTANCE;
   }
}
