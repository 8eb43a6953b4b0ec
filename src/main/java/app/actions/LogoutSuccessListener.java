/*
 * Sign-out completion listener: whatever the task's outcome, it clears the API client's token,
 * opens the logged-out screen and finishes this activity and those below it with the same
 * affinity.
 */
package app.actions;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.api.ApiClient;
import xyz.melsavan.reflect.activity.LoggedOutActivity;
import xyz.melsavan.reflect.activity.SettingsActivity;

public final class LogoutSuccessListener implements OnCompleteListener<Void> {
	public final SettingsActivity activity;

	public LogoutSuccessListener(SettingsActivity settingsActivity) {
		super();
		this.activity = settingsActivity;
	}

	@Override
	public final void onComplete(Task<Void> task) {
		// Cleared before navigation, whether or not the task succeeded.
		ApiClient.authToken = null;
		this.activity.startActivity(new Intent(this.activity, LoggedOutActivity.class));
		this.activity.finishAffinity();
	}
}
