/*
 * Callback that records a chosen Type on the activity of its EditItemBinder owner, without
 * touching any view.
 */
package app.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.pojo.Type;

public final class EditTypeHandler extends Lambda implements Function1 {
   public final EditItemBinder owner;

   @Override
   public Object invoke(Object value) {
      // A value that is not a Type throws ClassCastException.
      Type type = (Type)value;
      this.owner.activity.itemType = type;
      return Unit.INSTANCE;
   }

   public EditTypeHandler(EditItemBinder owner) {
      super(1);
      this.owner = owner;
   }
}
