package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.results.GameResultModel;
import ch.ktf.ktf17.models.results.ResultListModel;
import ch.ktf.ktf17.utils.AppContext;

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
 * Load all team game results from the API.
 */
public class GameResultsLoader {

    private Context context;
    private AppContext appContext;
    private AsyncLoadCallback callback;


	/**
	 * Constructor.
	 *
	 * @param context  the current context.
	 * @param callback the callback that is called on completion or failure.
	 */
	public GameResultsLoader(Context context, AsyncLoadCallback callback) {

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

		this.callback = null;

	}


	/**
	 * Load game results synchronously.
	 */
	public void load() {

		// No load if requested
		if (appContext.getConfiguration().getGameResultsUrl().equals("")) {
			// With an empty URL, the callback runs right away on the calling thread.
			loadingFinished();
			return;
		}

		// Get debug preference
		SharedPreferences sharedPreferences = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
		boolean debugSetting = sharedPreferences.getBoolean(MainActivity.DEBUG_PREF_KEY, false);
		int debugInt;
		if (debugSetting) {
			debugInt = 1;
		} else {
			debugInt = 0;
		}

		// Create request
		Request request = new Request.Builder()
						.url(appContext.getConfiguration().getGameResultsUrl())
						.header("Authorization", context.getString(R.string.config_api_key))
						.header("DEBUG", String.valueOf(debugInt))
						.build();

		// Prepare client
		OkHttpClient client = new OkHttpClient();

		// Fire request
		try {
			// execute() blocks until the response arrives. On Android this must not run on the
			// main thread, or NetworkOnMainThreadException is thrown.
			Response response = client.newCall(request).execute();

			// Fail
			if (!response.isSuccessful()) {
				Log.e(getClass().getName(), "Request not successful: " + response);
				loadingFinished();
			}

			// Everything went smooth as silk
			else {

				// Parse the JSON from the Response body
				JSONArray gamesJson = new JSONObject(response.body().string())
								.getJSONArray("teamwettkaempfe");
				// Unlike the event loaders, every entry is kept here; there is no start date
				// filter.
				List<ResultListModel> gamesList = new ArrayList<>();

				for (int i = 0; i < gamesJson.length(); i++) {

					GameResultModel model = new GameResultModel(gamesJson.getJSONObject(i));
					gamesList.add(model);

				}

				// Pass to the configuration
				appContext.getConfiguration().setGameResultList(gamesList);
				// Results are stored before the callback, so the callback can read them.
				loadingFinished();

			}

		}

		// Exception
		catch (JSONException e) {

			e.printStackTrace();
			loadingFinished();

		}

		catch (IOException e) {

			e.printStackTrace();
			// Every failure path, parse or network, still reports completion once.
			loadingFinished();

		}

	}


	/**
	 * Common handler to propagate that the loading is finished.
	 */
	private void loadingFinished() {

		if (callback != null) {
			// Called directly, not posted: the callback runs on whatever thread called load().
			callback.loaderFinished();
		}

	}

}
