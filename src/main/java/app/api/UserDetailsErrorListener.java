/*
 * Handles a failed user-details fetch under a retry budget, where each failure spends one retry.
 * At zero, retry decides whether ConnectionIssueActivity opens or the failure ends silently.
 * Starting from 2 with retry true, three failed requests lead to that screen.
 */
package app.api;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import xyz.melsavan.reflect.activity.ConnectionIssueActivity;
import xyz.melsavan.reflect.pojo.UserDetails;

/**
 * While retries remain, expired tokens are refreshed before refetching and other failures are
 * refetched at once.
 */
public final class UserDetailsErrorListener implements Response.ErrorListener
{
    public final Context context;
    public final Function1<? super UserDetails, Unit> callback;
    public final int retries;
    public final boolean retry;

    public UserDetailsErrorListener(
        Context context,
        Function1<? super UserDetails, Unit> callback,
        int retries,
        boolean retry
    )
    {
        this.context = context;
        this.callback = callback;
        this.retries = retries;
        this.retry = retry;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        ApiClient client = ApiClient.INSTANCE;

        boolean expired = client.isTokenExpired(error);

        if(expired && retries > 0)
        {
            // With no signed-in user the refresh does nothing, and this retry is dropped.
            ApiClient.refreshAuthToken(client, new RetryUserDetailsAction());
        }
        else
        {
            if(retries > 0)
            {
                client.fetchUserDetails(context, callback, retries - 1, retry);
            }
            else if(retry)
            {
                Intent intent = new Intent(context, ConnectionIssueActivity.class);

                // The new-task flag lets the screen open from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            }
        }
    }

    final class RetryUserDetailsAction implements Function0<Unit>
    {
        @Override
        public Unit invoke()
        {
            // Decrements like the direct refetch, so both paths draw on the same budget.
            ApiClient.INSTANCE.fetchUserDetails(context, callback, retries - 1, retry);
            return Unit.INSTANCE;
        }
    }
}
