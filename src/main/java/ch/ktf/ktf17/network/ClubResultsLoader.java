/*
 * Fetches club competition results from the configured URL and stores one ClubResultModel per
 * entry of the "vereinswettkaempfe" array in the shared configuration. Unlike the event loader,
 * the request runs synchronously and the callback is called directly on the calling thread. When
 * the URL is empty, the response is unsuccessful, or a JSON or I/O error occurs, the callback is
 * still called, but the configuration list is left unchanged.
 */
package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.results.ClubResultModel;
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

public class ClubResultsLoader {
    private Context context;
    private AppContext appContext;

    private AsyncLoadCallback callback;

    public ClubResultsLoader(Context context, AsyncLoadCallback callback) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();

        this.callback = callback;
    }

    public void removeCallback() {
        this.callback = null;
    }

    /**
     * execute blocks until the response arrives, so this method must run off the main thread,
     * where Android forbids network calls.
     */
    public void load() {
        if (appContext.getConfiguration().getClubResultsUrl().equals("")) {
            loadingFinished();
            return;
        }

        int headerDebugValue = 0;
        SharedPreferences preferences = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
        if (preferences.getBoolean(MainActivity.DEBUG_PREF_KEY, false)) {
            headerDebugValue = 1;
        }

        Request request = new Request.Builder()
                .url(appContext.getConfiguration().getClubResultsUrl())
                .header("Authorization", context.getString(R.string.config_api_key))
                .header("DEBUG", String.valueOf(headerDebugValue))
                .build();
        OkHttpClient client = new OkHttpClient();

        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.e(getClass().getName(), "Request not successful: " + response);
                loadingFinished();
            } else {
                JSONObject json = new JSONObject(response.body().string());
                JSONArray resultsJson = json.getJSONArray("vereinswettkaempfe");
                List<ResultListModel> resultList = new ArrayList<>();

                for (int i = 0; i < resultsJson.length(); i++) {
                    // Entries are not filtered; each array element becomes exactly one list row,
                    // in server order.
                    ClubResultModel model = new ClubResultModel(resultsJson.getJSONObject(i));

                    resultList.add(model);
                }
                appContext.getConfiguration().setClubResultList(resultList);
                loadingFinished();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadingFinished();
        } catch (IOException e) {
            e.printStackTrace();
            loadingFinished();
        }
    }

    /**
     * The callback is called directly rather than posted, so it runs on whatever thread called
     * load.
     */
    private void loadingFinished() {
        if (callback != null) {
            callback.loaderFinished();
        }
    }
}
