/*
 * Loads the single-event schedule and stores the events that have a start date in the shared
 * configuration, then notifies the callback on the main thread. load() builds a request with the
 * API key and debug headers and sends it asynchronously through OkHttp. The response body must be
 * a JSON object whose "einzelwettkaempfe" member is an array, and each element becomes a
 * SingleEventModel. An empty URL, a transport error, a non-success status or a JSONException leave
 * the current event list unchanged and only signal completion.
 */
package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.event.EventListModel;
import ch.ktf.ktf17.models.event.SingleEventModel;
import ch.ktf.ktf17.utils.AppContext;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads all SingleEventModels from the server using OKHTTP
 */
public class SingleEventsLoader {
    /**
     * Gives access to the preferences file for the debug flag and to the API key string resource.
     */
    private Context context;
    private AppContext appContext;
    private AsyncLoadCallback callback;

    public SingleEventsLoader(Context context, AsyncLoadCallback callback) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Clears the listener, but a request that has already started will still replace the event
     * list when it returns.
     */
    public void removeCallback() {
        this.callback = null;
    }

    public void load() {

        // No single-events URL means nothing to fetch, so the loader reports completion straight
        // away.
        if (appContext.getConfiguration().getSingleEventsUrl().equals("")) {
            loadingFinished();
        } else {
            SharedPreferences sp = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
            int headerDebugValue = 0;
            // DEBUG is 1 only when the stored preference is true, and an absent key counts as
            // false.
            if (sp.getBoolean(MainActivity.DEBUG_PREF_KEY, false)) {
                headerDebugValue = 1;
            }

            // Build the Authorization Header
            Request request = new Request.Builder()
                    .url(appContext.getConfiguration().getSingleEventsUrl())
                    .header("Authorization", context.getString(R.string.config_api_key)) // String constant defined in Strings.xml
                    .header("DEBUG", String.valueOf(headerDebugValue))
                    .build();

            OkHttpClient client = new OkHttpClient();

            // Work below runs on an OkHttp thread once the call ends, and load() itself returns
            // before any result exists.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    loadingFinished();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // An HTTP error status is logged and ends the load with the stored events
                    // unchanged.
                    if (!response.isSuccessful()) {
                        Log.e(getClass().getName(), "Request not successful: " + response);
                        loadingFinished();
                    } else {
                        // Get JSON Array from body
                        try {
                            //Fetch JSONArray for Single Events
                            JSONObject singleEventJsonObj = new JSONObject(response.body().string());
                            // getJSONArray throws JSONException when the key is missing or is not
                            // an array, which lands in the catch below.
                            JSONArray singleEventsJson = singleEventJsonObj.getJSONArray("einzelwettkaempfe");

                            // Declared as EventListModel so the configuration receives the general
                            // list type, and the filled entries are SingleEventModels.
                            List<EventListModel> singleEventList = new ArrayList<>();

                            for (int i = 0; i < singleEventsJson.length(); i++) {
                                SingleEventModel singleEvent = new SingleEventModel(singleEventsJson.getJSONObject(i));

                                // Skip events without a start date
                                if (singleEvent.getStartDate() != null) {
                                    singleEventList.add(singleEvent);
                                }
                            }
                            // Set only after the loop ends, so a malformed element keeps the old
                            // list rather than storing part of the new one. For example, if 5 of 8
                            // events have a start date, 5 are stored.
                            appContext.getConfiguration().setSingleEventList(singleEventList);

                            loadingFinished();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingFinished();
                        }
                    }
                }
            });
        }
    }

    /**
     * Loading is done, so call the Callback method in the main thread
     * to show the result of this method.
     */
    private void loadingFinished() {
        // The callback is rechecked inside run() because removeCallback() can null it while the
        // Runnable waits in the main queue.
        if (callback != null) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.loaderFinished();
                    }
                }
            });
        }
    }
}
