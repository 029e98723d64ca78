/*
 * Stand-in for the push service SDK (OneSignal), which needs Google's messaging and its own
 * servers and never answers here. It keeps one user id per installation, made on first use, and
 * lets the host deliver an opened notification to the handler the app registered.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.json.JSONObject;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.openedHandler = handler;
            return this;
        }

        public void init() {
            appContext = context;
            notificationOpenedHandler = openedHandler;
        }
    }

    private static final String PREFS = "OneSignalStandIn";
    private static final String USER_ID_KEY = "userId";

    private static Context appContext;
    private static NotificationOpenedHandler notificationOpenedHandler;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Answers on the main thread with this installation's user id; there is no registration id.
     */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        SharedPreferences preferences = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = preferences.getString(USER_ID_KEY, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString(USER_ID_KEY, userId).apply();
        }
        final String finalUserId = userId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(finalUserId, null);
            }
        });
    }

    /**
     * The host's part: the user opened a notification carrying this data.
     */
    public static void openNotification(JSONObject additionalData, boolean appInFocus) {
        if (notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(
                    new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload(additionalData), appInFocus)));
        }
    }
}
