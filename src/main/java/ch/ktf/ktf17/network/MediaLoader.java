/*
 * Fetches the media list from the configured media URL, stores it in the shared configuration and
 * then notifies the callback on the main thread. load() sends an asynchronous OkHttp request and
 * parses the body as a JSON array, turning each element into a MediaModel. The new list replaces
 * the configuration's media list. An empty URL, a network failure, a non-success status or a
 * JSONException skip the update and only signal completion, so the previous media list stays in
 * place.
 */
package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.feeds.MediaModel;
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
 * Loads all media urls from the server using OKHTTP
 */
public class MediaLoader {
    /**
     * Used to open the preferences file that holds the debug flag and to read the API key string
     * resource.
     */
    private Context context;
    private AppContext appContext;
    private AsyncLoadCallback callback;

    public MediaLoader(Context context, AsyncLoadCallback callback) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Detaches the caller, but a request already in flight still runs and still updates the
     * configuration.
     */
    public void removeCallback() {
        this.callback = null;
    }

    public void load() {

        // With no media URL configured, no request is sent, but completion is still signalled so a
        // waiting caller is not left hanging.
        if (appContext.getConfiguration().getMediaUrl().equals("")) {
            loadingFinished();
        } else {
            SharedPreferences sp = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
            int headerDebugValue = 0;
            // The DEBUG header sends 1 when the debug preference is set and 0 otherwise, including
            // when the preference was never stored.
            if (sp.getBoolean(MainActivity.DEBUG_PREF_KEY, false)) {
                headerDebugValue = 1;
            }

            // Build the Authorization Header
            Request request = new Request.Builder()
                    .url(appContext.getConfiguration().getMediaUrl())
                    .header("Authorization", context.getString(R.string.config_api_key)) // String constant defined in Strings.xml
                    .header("DEBUG", String.valueOf(headerDebugValue))
                    .build();

            OkHttpClient client = new OkHttpClient();

            // enqueue returns at once, and onFailure and onResponse run later on an OkHttp worker
            // thread, which is why completion is posted to the main looper.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    loadingFinished();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // A non-2xx status is logged and treated like a failure, so the configuration
                    // is left untouched.
                    if (!response.isSuccessful()) {
                        Log.e(getClass().getName(), "Request not successful: " + response);
                        loadingFinished();
                    } else {
                        // Get JSON Array from body
                        try {
                            JSONArray mediaJson = new JSONArray(response.body().string());

                            // Update the Configuration with the media loaded from the server
                            List<MediaModel> mediaList = new ArrayList<>();

                            for (int i = 0; i < mediaJson.length(); i++) {
                                MediaModel media = new MediaModel(mediaJson.getJSONObject(i));
                                mediaList.add(media);
                            }
                            // The list is stored only after every element has parsed, so a
                            // JSONException partway through leaves the old list intact.
                            appContext.getConfiguration().setMediaList(mediaList);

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
        // callback is checked here and again inside the Runnable because removeCallback() may run
        // after the post but before the main thread executes it.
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
