/*
 * Registers the device for club push notifications with the app's push API. It joins the club IDs
 * into a comma-separated string and waits for OneSignal to supply the device's user ID. It then
 * posts that ID and the club list as a form to the configured register URL on an OkHttp background
 * thread. The method returns at once, and success or failure only shows up in the log.
 */
package ch.ktf.ktf17.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.utils.AppContext;

import com.onesignal.OneSignal;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class PushHelper {

    public static void registerClubIdAtPushApi(final Context context, List<Integer> clubIds) {
        // generate parameters
        String paramClubId = "";
        for (Integer clubId : clubIds) {
            paramClubId += clubId + ",";
        }
        // Drops the trailing comma, e.g. [3, 7] builds "3,7," and becomes "3,7"; an empty list
        // leaves "" and sends an empty club_ids value.
        if (paramClubId.length() > 1) {
            paramClubId = paramClubId.substring(0, paramClubId.length() - 1); // remove the last "," from paramClubId
        }

        // store param club id in effective final
        final String finalParamClubId = paramClubId;

        // request for one signal user id
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(final String userId, String registrationId) {

                // build the request
                final RequestBody body = new FormEncodingBuilder()
                        .add("user_id", userId)
                        .add("club_ids", finalParamClubId)
                        .build();
                int headerDebugValue = 0;
                SharedPreferences preferences = context.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
                // The DEBUG header sends 1 when the debug preference in this shared preferences
                // file is on, otherwise 0.
                if (preferences.getBoolean(MainActivity.DEBUG_PREF_KEY, false)) {
                    headerDebugValue = 1;
                }
                // Relies on the application object being an AppContext; otherwise this cast throws
                // ClassCastException.
                AppContext appContext = (AppContext) context.getApplicationContext();
                final Request request = new Request.Builder()
                        .url(appContext.getConfiguration().getPushRegisterUrl())
                        .header("Authorization", context.getString(R.string.config_api_key))
                        .header("DEBUG", String.valueOf(headerDebugValue))
                        .post(body)
                        .build();

                // do the request
                final OkHttpClient client = new OkHttpClient();
                // enqueue runs the call on OkHttp's worker thread, so both callbacks below execute
                // off the caller's thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Network errors are only logged, with no retry.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // OkHttp calls onResponse for any HTTP status, including errors, so a
                        // rejected registration is logged as a failure.
                        if (!response.isSuccessful()) {
                            Log.e("PushHelper", "Push registration for clubs: " + finalParamClubId + " failed: " + response);
                            return;
                        }
                        Log.i("PushHelper", "Push registered for clubs: " + finalParamClubId + " using user id: " + userId + " successful");
                    }
                });
            }
        });
    }
}
