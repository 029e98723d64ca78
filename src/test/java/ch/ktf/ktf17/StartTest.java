/*
 * Checks the start screen against the shared test server. A full load fills the configuration held
 * by the application context. A start with neither a server nor a saved configuration shows an
 * error and recovers once the server answers. A saved configuration lets the app start offline,
 * and a start left while loading opens the main menu only after the user returns. Each test that
 * stops the server starts it again.
 */
package ch.ktf.ktf17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.activities.start.StartActivity;
import ch.ktf.ktf17.utils.AppContext;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    private static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startLoadsEveryDataStageAndOpensTheMainMenu() throws Exception {
        startApp();
        // After a successful start the configuration holds three news items, three clubs and three
        // partners, and the first file holds its HTML exactly as served.
        assertEquals(3, app().getConfiguration().getNewsList().size());
        assertEquals(3, app().getConfiguration().getClubMap().size());
        assertEquals(3, app().getConfiguration().getPartners().size());
        assertEquals("<html><body><h1>Anreise</h1><p>Mit dem Zug bis Muri AG, dann zu Fuss zum Festgelände.</p></body></html>\n",
                app().getConfiguration().getFileList().get(0).getHtmlContent());
    }

    @Test
    public void withoutServerAndSavedConfigurationTheErrorShowsUntilTheServerAnswers() throws Exception {
        server.stop();
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return start.findViewById(R.id.errorContainer).getVisibility() == View.VISIBLE;
            }
        });
        // While the error shows, no configuration has been set.
        assertNull(app().getConfiguration());
        // The test never retries the start itself, so the start screen must try again on its own
        // until the server answers; it then opens the main menu and hides the error.
        startServer();
        launch(nextStarted(), MainActivity.class);
        assertEquals(View.GONE, start.findViewById(R.id.errorContainer).getVisibility());
    }

    @Test
    public void aConfigurationSavedByAnEarlierStartLetsTheAppStartOffline() throws Exception {
        startApp();
        server.stop();
        // Clearing the configuration held in memory leaves only the copy saved by the first start
        // for the offline second start.
        app().setConfiguration(null);
        startApp();
        assertEquals(3, app().getConfiguration().getNewsList().size());
        startServer();
    }

    /** Runs the main looper for three seconds, long enough for a load and the start delay. */
    private static void runForAWhile() throws Exception {
        // The condition ignores the app's state, so waitFor returns only once three seconds have
        // passed.
        final long end = System.currentTimeMillis() + 3000;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    @Test
    public void aStartLeftWhileLoadingOpensTheMainMenuOnlyOnReturn() throws Exception {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        start.pause().stop();
        runForAWhile();
        // While the start screen is stopped, no activity is started, even after the load and the
        // start delay.
        assertNull(shadowOf(app()).getNextStartedActivity());
        start.restart().resume();
        // On return the main menu opens, and after another wait nothing further starts, so the
        // menu opens only once.
        launch(nextStarted(), MainActivity.class);
        runForAWhile();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
