/*
 * Callback that receives a picked icon name, stores it in EditItemActivity's itemIcon field and
 * shows the matching drawable in the ivEditIcon view.
 */
package app.actions;

import android.widget.ImageView;

import app.api.IconPickerAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.R;
import xyz.melsavan.reflect.activity.EditItemActivity;

public final class EditIconHandler extends Lambda implements Function1 {
   public final EditItemActivity activity;

   @Override
   public Object invoke(Object value) {
      // A value that is not a String throws ClassCastException here.
      String icon = (String)value;
      this.activity.itemIcon = icon;
      ImageView iconView = this.activity.findViewById(R.id.ivEditIcon);
      String itemIcon = this.activity.itemIcon;
      // The resource is resolved from the field just stored, so the view matches itemIcon after
      // each pick.
      int iconRes = IconPickerAdapter.iconResourceFor(itemIcon);
      iconView.setImageResource(iconRes);
      return Unit.INSTANCE;
   }

   public EditIconHandler(EditItemActivity activity) {
      super(1);
      this.activity = activity;
   }
}
