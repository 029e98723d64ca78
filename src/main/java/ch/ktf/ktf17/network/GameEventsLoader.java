package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.event.EventListModel;
import ch.ktf.ktf17.models.event.GameEventModel;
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
 * Load all game events from the API.
 */
public class GameEventsLoader {

	private Context context;
	private AppContext appContext;
	private AsyncLoadCallback callback;


	/**
	 * Constructor.
	 *
	 * @param context  the current context.
	 * @param callback the callback that is called on completion or failure.
	 */
	public GameEventsLoader(Context context, AsyncLoadCallback callback) {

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
	 * Load game events.
	 */
	public void load() {

		// No load if requested
		if (appContext.getConfiguration().getGameEventsUrl().equals("")) {
			// An empty game events URL skips the request but still signals completion.
			loadingFinished();
			return;
		}

		// Get debug preference
		SharedPreferences sharedPreferences = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
		// The DEBUG header is "1" only when the debug preference is set; otherwise it is "0".
		boolean debugSetting = sharedPreferences.getBoolean(MainActivity.DEBUG_PREF_KEY, false);
		int debugInt;
		if (debugSetting) {
			debugInt = 1;
		} else {
			debugInt = 0;
		}

		// Create request
		Request request = new Request.Builder()
						.url(appContext.getConfiguration().getGameEventsUrl())
						.header("Authorization", context.getString(R.string.config_api_key))
						.header("DEBUG", String.valueOf(debugInt))
						.build();

		// Prepare client
		OkHttpClient client = new OkHttpClient();

		// Fire request
		client.newCall(request).enqueue(new Callback() {
			// Network errors are logged and reported as a finished load, and the stored game list
			// is not touched.
			@Override
			public void onFailure(Request request, IOException e) {

				e.printStackTrace();
				loadingFinished();

			}

			@Override
			public void onResponse(Response response) throws IOException {

				// Fail
				if (!response.isSuccessful()) {
					// Non-2xx responses are treated like failures: no parsing, completion only.
					Log.e(getClass().getName(), "Request not successful: " + response);
					loadingFinished();
				}

				// Everything went smooth as silk
				else {

					try {

						// Parse the JSON from the Response body
						JSONArray gamesJson = new JSONObject(response.body().string())
										.getJSONArray("teamwettkaempfe");
						// The body must be a JSON object holding the array under
						// "teamwettkaempfe". A missing key throws JSONException and ends in the
						// catch below.
						List<EventListModel> gamesList = new ArrayList<>();

						// Keep only games with a start date
						for (int i = 0; i < gamesJson.length(); i++) {

							GameEventModel model = new GameEventModel(gamesJson.getJSONObject(i));
							if (model.getStartDate() != null)
								gamesList.add(model);

						}

						// Pass to the configuration
						appContext.getConfiguration().setGameEventList(gamesList);
						// Stored before notifying, so the callback reads the fresh list.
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
			// Completion is posted to the main thread because enqueued OkHttp callbacks run in the
			// background.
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
