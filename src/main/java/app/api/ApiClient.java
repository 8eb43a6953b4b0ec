/*
 * Sends the app's REST calls through one shared Volley queue, and getHeaders adds a JSON content
 * type plus a bearer header when a token is held. Each call builds a JSON body or a query URL and
 * queues a request. On success, a small listener feeds or runs the caller's callback. On failure,
 * an error listener usually refreshes the Firebase ID token and issues the same call again. Write
 * calls that expect no reply body parse through parseResponse, and checkHealth, fetchItems,
 * fetchUserDetails or initQueue must create the queue before any other call runs.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.http.VolleyHelper;

import xyz.melsavan.reflect.activity.TimerActivity;
import xyz.melsavan.reflect.pojo.Frequency;
import xyz.melsavan.reflect.pojo.ItemDetails;
import xyz.melsavan.reflect.pojo.ItemEvaluation;
import xyz.melsavan.reflect.pojo.TimedEventListItem;
import xyz.melsavan.reflect.pojo.UserDetails;

public final class ApiClient
{
    /**
     * Read once from a system property when the class loads, with the built-in base as fallback.
     * The endpoint URLs below are joined to it during that same load, so assigning API_URL later
     * leaves them on the old base.
     */
    public static String API_URL = System.getProperty("reflect.api.url", "https://app.service.example/api");

    /**
     * Looked up like API_URL, but checkHealth uses it whole rather than as a base for other paths.
     */
    public static String HEALTH_URL = System.getProperty("reflect.health.url", "https://app.service.example/actuator/health");

    /**
     * Shared by every request. checkHealth, fetchItems, fetchUserDetails and initQueue each
     * replace it with a new queue. Every other call only adds to whatever queue is current, so one
     * of those four has to run first.
     */
    public static RequestQueue queue;

    /**
     * Read by getHeaders as each request is sent. While it is null, requests carry no
     * authorization header, and HealthErrorListener refreshes the token instead of reporting
     * failure.
     */
    public static String authToken;

    /**
     * Single instance through which createGroup, fetchEvents, isTokenExpired, getHeaders and the
     * other instance methods are reached, including from the retry actions inside the listeners.
     */
    public static final ApiClient INSTANCE = new ApiClient();

    /**
     * Endpoint bases; calls append a path such as /group, /order or /task, or an item id.
     */
    public static String itemUrl = API_URL + "/item";
    public static String eventUrl = API_URL + "/event";
    public static String userUrl = API_URL + "/user";
    public static String noteEventsUrl = API_URL + "/item/note-events";

    public static String TAG = "RestClient";

    /**
     * Date fields are parsed with TimerActivity.isoDateFormat. A string that does not match surfaces
     * as an unchecked ParseException thrown out of fromJson.
     */
    public static final Gson gson = new GsonBuilder().registerTypeAdapter(
        Date.class,
        new JsonDeserializer<Date>()
        {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                try
                {
                    // getAsJsonPrimitive requires each Date field to arrive as a JSON primitive,
                    // whose string form is then parsed by TimerActivity.isoDateFormat.
                    return TimerActivity.isoDateFormat.parse(json.getAsJsonPrimitive().getAsString());
                }
                catch(ParseException e)
                {
                    throw sneakyThrow(e);
                }
            }
        }).create();

    // Succeeds only when the response carries no body
    public static final <T> Response<T> parseResponse(ApiClient client, NetworkResponse response, KClass<T> clazz)
    {
        byte[] data = response != null ? response.data : null;

        // An empty body returns clazz.getObjectInstance(). That is Unit.INSTANCE for the Unit
        // request in deleteItem, but null for JSONObject and JSONArray, so those success listeners
        // receive null and ignore it. Any body at all, even the two bytes of {}, becomes an error
        // and reaches the error listener.
        if(data.length == 0)
        {
            return Response.success(clazz.getObjectInstance(), VolleyHelper.parseIgnoreCacheHeaders(response));
        }

        return Response.error(new VolleyError("unexpected data"));
    }

    public static final void refreshAuthToken(ApiClient client, Function0<Unit> onSuccess)
    {
        // getIdToken(true) makes Firebase fetch a fresh ID token rather than reuse a cached one,
        // and TokenSaveListener receives the result along with onSuccess. With no signed-in user
        // nothing is requested and onSuccess never runs, so a retry routed through here is dropped
        // without any callback.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if(user != null)
        {
            user.getIdToken(true).addOnSuccessListener(new TokenSaveListener<>(onSuccess));
        }
    }

    /**
     * POSTs a new group with its name and item ids, and passes the evaluations in the reply to
     * successCallback. With retry true, one failure refreshes the token and sends the same group
     * again with retry false.
     */
    public final void createGroup(
        String name,
        List<Long> items,
        Function1<? super List<ItemEvaluation>, Unit> successCallback,
        boolean retry
    )
    {
        JSONObject body = new JSONObject(
            MapsKt.mapOf(
                new Pair<>("name", name),
                new Pair<>("items", items)
            )
        );

        queue.add(new JsonObjectRequest(
            Request.Method.POST,
            itemUrl + "/group",
            body,
            new ItemEvaluationsListener(successCallback),
            new EventGroupErrorListener(retry, name, items, successCallback)
        )
        {
            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                try
                {
                    // Stores the raw reply text as a string under "data" instead of parsing it, so
                    // an array body fits this JSONObject request. ItemEvaluationsListener later
                    // parses the list back out of that key.
                    JSONObject wrapper = new JSONObject();
                    wrapper.put("data", new String(response.data, StandardCharsets.UTF_8));

                    // A null cache entry tells Volley not to keep this reply in its cache.
                    return Response.success(wrapper, null);
                }
                catch(JSONException e)
                {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public Map<String, String> getHeaders()
            {
                // Volley asks for headers when it sends the request, so delegating here uses the
                // value of authToken at send time. A retry queued after a refresh therefore
                // carries whatever token is current then; every request in this class overrides
                // getHeaders the same way.
                return ApiClient.INSTANCE.getHeaders();
            }
        });
    }

    /**
     * POSTs an event of the given type for item id, stamped with the current local time. callBack
     * gets true on an empty-body success and false on any failure that is not an expired token.
     * MonitorErrorListener has no retry flag, so every expired-token failure refreshes the token
     * and sends again.
     */
    public static void monitorEventForItem(
        long id,
        String type,
        Function1<? super Boolean, Unit> callBack
    )
    {
        Map<String, Object> body = MapsKt.mapOf(
            new Pair<>("type", type),
            new Pair<>("time", formatDate(new Date()))
        );

        queue.add(new JsonObjectRequest(
            Request.Method.POST,
            itemUrl + "/" + id,
            new JSONObject(body),
            new MonitorSuccessListener(callBack),
            new MonitorErrorListener(id, type, callBack)
        )
        {
            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                return ApiClient.parseResponse(ApiClient.INSTANCE, response, Reflection.getOrCreateKotlinClass(JSONObject.class));
            }

            @Override
            public Map<String, String> getHeaders()
            {
                return ApiClient.INSTANCE.getHeaders();
            }
        });
    }

    /**
     * POSTs the event id with stopAt set to now. With retry true, one failure leads to a token
     * refresh and a single resend with retry false.
     */
    public static void stopEvent(
        Long id,
        boolean retry,
        Function0<Unit> success
    )
    {
        Map<String, Object> body = MapsKt.mapOf(
            new Pair<>("stopAt", formatDate(new Date())),
            new Pair<>("id", id)
        );

        queue.add(new JsonObjectRequest(
            Request.Method.POST,
            itemUrl + "/event",
            new JSONObject(body),
            new StopEventSuccessListener(success),
            new StopEventErrorListener(retry, id, success)
        )
        {
            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                return ApiClient.parseResponse(ApiClient.INSTANCE, response, Reflection.getOrCreateKotlinClass(JSONObject.class));
            }

            @Override
            public Map<String, String> getHeaders()
            {
                return ApiClient.INSTANCE.getHeaders();
            }
        });
    }

    /**
     * POSTs the done state of task id to the event endpoint. The three-argument overload reaches
     * this through setTaskDone$default with retry true, so one refresh-and-resend is allowed.
     */
    public static void setTaskDone(
        long id,
        boolean done,
        Function0<Unit> success,
        boolean retry
    )
    {
        Map<String, Object> map = MapsKt.mapOf(
            new Pair<>("id", id),
            new Pair<>("done", done)
        );

        JSONObject jsonObj = new JSONObject(map);

        queue.add(new JsonObjectRequest(
            Request.Method.POST,
            eventUrl + "/task",
            jsonObj,
            new TaskSuccessListener(success),
            new TaskErrorListener(retry, id, done, success)
        )
        {
            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                return ApiClient.parseResponse(ApiClient.INSTANCE, response, Reflection.getOrCreateKotlinClass(JSONObject.class));
            }

            @Override
            public Map<String, String> getHeaders()
            {
                return ApiClient.INSTANCE.getHeaders();
            }
        });
    }

    /**
     * POSTs a new count for event id; success needs an empty reply body. CountErrorListener
     * resends once after a token refresh when retry is true.
     */
    public final void setEventCount(
        long id,
        int count,
        Function0<Unit> success,
        boolean retry
    )
    {
        Map<String, Object> map = MapsKt.mapOf(
            new Pair<>("id", id),
            new Pair<>("count", count)
        );

        JSONObject jsonObj = new JSONObject(map);

        queue.add(new JsonObjectRequest(
            Request.Method.POST,
            eventUrl + "/count",
            jsonObj,
            new CountSuccessListener(success),
            new CountErrorListener(retry, id, count, success)
        )
        {
            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                return ApiClient.parseResponse(ApiClient.INSTANCE, response, Reflection.getOrCreateKotlinClass(JSONObject.class));
            }

            @Override
            public Map<String, String> getHeaders()
            {
                return ApiClient.INSTANCE.getHeaders();
            }
        });
    }

    /**
     * PUTs the whole new ordering as an array of id/position objects. For example [(5, 0), (9, 1)]
     * is sent as [{"id":5,"position":0},{"id":9,"position":1}], and an empty list sends [].
     */
    public final void updateOrder(
        List<Pair<Long, Integer>> newOrder,
        Function0<Unit> callBack,
        boolean retry
    )
    {
        JSONArray array = new JSONArray();

        for(Pair<Long, Integer> pair : newOrder)
        {
            Map<String, Object> map = MapsKt.mapOf(
                new Pair<>("id", pair.getFirst()),
                new Pair<>("position", pair.getSecond())
            );

            array.put(new JSONObject(map));
        }

        queue.add(new JsonArrayRequest(
            Request.Method.PUT,
            itemUrl + "/order",
            array,
            new OrderSuccessListener(callBack),
            new OrderErrorListener(retry, newOrder, callBack)
        )
        {
            @Override
            public Response<JSONArray> parseNetworkResponse(NetworkResponse response)
            {
                return ApiClient.parseResponse(ApiClient.INSTANCE, response, Reflection.getOrCreateKotlinClass(JSONArray.class));
            }

            @Override
            public Map<String, String> getHeaders()
            {
                return ApiClient.INSTANCE.getHeaders();
            }
        });
    }

    /**
     * Mask bit 4 replaces date with null and bit 8 replaces retries with 3; clear bits keep the
     * values passed in. fetchItems(context, res) passes 12, giving a null date and 3 retries.
     * fetchItems(context, res, date) passes 8, which keeps date and gives 3 retries.
     */
    public static void fetchItems$default(
        ApiClient client,
        Context context,
        Function1<? super List<ItemEvaluation>, Unit> res,
        String date,
        int retries,
        int mask
    )
    {
        client.fetchItems(context, res, (mask & 4) != 0 ? null : date, (mask & 8) != 0 ? 3 : retries);
    }

    public static void setTaskDone$default(
        ApiClient client,
        long id,
        boolean done,
        Function0<Unit> success,
        boolean retry,
        int mask
    )
    {
        // Bit 8 forces retry to true, so setTaskDone(id, done, success), which passes mask 8,
        // always allows one retry.
        client.setTaskDone(id, done, success, (mask & 8) != 0 ? true : retry);
    }

    public static void fetchItems(Context context, Function1<? super List<ItemEvaluation>, Unit> res)
    {
        fetchItems$default(INSTANCE, context, res, null, 0, 12);
    }

    public static void fetchItems(Context context, Function1<? super List<ItemEvaluation>, Unit> res, String date)
    {
        fetchItems$default(INSTANCE, context, res, date, 0, 8);
    }

    public static void setTaskDone(long id, boolean done, Function0<Unit> success)
    {
        setTaskDone$default(INSTANCE, id, done, success, false, 8);
    }

    /**
     * Short form with retry true, allowing one refresh-and-refetch.
     */
    public static void fetchItemDetails(long itemId, Function1<? super ItemDetails, Unit> callback)
    {
        fetchItemDetails(itemId, callback, true);
    }

    /**
     * Short form that allows two refetches before ConnectionIssueActivity opens.
     */
    public static void fetchUserDetails(Context context, Function1<? super UserDetails, Unit> callback)
    {
        fetchUserDetails(context, callback, 2);
    }

    public static void fetchUserDetails(Context context, Function1<? super UserDetails, Unit> callback, int retries)
    {
        fetchUserDetails(context, callback, retries, true);
    }

    /**
     * Saves an edited item; callback runs once the server answers with an empty body. Failures
     * are only logged.
     */
    public static void updateItem(
        long id,
        String name,
        int frequencyProgress,
        xyz.melsavan.reflect.pojo.Type type,
        String icon,
        Function0<Unit> callback
    )
    {
        // frequency is turned from a progress position into a Frequency constant and sent by name;
        // type is also sent by its enum name.
        JSONObject body = new JSONObject(MapsKt.mapOf(
            new Pair<>("name", name),
            new Pair<>("frequency", Frequency.Companion.fromProgress(frequencyProgress).name()),
            new Pair<>("type", type.name()),
            new Pair<>("icon", icon)
        ));

        queue.add(new CallbackJsonRequest(INSTANCE, body, callback, Request.Method.PUT, itemUrl + "/" + id, body,
            new CallbackResponseListener<>(callback), LogErrorListener.INSTANCE));
    }

    /**
     * Starts a fresh queue and GETs the health endpoint with the usual headers.
     * HealthCheckListener picks onSuccess or onFail from the reply. On an error,
     * HealthErrorListener may refresh the token and call checkHealth again, which builds yet
     * another queue.
     */
    public static void checkHealth(
        Context context,
        Function0<Unit> onSuccess,
        Function0<Unit> onFail
    )
    {
        queue = Volley.newRequestQueue(context);

        JsonObjectRequest jr = new JsonObjectRequest(
            Request.Method.GET,
            HEALTH_URL,
            (JSONObject) null,
            new HealthCheckListener(onSuccess, onFail),
            new HealthErrorListener(context, onSuccess, onFail)
        )
        {
            @Override
            public Map<String, String> getHeaders()
            {
                return ApiClient.INSTANCE.getHeaders();
            }
        };

        queue.add(jr);
    }

    public static String formatDate(Date d)
    {
        // A new SimpleDateFormat per call avoids sharing one across threads, which the class does
        // not support. The pattern writes local time with no zone and no fraction of a second, so
        // milliseconds are dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        return sdf.format(d);
    }

    /**
     * Replaces the queue, then GETs all items, or only those for date when one is given; date is
     * appended to the query as is, with no URL encoding. RetryErrorListener keeps retries, so each
     * failed attempt re-issues this call with one fewer.
     */
    public static void fetchItems(
        Context context,
        Function1<? super List<ItemEvaluation>, Unit> res,
        String date,
        int retries
    )
    {
        queue = Volley.newRequestQueue(context);

        String url = date == null ? itemUrl : itemUrl + "?date=" + date;

        JsonArrayRequest request = new JsonArrayRequest(
            Request.Method.GET,
            url,
            (JSONArray) null,
            new ItemsSuccessListener(res),
            new RetryErrorListener(context, res, date, retries)
        )
        {
            @Override
            public Map<String, String> getHeaders()
            {
                return ApiClient.INSTANCE.getHeaders();
            }
        };

        queue.add(request);
    }

    /**
     * GETs the item's events for the current week on the existing queue, without creating one.
     */
    public final void fetchEvents(
        long itemId,
        Function1<? super List<TimedEventListItem>, Unit> callback,
        boolean retry
    )
    {
        Calendar weekStart = Calendar.getInstance();

        // Setting the hour to 0 and clearing minute and second gives midnight; the day then moves
        // to the locale's first weekday. With Monday as first day, from is this Monday 00:00:00
        // and, after adding a week, to is next Monday 00:00:00. Milliseconds stay set, but
        // formatDate drops them.
        weekStart.set(Calendar.HOUR_OF_DAY, 0);
        weekStart.clear(Calendar.MINUTE);
        weekStart.clear(Calendar.SECOND);

        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());

        String from = formatDate(weekStart.getTime());

        weekStart.add(Calendar.WEEK_OF_YEAR, 1);

        String to = formatDate(weekStart.getTime());

        // from and to go into the query unencoded, colons included.
        String url = eventUrl + "/events/" + itemId + "?from=" + from + "&to=" + to;

        Log.d(TAG, "getEvents: req " + url);

        JsonArrayRequest req = new JsonArrayRequest(
            Request.Method.GET,
            url,
            (JSONArray) null,
            new EventsSuccessListener(callback),
            new EventsErrorListener(retry, itemId, callback)
        )
        {
            @Override
            public Map<String, String> getHeaders()
            {
                return ApiClient.INSTANCE.getHeaders();
            }
        };

        queue.add(req);
    }

    /**
     * GETs one item's details on the current queue. With retry true, a failure refreshes the token
     * and fetches once more with retry false.
     */
    public static void fetchItemDetails(
        long itemId,
        Function1<? super ItemDetails, Unit> callback,
        boolean retry
    )
    {
        String url = itemUrl + "/" + itemId;
        JsonObjectRequest req = new JsonObjectRequest(
            Request.Method.GET,
            url,
            (JSONObject) null,
            new ItemDetailsSuccessListener(callback),
            new ItemDetailsErrorListener(retry, itemId, callback)
        )
        {
            @Override
            public Map<String, String> getHeaders()
            {
                return ApiClient.INSTANCE.getHeaders();
            }
        };

        queue.add(req);
    }

    /**
     * Replaces the queue and GETs the user's details. retries caps how many times
     * UserDetailsErrorListener re-issues this call; retry only decides whether running out opens
     * ConnectionIssueActivity.
     */
    public static void fetchUserDetails(
        Context context,
        Function1<? super UserDetails, Unit> callback,
        int retries,
        boolean retry
    )
    {
        queue = Volley.newRequestQueue(context);

        JsonObjectRequest req = new JsonObjectRequest(
            Request.Method.GET,
            userUrl,
            (JSONObject) null,
            new UserDetailsSuccessListener(callback),
            new UserDetailsErrorListener(context, callback, retries, retry)
        )
        {
            @Override
            public Map<String, String> getHeaders()
            {
                return ApiClient.INSTANCE.getHeaders();
            }
        };

        queue.add(req);
    }

    /**
     * A failure counts as an expired token when the status is 401, or when a non-empty JSON body
     * has "error" equal to TOKEN_EXPIRED. So {"error":"TOKEN_EXPIRED"} with status 403 gives true,
     * while {"error":"OTHER"}, an empty body or a non-JSON body gives false.
     */
    public final boolean isTokenExpired(VolleyError response)
    {
        NetworkResponse networkResponse = response.networkResponse;
        // A failure with no network response, such as a request that never got an answer, gives
        // status 0 and ends in false.
        int statusCode = networkResponse != null ? networkResponse.statusCode : 0;

        if(statusCode == 401)
        {
            return true;
        }

        if(networkResponse != null)
        {
            byte[] data = networkResponse.data;
            if(data != null)
            {
                if(data.length == 0)
                {
                    return false;
                }

                try
                {
                    JSONObject jsonResponse = new JSONObject(new String(data, StandardCharsets.UTF_8));

                    if(jsonResponse.has("error"))
                    {
                        return jsonResponse.getString("error").equals("TOKEN_EXPIRED");
                    }
                }
                catch(JSONException e)
                {
                    // a body that is not JSON carries no token error
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new map on each call, so one request's headers never alter another's. The header
     * name is lower-case, which HTTP treats the same as Authorization.
     */
    public final Map<String, String> getHeaders()
    {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if(authToken != null)
        {
            headers.put("authorization", "Bearer " + authToken);
        }
        return headers;
    }

    /**
     * Sends DELETE with no body. The Unit response type makes parseResponse pass on Unit.INSTANCE
     * for an empty body. Failures only reach LogErrorListener, with no retry and no callback.
     */
    public static void deleteItem(
        long itemId,
        Function0<Unit> callBack
    )
    {
        JsonRequest<Unit> req = new JsonRequest<Unit>(
            Request.Method.DELETE,
            itemUrl + "/" + itemId,
            (String) null,
            new DeleteSuccessListener(callBack),
            LogErrorListener.INSTANCE
        )
        {
            @Override
            public Response<Unit> parseNetworkResponse(NetworkResponse response)
            {
                return ApiClient.parseResponse(ApiClient.INSTANCE, response, Reflection.getOrCreateKotlinClass(Unit.class));
            }

            @Override
            public Map<String, String> getHeaders()
            {
                return ApiClient.INSTANCE.getHeaders();
            }
        };

        queue.add(req);
    }

    /**
     * Creates the shared queue without sending anything, so calls that only add to the queue can
     * follow.
     */
    public static void initQueue(Context context)
    {
        queue = Volley.newRequestQueue(context);
    }

    /**
     * At each call T is inferred as RuntimeException, so a checked exception leaves a method that
     * does not declare it, as the same object. The return type only lets callers write throw
     * sneakyThrow(e); the method always throws and never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
