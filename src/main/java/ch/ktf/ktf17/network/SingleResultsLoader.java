/*
 * Fetches the single (individual) results of the current event and writes them into the shared
 * configuration, then calls the callback directly. Unlike the other loaders, load() uses a
 * blocking OkHttp execute(), so the whole request, parse and notification happen on the calling
 * thread. ResultsLoader runs it from doInBackground and counts its completion toward the three
 * results it waits for. The body must be a JSON object holding an "einzelwettkaempfe" array, and
 * each element becomes a SingleResultModel.
 */
package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.results.ResultListModel;
import ch.ktf.ktf17.models.results.SingleResultModel;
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
 * Loads all Single Results of the current event from the server using OKHTTP
 */
public class SingleResultsLoader {
    /**
     * Used for the debug preference lookup and for the API key string resource.
     */
    private Context context;
    private AppContext appContext;
    private AsyncLoadCallback callback;

    public SingleResultsLoader(Context context, AsyncLoadCallback callback) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * After this the loader still fetches and stores results but no longer calls loaderFinished().
     */
    public void removeCallback() {
        this.callback = null;
    }

    public void load() {

        // An empty results URL skips the request, but the callback is still called once so the
        // counter in ResultsLoader can reach its total.
        if (appContext.getConfiguration().getSingleResultsUrl().equals("")) {
            loadingFinished();
        } else {

            SharedPreferences sp = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
            int headerDebugValue = 0;
            // DEBUG header value: 1 when the debug preference is true, otherwise 0.
            if (sp.getBoolean(MainActivity.DEBUG_PREF_KEY, false)) {
                headerDebugValue = 1;
            }

            // Build the Authorization Header
            Request request = new Request.Builder()
                    .url(appContext.getConfiguration().getSingleResultsUrl())
                    .header("Authorization", context.getString(R.string.config_api_key)) // String constant defined in Strings.xml
                    .header("DEBUG", String.valueOf(headerDebugValue))
                    .build();

            OkHttpClient client = new OkHttpClient();

            try {
                // execute() blocks until the response arrives, and Android rejects network calls
                // on the main thread, so load() must be called from a background thread.
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    Log.e(getClass().getName(), "Request not successful: " + response);
                    loadingFinished();
                } else {
                    // Get JSON Array from body
                    try {
                        //Get single results JSONObj
                        JSONObject jsonSingleResults = new JSONObject(response.body().string());
                        // A missing or non-array "einzelwettkaempfe" member throws JSONException
                        // and ends the load without storing anything.
                        JSONArray singleResultsJson = jsonSingleResults.getJSONArray("einzelwettkaempfe");

                        // Collect all single results as a list
                        List<ResultListModel> singleResultList = new ArrayList<>();
                        for (int i = 0; i < singleResultsJson.length(); i++) {
                            SingleResultModel singleResult = new SingleResultModel(singleResultsJson.getJSONObject(i));
                            singleResultList.add(singleResult);
                        }

                        // Written only after every element parsed, so a failure keeps the
                        // previously stored results.
                        appContext.getConfiguration().setSingleResultList(singleResultList);
                        loadingFinished();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingFinished();
                    }
                }
            } catch (IOException e) {
                // Catches both a failed execute() and a failed body read, so every error path
                // still reports completion.
                e.printStackTrace();
                loadingFinished();
            }
        }
    }

    /**
     * Loading is done, so notify the Callback on the current thread.
     */
    private void loadingFinished() {
        // Called on the current thread without posting, and ResultsLoader posts its own final
        // notification to the main thread.
        if (callback != null) {
            callback.loaderFinished();
        }

    }
}
