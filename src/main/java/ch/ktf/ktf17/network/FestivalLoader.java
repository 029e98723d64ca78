package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.event.EventListModel;
import ch.ktf.ktf17.models.event.FestivalEventModel;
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

/**
 * Load all festival events from the API.
 */
public class FestivalLoader {

    private Context context;
    private AppContext appContext;
    private AsyncLoadCallback callback;


    /**
     * Constructor.
     *
     * @param context  the current context.
     * @param callback the callback that is called on completion or failure.
     */
    public FestivalLoader(Context context, AsyncLoadCallback callback) {

        this.context = context;
        // Requires the application object to be an AppContext; the cast throws ClassCastException
        // otherwise.
        appContext = (AppContext) context.getApplicationContext();
        this.callback = callback;

    }


	/**
	 * Unlink self from the existing callback.
	 */
	public void removeCallback() {

		// Completions reached after this point are not posted to the old callback.
		this.callback = null;

	}

	/**
	 * Load festival events.
	 */
	public void load() {

        // No load if requested
        if (appContext.getConfiguration().getEventsUrl().equals("")) {
            // An empty events URL means no request. Completion is still reported so dependent
            // loading can go on.
            loadingFinished();
            return;
        }

        // Get debug preference
        SharedPreferences sharedPreferences = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
        // The preference defaults to false, so the DEBUG header is "0" unless debug was switched
        // on.
        boolean debugSetting = sharedPreferences.getBoolean(MainActivity.DEBUG_PREF_KEY, false);
        int debugInt;
        if (debugSetting) {
            debugInt = 1;
        } else {
            debugInt = 0;
        }

        // Create request
        Request request = new Request.Builder()
                .url(appContext.getConfiguration().getEventsUrl())
                .header("Authorization", context.getString(R.string.config_api_key))
                .header("DEBUG", String.valueOf(debugInt))
                .build();

        // Prepare client
        OkHttpClient client = new OkHttpClient();

        // Fire request
        client.newCall(request).enqueue(new Callback() {
            // Transport errors count as completion too. The festival list keeps whatever was
            // stored before.
            @Override
            public void onFailure(Request request, IOException e) {

                e.printStackTrace();
                loadingFinished();

            }

            @Override
            public void onResponse(Response response) throws IOException {

                // Fail
                if (!response.isSuccessful()) {
                    Log.e(getClass().getName(), "Request not successful: " + response);
                    loadingFinished();
                }

                // Everything went smooth as silk
                else {

					try {

						// Parse the JSON from the Response body
						JSONArray eventsJson = new JSONArray(response.body().string());
						List<EventListModel> eventsList = new ArrayList<>();

						// Keep only events with a start date
						for (int i = 0; i < eventsJson.length(); i++) {

							FestivalEventModel model = new FestivalEventModel(eventsJson.getJSONObject(i));
							// Events whose start date is null are dropped, so list users can rely
							// on a start date being present.
							if (model.getStartDate() != null)
								eventsList.add(model);

						}

						// Pass to the configuration
						appContext.getConfiguration().setFestivalEventList(eventsList);
						loadingFinished();

					}

					// Exception
					catch (JSONException e) {

						e.printStackTrace();
						loadingFinished();

					}

                }

            }
        });

    }


    /**
     * Common handler to propagate that the loading is finished.
     */
    private void loadingFinished() {

        if (callback != null) {
            // Enqueued callbacks arrive off the main thread, so completion is posted to the main
            // looper before the callback runs.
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
