package ch.ktf.ktf17.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import ch.ktf.ktf17.utils.AppContext;
import ch.ktf.ktf17.utils.helper.FileStorageHandler;

/**
 * Loads all club, single and game results of the current event from the server
 */
public class ResultsLoader extends AsyncTask<Void, Void, Void> implements AsyncLoadCallback {

    //used to register and check every registered Callback
    private static final int LOADER_CALLBACKS_AWAITING = 3;
    /**
     * Each of the three child loaders must report exactly once, so the count reaches three only
     * when all are done.
     */
    private int loaderCallbackCounter = 0;

    //flag to check if the server results are stored local again
    private boolean saveLoadedResults;
    private Context context;
    private AsyncLoadCallback callback;


    public ResultsLoader(Context context, AsyncLoadCallback callback, boolean saveLoadedResults) {

        this.context = context;
        this.callback = callback;
        this.saveLoadedResults = saveLoadedResults;

    }

    public void removeCallback() {
        this.callback = null;
    }

    @Override

    protected Void doInBackground(Void... params) {
        // Completion is signalled through loaderFinished, not onPostExecute.
        new ClubResultsLoader(context, this).load();
        new SingleResultsLoader(context, this).load();
        new GameResultsLoader(context, this).load();
        return null;
    }

    @Override
    public void loaderFinished() {
        // Increment and check share the lock, so only the call that makes the count three or more
        // gets past it.
        synchronized (this) {
            loaderCallbackCounter++;

            if (loaderCallbackCounter < LOADER_CALLBACKS_AWAITING) {
                return;
            }
        }

        // Processing runs on the thread of that last report, outside the lock.
        AppContext appContext = (AppContext) context.getApplicationContext();

        //Process the loaded results
        appContext.getConfiguration().processLoadedResultData();

        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.loaderFinished();
                    }
                }
            });

            //if this flag is set, save the results to a local file
            if (saveLoadedResults) {
                // Saving sits inside the callback check, so with the callback removed results are
                // processed but not written.
                FileStorageHandler.saveObject(appContext, "KtfAppContext.Configuration", appContext.getConfiguration());
            }
        }

    }
}
