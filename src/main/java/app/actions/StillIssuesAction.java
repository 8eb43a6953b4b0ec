/*
 * Zero-argument callback that only writes a debug log under the ConnectionIssueActivity tag and
 * returns Unit.
 */
package app.actions;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StillIssuesAction extends Lambda<Unit> implements Function0<Unit> {
   /**
    * It holds no state, so this one shared instance can be reused.
    */
   public static final StillIssuesAction instance = new StillIssuesAction();

   public StillIssuesAction() {
      super(0);
   }

   @Override
   public Unit invoke() {
      Log.d("ConnectionIssueActivity", "still issues: ");
      return Unit.INSTANCE;
   }
}
