/*
 * Decides where the app goes when the user opens a OneSignal push notification. A notification
 * whose additional data contains a club_id key opens StartActivity with a club_id extra. Any other
 * notification opens StartActivity only when the app was not in the foreground, and otherwise does
 * nothing.
 */
package ch.ktf.ktf17.utils.helper;

import android.content.Context;
import android.content.Intent;

import ch.ktf.ktf17.activities.start.StartActivity;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class OneSignalNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    private final Context context;

    public OneSignalNotificationOpenedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        final boolean isAppInFocus = result.notification.isAppInFocus;
        OSNotificationPayload osNotificationPayload = result.notification.payload;
        JSONObject data = osNotificationPayload.additionalData;
        if(data != null && data.has("club_id")) {
            // go to view with club ID parameter
            Intent intent = new Intent(context, StartActivity.class);
            // NEW_TASK lets the plain Context given to the constructor, not only an activity,
            // start StartActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The extra is the boolean true, not the ID value from the payload.
            intent.putExtra("club_id", true);
            context.startActivity(intent);
        } else if(!isAppInFocus) {
            // go to start activity
            Intent intent = new Intent(context, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }
}
