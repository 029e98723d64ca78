package ch.ktf.ktf17.activities;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base of every screen. Each screen names itself for the analytics; the analytics service can't
 * be had here, so the screen and its click events are logged.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "Analytics";

    protected abstract String getScreenName();

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Screen: " + getScreenName());
    }

    /**
     * Tracks a click on this screen; safe to call off the main thread.
     */
    public void trackClickEvent(String label) {
        Log.i(TAG, "Click on " + getScreenName() + ": " + label);
    }
}
