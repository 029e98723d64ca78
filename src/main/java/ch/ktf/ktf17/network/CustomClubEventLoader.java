package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.event.CustomClubEventModel;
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

/**
 * Load all custom club events from the API.
 */
public class CustomClubEventLoader {

    private Context context;
    private AppContext appContext;
    private AsyncLoadCallback callback;


	/**
	 * Constructor.
	 *
	 * @param context  the current context.
	 * @param callback the callback that is called on completion or failure.
	 */
	public CustomClubEventLoader(Context context, AsyncLoadCallback callback) {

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
	 * Load custom club events.
	 */
	public void load() {

		// No load if requested
		if (appContext.getConfiguration().getCustomClubEventsUrl().equals("")) {
			// An empty URL skips the request but still reports completion, so a caller waiting on
			// this loader is not left waiting.
			loadingFinished();
			return;
		}

		// Get debug preference
		SharedPreferences sharedPreferences = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
		// The DEBUG header carries 1 or 0; a missing preference counts as false and sends 0.
		boolean debugSetting = sharedPreferences.getBoolean(MainActivity.DEBUG_PREF_KEY, false);
		int debugInt;
		if (debugSetting) {
			debugInt = 1;
		} else {
			debugInt = 0;
		}

		// Create request
		Request request = new Request.Builder()
						.url(appContext.getConfiguration().getCustomClubEventsUrl())
						.header("Authorization", context.getString(R.string.config_api_key))
						.header("DEBUG", String.valueOf(debugInt))
						.build();

		// Prepare client
		OkHttpClient client = new OkHttpClient();

		// Fire request
		client.newCall(request).enqueue(new Callback() {
			// OkHttp runs these callbacks on a background thread. Every path below ends in
			// loadingFinished, which hands completion to the main thread.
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
						JSONArray baseJson = new JSONArray(response.body().string());
						List<EventListModel> eventList = new ArrayList<>();

						// Keep only events with a start date
						for (int i = 0; i < baseJson.length(); i++) {

							CustomClubEventModel model = new CustomClubEventModel(baseJson.getJSONObject(i));
							if (model.getStartDate() != null)
								eventList.add(model);

						}

						// Pass to the configuration
						appContext.getConfiguration().setCustomClubEventList(eventList);
						// The list is stored before completion is reported, so the callback sees
						// the new events.
						loadingFinished();

					}

					// Exception
					catch (JSONException e) {
						// A malformed body leaves the previously stored list unchanged.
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
			// Posting to the main looper lets the callback touch UI state.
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
