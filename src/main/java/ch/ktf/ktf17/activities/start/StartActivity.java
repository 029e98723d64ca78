/*
 * Shows a start screen with a rotating partner image while the app configuration loads, then opens
 * MainActivity. A load begins in each onStart, and both the finish and the fail callback lead to
 * checkConfig, which decides from the configuration's readiness. When it is ready, MainActivity
 * opens after START_DELAY ms; otherwise the error container appears and another load is posted
 * after RELOAD_TIMEOUT ms, repeating until one succeeds. The stopped flag and the two handlers,
 * cleared in onStop, keep a stopped screen from opening MainActivity or reloading.
 */
package ch.ktf.ktf17.activities.start;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.network.ConfigurationLoader;
import ch.ktf.ktf17.network.ConfigurationLoaderCallback;
import ch.ktf.ktf17.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity implements ConfigurationLoaderCallback {

    /**
     * Boolean extra telling MainActivity whether the start intent carried a club_id extra.
     */
    public static final String OPEN_CLUB_RESULTS = "StartActivity.OpenClubResults";

    /**
     * Delays in milliseconds: the wait before retrying a failed load, and the pause before leaving
     * after a successful one.
     */
    private final static int RELOAD_TIMEOUT = 3000;
    private final static int START_DELAY = 1500;
    private final static String PARTNER_IMAGE_INDEX_KEY = "lastIndexUsed";
    /**
     * Order matters, since the index stored in preferences points into this list.
     */
    private static final List<Integer> partnerImages = new ArrayList<>();

    @Bind(R.id.imgPartner)
    ImageView imgPartner;
    @Bind(R.id.errorContainer)
    RelativeLayout errorContainer;

    private Handler startHandler;
    private Handler reloadHandler;

    private ConfigurationLoader configLoader;
    private boolean openClubResultsAfterStart = false;
    private boolean stopped = false;

    static {
        partnerImages.add(R.drawable.img_partner_coop);
        partnerImages.add(R.drawable.img_partner_eventsponsor);
        partnerImages.add(R.drawable.img_partner_leuthard);
        partnerImages.add(R.drawable.img_partner_staubli);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout flags are set before super.onCreate and only from Lollipop on, so there the
        // content is laid out behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);

        startHandler = new Handler();
        reloadHandler = new Handler();

        if (getIntent().hasExtra("club_id"))
            openClubResultsAfterStart = true;

        // The loader is told up front whether club results follow, the same flag later passed to
        // MainActivity.
        configLoader = new ConfigurationLoader(this, this, openClubResultsAfterStart);

        loadPartnerImage();
    }

    // Rotates through the partner images on each start
    private void loadPartnerImage() {
        SharedPreferences preferences = getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
        // Example with four images: a stored 3 gives (3 + 1) % 4 = 0; the first start reads the
        // default 0 and shows index 1, so index 0 first appears on the fourth start.
        int lastImageIndex = preferences.getInt(PARTNER_IMAGE_INDEX_KEY,0);
        int nextIndex = (lastImageIndex + 1) % partnerImages.size();
        // commit writes synchronously, so the next start reads the new index.
        preferences.edit().putInt(PARTNER_IMAGE_INDEX_KEY, nextIndex).commit();

        imgPartner.setImageResource(partnerImages.get(nextIndex));
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        // Starts a fresh load each time the screen is started again, since onStop dropped any
        // pending retry.
        configLoader.load();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any pending MainActivity launch or retry, and a load ending later schedules none,
        // so neither fires after the screen stops.
        stopped = true;
        startHandler.removeCallbacksAndMessages(null);
        reloadHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void configLoaderDidFinish() {
        checkConfig();
    }

    @Override
    public void configLoaderDidFail() {
        checkConfig();
    }

    private void checkConfig() {
        // A load that ends after onStop is ignored; the next onStart loads again.
        if (stopped) {
            return;
        }
        AppContext appContext = (AppContext) getApplicationContext();
        // Readiness comes from the configuration, not from which callback fired, so even a failed
        // load proceeds when the configuration reports ready.
        if(appContext.getConfiguration() != null && appContext.getConfiguration().isReady()) {
            errorContainer.setVisibility(View.GONE);
            startHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    intent.putExtra(OPEN_CLUB_RESULTS, openClubResultsAfterStart);
                    startActivity(intent);
                    // finish removes the start screen, so going back from MainActivity does not
                    // return here.
                    finish();
                }
            }, START_DELAY);
        } else {
            errorContainer.setVisibility(View.VISIBLE);
            reloadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each failing retry schedules the next, so loading repeats every
                    // RELOAD_TIMEOUT ms while the screen stays started.
                    configLoader.load();
                }
            }, RELOAD_TIMEOUT);
        }
    }
}
