/*
 * Handles a failed item fetch under a retry budget. While retries is above zero, any failure
 * refreshes the token and re-fetches through RetryItemsAction with one fewer retry; at zero it
 * opens ConnectionIssueActivity instead. Starting from 3, with a signed-in user, a run of failures
 * sends four requests before that screen appears.
 */
package app.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import xyz.melsavan.reflect.activity.ConnectionIssueActivity;
import xyz.melsavan.reflect.pojo.ItemEvaluation;

public final class RetryErrorListener implements Response.ErrorListener
{
    public final Context context;
    public final Function1<? super List<ItemEvaluation>, Unit> callback;
    public final String date;
    public final int retries;

    public RetryErrorListener(
        Context context,
        Function1<? super List<ItemEvaluation>, Unit> callback,
        String date,
        int retries
    )
    {
        this.context = context;
        this.callback = callback;
        this.date = date;
        this.retries = retries;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        ApiClient client = ApiClient.INSTANCE;

        boolean tokenExpired = client.isTokenExpired(error);

        // An expired token is refreshed here, and the else-if below covers other failures. With
        // retries above zero, exactly one refresh happens either way.
        if(tokenExpired && retries > 0)
        {
            // At 0 retries only the screen below opens, so retries never go below 0.
            ApiClient.refreshAuthToken(client, new RetryItemsAction(this));
        }

        if(retries == 0)
        {
            Log.d(ApiClient.TAG, "doGet: failed to fetch :/");

            Intent intent = new Intent(context, ConnectionIssueActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else if(!tokenExpired)
        {
            System.out.println("failed , try again #" + retries);
            ApiClient.refreshAuthToken(client, new RetryItemsAction(this));
        }
    }
}
