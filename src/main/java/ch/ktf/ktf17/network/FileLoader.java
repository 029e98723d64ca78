package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.info.FileModel;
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
 * Load all file information from the API.
 */
public class FileLoader implements AsyncLoadCallback {

	private Context context;
	private AppContext appContext;
	private AsyncLoadCallback callback;

	// Multiple-callback handling
	private int fileCallbackCounter = 0;
	/**
	 * The number of HtmlFileLoader completions needed before this loader reports that it is
	 * finished.
	 */
	private int fileCallbackAwaiting = 0;


	/**
	 * Constructor.
	 *
	 * @param context  the current context.
	 * @param callback the callback that is called on completion or failure.
	 */
	public FileLoader(Context context, AsyncLoadCallback callback) {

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
	 * Load file information and the HTML content of each file.
	 */
	public void load() {

		// No load if requested
		if (appContext.getConfiguration().getFilesUrl().equals("")) {
			// An empty files URL skips the request and the HTML loads, and reports completion at
			// once.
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
						.url(appContext.getConfiguration().getFilesUrl())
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
						JSONArray filesJson = new JSONArray(response.body().string());
						List<FileModel> filesList = new ArrayList<>();
						for (int i = 0; i < filesJson.length(); i++) {
							filesList.add(new FileModel(filesJson.getJSONObject(i)));
						}
						// The file list is stored before its HTML arrives; each FileModel gets its
						// content filled in later by its own HtmlFileLoader.
						appContext.getConfiguration().setFileList(filesList);

						// Load the HTML content of each file
						fileCallbackAwaiting = filesList.size();
						if (fileCallbackAwaiting == 0) {
							// With no files, nothing would call back, so completion is triggered
							// here directly: counter 1 >= 0.
							loaderFinished();
						} else {
							for (FileModel file : filesList) {
								// This loader is passed as the callback. Each HtmlFileLoader
								// reports exactly once, whether it succeeds or fails.
								new HtmlFileLoader(context, FileLoader.this).load(file);
							}
						}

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
	 * @see AsyncLoadCallback#loaderFinished()
	 */
	@Override
	public void loaderFinished() {

		// Call awaiter
		fileCallbackCounter++;
		// Example: 3 files set the target to 3, and the third callback brings the counter to 3 and
		// finishes. A failed HTML load still counts.
		if (fileCallbackCounter >= fileCallbackAwaiting) {
			loadingFinished();
		}

	}


	/**
	 * Common handler to propagate that the loading is finished.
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
