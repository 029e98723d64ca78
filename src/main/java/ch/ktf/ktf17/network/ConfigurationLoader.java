/*
 * Loads the app configuration and then all dependent data in chained phases. load fetches the
 * configuration JSON asynchronously. On success it stores the configuration and starts five
 * general-data loaders. When all five have reported back, five event loaders start, and when those
 * finish, either the results loader runs (if loadResults is set) or loading completes. Completion
 * merges asset data, saves the configuration to file storage, and notifies the callback on the
 * main thread. A failure to fetch or parse the configuration falls back to the last saved
 * configuration instead.
 */
package ch.ktf.ktf17.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.models.ConfigModel;
import ch.ktf.ktf17.utils.AppContext;
import ch.ktf.ktf17.utils.helper.FileStorageHandler;
import ch.ktf.ktf17.utils.helper.LocalJsonLoader;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationLoader {
    private Context context;
    private AppContext appContext;
    private ConfigurationLoaderCallback callback;
    private boolean loadResults = false;

    /**
     * Counts completions in the current phase. It is shared by the general and event phases and is
     * reset to 0 when a phase completes, so the next phase counts from zero.
     */
    private int callbackCounter = 0;
    private int callbackAwaiting = 0;

    /**
     * Counts completions of the general-data loaders. With callbackAwaiting 5, the fifth call
     * brings the counter to 5, which resets it and starts the event phase. This relies on each
     * loader reporting exactly once.
     */
    private AsyncLoadCallback generalDataCallback = new AsyncLoadCallback() {
        @Override
        public void loaderFinished() {
            callbackCounter++;
            if (callbackCounter >= callbackAwaiting) {
                callbackCounter = 0;
                loadEventData();
            }
        }
    };

    /**
     * Same counting as the general phase. Once all event loaders have reported, it either loads
     * results or finishes, depending on loadResults.
     */
    private AsyncLoadCallback eventDataCallback = new AsyncLoadCallback() {
        @Override
        public void loaderFinished() {
            callbackCounter++;
            if (callbackCounter >= callbackAwaiting) {
                callbackCounter = 0;
                if (loadResults) {
                    loadResultData();
                } else {
                    dataLoadingFinished();
                }
            }
        }
    };

    /**
     * The results phase has a single loader, so its one callback completes loading without
     * counting.
     */
    private AsyncLoadCallback resultDataCallback = new AsyncLoadCallback() {
        @Override
        public void loaderFinished() {
            dataLoadingFinished();
        }
    };

    /**
     * Without a callback, loading still runs and updates the configuration, but nobody is
     * notified.
     */
    public ConfigurationLoader(Context context) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
    }

    public ConfigurationLoader(Context context, ConfigurationLoaderCallback callback) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.callback = callback;
    }

    public ConfigurationLoader(Context context, ConfigurationLoaderCallback callback, boolean loadResults) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.callback = callback;
        this.loadResults = loadResults;
    }

    /**
     * The DEBUG header is 1 when the debug preference is set. The configuration URL comes from a
     * string resource, whereas the loaders read their URLs from the configuration fetched here.
     */
    public void load() {
        int headerDebugValue = 0;
        SharedPreferences preferences = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
        if (preferences.getBoolean(MainActivity.DEBUG_PREF_KEY, false)) {
            headerDebugValue = 1;
        }

        Request request = new Request.Builder()
                .url(context.getString(R.string.config_base_url))
                .header("Authorization", context.getString(R.string.config_api_key))
                .header("DEBUG", String.valueOf(headerDebugValue))
                .build();
        OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                // Network failure, an unsuccessful status and a JSON error all fall back to the
                // last saved configuration, and no data loaders are started.
                loadLocalConfig();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e(getClass().getName(), "Request not successful: " + response);
                    loadLocalConfig();
                } else {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        appContext.setConfiguration(new ConfigModel(json));
                        loadGeneralData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadLocalConfig();
                    }
                }
            }
        });
    }

    private void loadGeneralData() {
        // The expected count is set before any loader starts, so a loader that reports back
        // immediately is compared against the right number. It must match the number of loaders
        // started below.
        callbackAwaiting = 5;
        new NewsLoader(context, generalDataCallback).load();
        new MediaLoader(context, generalDataCallback).load();
        new FileLoader(context, generalDataCallback).load();
        new TeamLoader(context, generalDataCallback).load();
        new LocationLoader(context, generalDataCallback).load();
    }

    private void loadEventData() {
        callbackAwaiting = 5;
        new FestivalLoader(context, eventDataCallback).load();
        new ClubEventsLoader(context, eventDataCallback).load();
        new SingleEventsLoader(context, eventDataCallback).load();
        new GameEventsLoader(context, eventDataCallback).load();
        new CustomClubEventLoader(context, eventDataCallback).load();
    }

    /**
     * The third argument and execute() are specific to ResultsLoader; its completion arrives
     * through resultDataCallback.
     */
    private void loadResultData() {
        new ResultsLoader(context, resultDataCallback, true).execute();
    }

    /**
     * Asset data is loaded first so it is part of the configuration that is then saved. With no
     * configuration, it falls back to the saved one.
     */
    private void dataLoadingFinished() {
        LocalJsonLoader.loadAssetData(appContext);

        if (appContext.getConfiguration() != null) {
            // The saved copy under this key is what loadLocalConfig reads back on a later failed
            // load.
            FileStorageHandler.saveObject(appContext, "KtfAppContext.Configuration", appContext.getConfiguration());
            configLoadFinished();
        } else {
            loadLocalConfig();
        }
    }

    /**
     * Returns true and finishes normally when a saved configuration exists. Otherwise it reports
     * failure and returns false.
     */
    public boolean loadLocalConfig() {
        ConfigModel localConfig = (ConfigModel) FileStorageHandler.loadObject(appContext, "KtfAppContext.Configuration");
        if (localConfig == null) {
            configLoadFailed();
            return false;
        } else {
            appContext.setConfiguration(localConfig);
            configLoadFinished();
            return true;
        }
    }

    /**
     * Runs for both fresh and saved configurations, so the all-categories text and
     * processLoadedData are applied either way before the callback fires on the main thread.
     */
    private void configLoadFinished() {
        appContext.getConfiguration().setAllCategoriesText(appContext.getString(R.string.program_all_categories));
        appContext.getConfiguration().processLoadedData();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.configLoaderDidFinish();
                }
            });
        }
    }

    private void configLoadFailed() {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.configLoaderDidFail();
                }
            });
        }
    }
}
