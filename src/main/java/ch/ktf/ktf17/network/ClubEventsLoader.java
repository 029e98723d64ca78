/*
 * Fetches club competition events from the configured URL asynchronously and stores them in the
 * shared configuration. One event model is made per discipline of each club. On success, on
 * failure, on an unsuccessful status, on a JSON error, and when no URL is set, loadingFinished is
 * called. It posts the callback to the main thread, so a caller that counts completions always
 * advances.
 */
package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.event.ClubEventModel;
import ch.ktf.ktf17.models.event.EventListModel;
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

public class ClubEventsLoader {
    private Context context;
    private AppContext appContext;

    private AsyncLoadCallback callback;

    public ClubEventsLoader(Context context, AsyncLoadCallback callback) {
        this.context = context;
        // The application context must be an AppContext, because the URL and the result list live
        // in its configuration.
        this.appContext = (AppContext) context.getApplicationContext();

        this.callback = callback;
    }

    /**
     * The callback is checked both before posting and inside the posted Runnable, so clearing it
     * here also suppresses a notification that is already queued.
     */
    public void removeCallback() {
        this.callback = null;
    }

    public void load() {
        // An empty URL means there is nothing to load, so loading finishes at once without a
        // request.
        if (appContext.getConfiguration().getClubEventsUrl().equals("")) {
            loadingFinished();
            return;
        }

        // The DEBUG header is 1 when the debug preference is set and 0 otherwise.
        int headerDebugValue = 0;
        SharedPreferences preferences = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
        if (preferences.getBoolean(MainActivity.DEBUG_PREF_KEY, false)) {
            headerDebugValue = 1;
        }

        Request request = new Request.Builder()
                .url(appContext.getConfiguration().getClubEventsUrl())
                .header("Authorization", context.getString(R.string.config_api_key))
                .header("DEBUG", String.valueOf(headerDebugValue))
                .build();
        OkHttpClient client = new OkHttpClient();

        // enqueue runs the request on OkHttp's background thread, so load returns immediately and
        // the results arrive in one of the two callbacks below.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                loadingFinished();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e(getClass().getName(), "Request not successful: " + response);
                    loadingFinished();
                } else {
                    try {
                        // The response must be a JSON object with an array under
                        // "vereinswettkaempfe"; each entry is one club with its disciplines.
                        JSONObject json = new JSONObject(response.body().string());
                        JSONArray eventsJson = json.getJSONArray("vereinswettkaempfe");
                        List<EventListModel> eventsList = new ArrayList<>();

                        for (int i = 0; i < eventsJson.length(); i++) {
                            JSONObject clubJson = eventsJson.getJSONObject(i);
                            // Club-level values default to 0 or an empty string when missing or
                            // null, and every discipline model of that club receives them.
                            int clubId = 0;
                            String category = "";
                            String strengthClass = "";
                            if (clubJson.has("vereinsId") && !clubJson.isNull("vereinsId")) {
                                clubId = clubJson.getInt("vereinsId");
                            }
                            if (clubJson.has("vereinsWettkampf") && !clubJson.isNull("vereinsWettkampf")) {
                                category = clubJson.getString("vereinsWettkampf");
                            }
                            if (clubJson.has("staerkeKlasse") && !clubJson.isNull("staerkeKlasse")) {
                                strengthClass = clubJson.getString("staerkeKlasse");
                            }
                            // A club without a "vwkDisziplin" key adds no events.
                            if (clubJson.has("vwkDisziplin")) {
                                JSONArray disciplines = clubJson.getJSONArray("vwkDisziplin");
                                for (int j = 0; j < disciplines.length(); j++) {
                                    ClubEventModel model = new ClubEventModel(disciplines.getJSONObject(j), clubId, category, strengthClass);
                                    // Disciplines without a start date are dropped from the list.
                                    if (model.getStartDate() != null) {
                                        eventsList.add(model);
                                    }
                                }
                            }
                        }
                        // The configuration is replaced only after the whole array parses. Any
                        // JSONException skips this line, so the previous list is left unchanged.
                        appContext.getConfiguration().setClubEventList(eventsList);
                        loadingFinished();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingFinished();
                    }
                }
            }
        });
    }

    /**
     * The callback is posted to the main looper, so loaderFinished always runs on the main thread,
     * even though this method is called from OkHttp's thread.
     */
    private void loadingFinished() {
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
