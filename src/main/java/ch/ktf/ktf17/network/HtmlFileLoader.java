package ch.ktf.ktf17.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.models.info.FileModel;
import ch.ktf.ktf17.utils.AppContext;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Load single HTML files.
 */
public class HtmlFileLoader {

	private Context context;
	private AppContext appContext;
	private AsyncLoadCallback callback;


	/**
	 * Constructor.
	 *
	 * @param context  the current context.
	 * @param callback the callback that is called on completion or failure.
	 */
	public HtmlFileLoader(Context context, AsyncLoadCallback callback) {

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
	 * Load model content.
	 */
	public void load(final FileModel model) {

		// Fetch url
		String url = model.getUrl();
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}

		// Create request
		Request request = new Request.Builder().url(url)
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
			public void onResponse(Response response) throws IOException {

				// Fail
				if (!response.isSuccessful()) {
					Log.e(getClass().getName(), "Request not successful: " + response);
					loadingFinished();
				}

				// Everything went smooth as silk
				else {

					try {

						String html = response.body().string();
						// This fills in the model passed in, which is the same object held in the
						// configuration's file list.
						model.setHtmlContent(html);
						loadingFinished();

					}

					// Exception
					catch (Exception e) {

						// Any error, including reading the body, still reports completion so the
						// FileLoader count can reach its target.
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
			// Posted to the main looper; FileLoader relies on this so its counter is only changed
			// on one thread.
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
