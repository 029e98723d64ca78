package ch.ktf.ktf17.utils;

import android.app.Application;

import ch.ktf.ktf17.models.ConfigModel;
import ch.ktf.ktf17.utils.helper.OneSignalNotificationOpenedHandler;

import com.karumi.dexter.Dexter;
import com.onesignal.OneSignal;

/**
 * The application: holds the festival configuration that the loaders fill and every screen reads,
 * and starts the permission and push libraries.
 */
public class AppContext extends Application {

    /**
     * Set from the loaders' network threads, read on the main thread.
     */
    private volatile ConfigModel configuration;

    @Override
    public void onCreate() {
        super.onCreate();
        Dexter.initialize(this);
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OneSignalNotificationOpenedHandler(this))
                .init();
    }

    public ConfigModel getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ConfigModel configuration) {
        this.configuration = configuration;
    }
}
