/*
 * Zero-argument callback that logs under the ConnectionIssueActivity tag and then finishes the
 * activity it was built with, returning Unit so Kotlin code can call it as a plain function.
 */
package app.actions;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.activity.ConnectionIssueActivity;

public final class ConnectionIssueAllGoodAction extends Lambda<Unit> implements Function0<Unit> {
   public final ConnectionIssueActivity activity;

   public ConnectionIssueAllGoodAction(ConnectionIssueActivity activity) {
      super(0);
      this.activity = activity;
   }

   @Override
   public Unit invoke() {
      Log.d("ConnectionIssueActivity", "allGood: ");
      this.activity.finish();
      return Unit.INSTANCE;
   }
}
