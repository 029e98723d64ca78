/*
 * Downloads the list of clubs and stores them in the shared configuration as a map from club id to
 * ClubModel, then reports completion on the main thread. load() sends an asynchronous OkHttp
 * request with the API key and debug headers. The response must be a JSON object with a "vereine"
 * array. An empty club URL, a network error, a non-success status or bad JSON skip the update and
 * only notify the callback, so the previous club map remains.
 */
package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.event.ClubModel;
import ch.ktf.ktf17.utils.AppContext;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads all Clubs which are present on the KTF from the server using OKHTTP
 */
public class TeamLoader {
    /**
     * Needed to read the debug preference and the API key resource when building the request.
     */
    private Context context;
    private AppContext appContext;
    private AsyncLoadCallback callback;

    public TeamLoader(Context context, AsyncLoadCallback callback) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Only stops the notification, and an in-flight request still replaces the club map on
     * success.
     */
    public void removeCallback() {
        this.callback = null;
    }

    public void load() {

        // An empty club URL means no request, and completion is signalled immediately.
        if (appContext.getConfiguration().getClubUrl().equals("")) {
            loadingFinished();
        } else {

            SharedPreferences sp = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
            int headerDebugValue = 0;
            if (sp.getBoolean(MainActivity.DEBUG_PREF_KEY, false)) {
                // Sends DEBUG: 1 when the stored debug preference is true and DEBUG: 0 when it is
                // false or unset.
                headerDebugValue = 1;
            }

            // Build the Authorization Header
            Request request = new Request.Builder()
                    .url(appContext.getConfiguration().getClubUrl())
                    .header("Authorization", context.getString(R.string.config_api_key)) // String constant defined in Strings.xml
                    .header("DEBUG", String.valueOf(headerDebugValue))
                    .build();

            OkHttpClient client = new OkHttpClient();

            // Response handling happens later on an OkHttp worker thread, so load() returns before
            // the clubs are available.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    loadingFinished();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Error statuses are logged and end the load with the existing club map
                    // untouched.
                    if (!response.isSuccessful()) {
                        Log.e(getClass().getName(), "Request not successful: " + response);
                        loadingFinished();
                    } else {
                        // Get JSON Array from body
                        try {
                            JSONObject jsonClubs = new JSONObject(response.body().string());
                            // JSONException is thrown here if "vereine" is absent or not an array.
                            JSONArray clubs = jsonClubs.getJSONArray("vereine");

                            Map<Integer, ClubModel> clubMap = new HashMap<>();
                            for (int i = 0; i < clubs.length(); i++) {
                                ClubModel club = new ClubModel(clubs.getJSONObject(i));
                                // Keys come from each club's id, so two entries with the same id
                                // leave only the later one. For example, 12 objects with one
                                // repeated id give 11 map entries.
                                clubMap.put(club.getId(), club);
                            }

                            // The map is stored only after the loop finishes, so a parse failure
                            // partway keeps the old clubs.
                            appContext.getConfiguration().setClubMap(clubMap);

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
        // Rechecked inside run() because removeCallback() may clear the field after posting but
        // before the main thread runs the Runnable.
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
