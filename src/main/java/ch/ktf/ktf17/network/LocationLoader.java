package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.location.LocationModel;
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
 * Load all locations from the API.
 */
public class LocationLoader {

	private Context context;
	private AppContext appContext;
	private AsyncLoadCallback callback;


	/**
	 * Constructor.
	 *
	 * @param context  the current context.
	 * @param callback the callback that is called on completion or failure.
	 */
	public LocationLoader(Context context, AsyncLoadCallback callback) {

		this.context = context;
		// Requires the application object to be an AppContext; the cast throws ClassCastException
		// otherwise.
		appContext = (AppContext) context.getApplicationContext();
		this.callback = callback;

	}


	/**
	 * Entry point for the loading.
	 * The facilities are handled subsequently.
	 */
	public void load() {

		// Locations must load before facilities, because loadFacilities merges in the location map
		// stored by this step.
		loadLocations();

	}


	/**
	 * Load the ground locations, skipping the entry with id 1.
	 */
	private void loadLocations() {

		// No load if requested
		if (appContext.getConfiguration().getLocationsUrl().equals("")) {
			// An empty locations URL goes straight to facilities. The stored location map is left
			// as it was.
			loadFacilities();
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

		// Create request for locations
		Request request = new Request.Builder()
						.url(appContext.getConfiguration().getLocationsUrl())
						.header("Authorization", context.getString(R.string.config_api_key))
						.header("DEBUG", String.valueOf(debugInt))
						.build();

		// Prepare client
		OkHttpClient client = new OkHttpClient();

		// Fire request
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {

				e.printStackTrace();
				// A network failure here still moves on to facilities, so only the location part
				// is lost.
				loadFacilities();

			}

			@Override
			public void onResponse(final Response response) throws IOException {

				// Fail
				if (!response.isSuccessful()) {
					Log.e(getClass().getName(), "Request not successful: " + response);
					// Like a network failure, moves on to facilities.
					loadFacilities();
				}

				// Everything went smooth as silk
				else {

					try {

						// Parse the JSON from the Response body
						JSONArray locationJson = new JSONArray(response.body().string());
						Map<Integer,LocationModel> locationMap = new HashMap<>();

						for (int i = 0; i < locationJson.length(); i++)
						{

							// The third argument is true for ground locations and false for
							// facilities below.
							LocationModel location = new LocationModel(context,
											locationJson.getJSONObject(i), true);

							// Skip the entry with id 1
							if (location.getId() != 1 ) {
								// With duplicate ids, the later entry in the array replaces the
								// earlier one.
								locationMap.put(location.getId(),location);
							}

						}

						// Pass to the configuration
						appContext.getConfiguration().setLocationMap(locationMap);
						// The map is stored before facilities load so loadFacilities can read it
						// back.
						loadFacilities();

					}

					// Exception
					catch (JSONException e) {

						e.printStackTrace();
						// A parse error keeps the previously stored map and continues with
						// facilities.
						loadFacilities();

					}

				}

			}
		});

	}


	/**
	 * Load the facility locations, skipping the entry with id 1.
	 * The already loaded locations are added to the facilities to get a
	 * single map, replacing facilities with the same id.
	 */
	private void loadFacilities() {

		// No load if requested
		if (appContext.getConfiguration().getFacilitiesUrl().equals("")) {
			// An empty facilities URL finishes right away. The stored map then holds only
			// locations from the previous step.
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

		// Create request for anlagen
		Request request = new Request.Builder()
						.url(appContext.getConfiguration().getFacilitiesUrl())
						.header("Authorization", context.getString(R.string.config_api_key))
						.header("DEBUG", String.valueOf(debugInt))
						.build();

		// Prepare client
		OkHttpClient client = new OkHttpClient();

		// Fire request
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {

				e.printStackTrace();
				loadingFinished();

			}

			@Override
			public void onResponse(final Response response) throws IOException {

				// Fail
				if (!response.isSuccessful()) {
					Log.e(getClass().getName(), "Request not successful: " + response);
					loadingFinished();
				}

				// Everything went smooth as silk
				else {

					try {

						// Parse the JSON from the Response body
						JSONArray facilityJson = new JSONObject(response.body().string())
										.getJSONArray("anlagen");
						Map<Integer,LocationModel> facilityMap = new HashMap<>();

						for (int i = 0; i < facilityJson.length(); i++)
						{

							LocationModel facility = new LocationModel(context,
											facilityJson.getJSONObject(i), false);

							// Skip the entry with id 1
							if (facility.getId() != 1 ) {
								facilityMap.put(facility.getId(), facility);
							}

						}

						// Append map of locations
						Map<Integer,LocationModel> locationMap = appContext.getConfiguration().getLocationMap();
						// The map can be null if no locations were ever stored, for example when
						// the locations URL is empty from the start.
						if (locationMap != null) {
							// putAll lets locations overwrite facilities that share an id. With id
							// 5 in both, the location entry is the one kept.
							facilityMap.putAll(locationMap);
						}

						// Pass to the configuration
						appContext.getConfiguration().setLocationMap(facilityMap);
						loadingFinished();

					}

					// Exception
					catch (JSONException e) {

						e.printStackTrace();
						// On a parse error the locations-only map stays in the configuration.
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
			// Completion is posted to the main looper because these OkHttp callbacks run in the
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
