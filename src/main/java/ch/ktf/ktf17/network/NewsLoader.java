/*
 * Downloads the news feed and replaces the configuration's news list with it, then reports
 * completion on the main thread. The request goes out asynchronously through OkHttp with an
 * Authorization header and a DEBUG flag header. A successful body must be a top-level JSON array,
 * and each object in it becomes one NewsModel. The other outcomes leave the stored news list as it
 * was and only call loadingFinished(): an empty news URL, an I/O failure, an unsuccessful status
 * or malformed JSON.
 */
package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.feeds.NewsModel;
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
 * Loads all NewsModels from the server using OKHTTP
 */
public class NewsLoader {
    /**
     * Source of the private preferences file and of the API key resource used in the request
     * headers.
     */
    private Context context;
    private AppContext appContext;
    private AsyncLoadCallback callback;

    public NewsLoader(Context context, AsyncLoadCallback callback) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Only stops the notification, so a pending request still completes and still writes the news
     * list.
     */
    public void removeCallback() {
        this.callback = null;
    }

    public void load() {

        // An unset news URL short-circuits to completion without any network access.
        if (appContext.getConfiguration().getNewsUrl().equals("")) {
            loadingFinished();
        } else {

            SharedPreferences sp = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
            int headerDebugValue = 0;
            // A missing debug preference defaults to false, which sends DEBUG: 0.
            if (sp.getBoolean(MainActivity.DEBUG_PREF_KEY, false)) {
                headerDebugValue = 1;
            }

            // Build the Authorization Header
            Request request = new Request.Builder()
                    .url(appContext.getConfiguration().getNewsUrl())
                    .header("Authorization", context.getString(R.string.config_api_key)) // String constant defined in Strings.xml
                    .header("DEBUG", String.valueOf(headerDebugValue))
                    .build();

            OkHttpClient client = new OkHttpClient();

            // The callbacks below run on an OkHttp background thread, not on the thread that
            // called load().
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    loadingFinished();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // For example, a 404 or 500 response lands here, is logged and ends loading
                    // without changing the news list.
                    if (!response.isSuccessful()) {
                        Log.e(getClass().getName(), "Request not successful: " + response);
                        loadingFinished();
                    } else {
                        // Get JSON Array from body
                        try {
                            JSONArray newsJson = new JSONArray(response.body().string());

                            // Update the Configuration with the news loaded from the server
                            List<NewsModel> newsList = new ArrayList<>();

                            for (int i = 0; i < newsJson.length(); i++) {
                                NewsModel news = new NewsModel(newsJson.getJSONObject(i));
                                newsList.add(news);
                            }
                            // The assignment happens after the whole array has parsed, so an
                            // exception on element 3 of 10 keeps the previous list rather than a
                            // partial one.
                            appContext.getConfiguration().setNewsList(newsList);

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
        // The second null check inside run() covers removeCallback() being called between posting
        // and the Runnable executing on the main thread.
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
