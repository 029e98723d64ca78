/*
 * Drives the results screens through the running app under Robolectric, and checks the texts,
 * visibility and drawables they show. Each step taps a view, takes the intent the app just started
 * with nextStarted and builds that activity with launch, so steps must follow the order in which
 * the app starts activities. Tests that need other data call serve with a JSON body, either before
 * a screen loads or before a pull-to-refresh, and then check that the lists hold exactly that
 * data. Other tests cover recreation, leaving during a refresh, the notification menu and opening
 * a push.
 */
package ch.ktf.ktf17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ktf.ktf17.activities.category.CategoryActivity;
import ch.ktf.ktf17.activities.detail.DetailActivity;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.activities.results.ResultsActivity;
import ch.ktf.ktf17.activities.results.ResultsClubActivity;
import ch.ktf.ktf17.activities.results.ResultsRankActivity;
import ch.ktf.ktf17.activities.start.StartActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.onesignal.OneSignal;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ResultsTest extends AppTest {

    /**
     * Starts the app, opens the results hub and polls until its scroll container is visible, so
     * callers tap tiles only once the hub has finished loading.
     */
    private ResultsActivity openResults() throws Exception {
        tap(startApp().findViewById(R.id.mainResults));
        final ResultsActivity results = launch(nextStarted(), ResultsActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.findViewById(R.id.resultsScrollContainer).getVisibility() == View.VISIBLE;
            }
        });
        return results;
    }

    /**
     * Clicks the hub tile with the given view id and builds the category list that the click
     * starts; the tile decides whether single, club or game categories are listed.
     */
    private CategoryActivity openCategories(int tile) throws Exception {
        openResults().findViewById(tile).performClick();
        return launch(nextStarted(), CategoryActivity.class);
    }

    private static RecyclerView categoryList(CategoryActivity categories) {
        return (RecyclerView) categories.findViewById(R.id.programCategoryRecyclerView);
    }

    private static RecyclerView rankList(ResultsRankActivity rank) {
        return (RecyclerView) rank.findViewById(R.id.resultsRecyclerView);
    }

    @Test
    public void theHubShowsItsTilesOnceTheResultsAreLoadedAndReloadsOnPull() throws Exception {
        ResultsActivity results = openResults();
        // Once the scroll container shows, the load indicator must be gone.
        assertEquals(View.GONE, results.findViewById(R.id.resultsLoadIndicatorContainer).getVisibility());
        // This body is served before the pull and holds one team competition, so after the refresh
        // the games tile must list only Korbball, proving the hub hands refreshed data to the
        // screens it opens.
        serve("spiele_rang.json", "{\"teamwettkaempfe\": [{\"id\": 400, \"vereinsId\": 11, \"kategorie\": \"Korbball\", \"teamnummer\": 1, \"rang\": {\"rang\": 1}}]}");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) results.findViewById(R.id.resultsRefreshLayout);
        pullToRefresh(refresh);
        // The wait matters: clicking the tile while the refresh still runs could open the
        // categories with the earlier data.
        waitUntilRefreshed(refresh);
        results.findViewById(R.id.resultsGamesContainer).performClick();
        assertEquals(Arrays.asList("Korbball"), listTexts(categoryList(launch(nextStarted(), CategoryActivity.class))));
    }

    @Test
    public void aCategoryWithSeveralStrengthClassesListsThemAndOneWithOneOpensItsRanking() throws Exception {
        CategoryActivity categories = openCategories(R.id.resultsClubContainer);
        // With no body served in this test, the club tile offers these two competitions.
        assertEquals(Arrays.asList("Vereinswettkampf 1-teilig", "Vereinswettkampf 3-teilig"), listTexts(categoryList(categories)));
        // This competition has strength classes 1 and 2, so a tap opens a second category list of
        // the classes instead of the ranking.
        tapRow(categoryList(categories), "Vereinswettkampf 3-teilig");
        CategoryActivity classes = launch(nextStarted(), CategoryActivity.class);
        assertEquals(Arrays.asList("1", "2"), listTexts(categoryList(classes)));
        tapRow(categoryList(classes), "2");
        List<String> ranked = listTexts(rankList(launch(nextStarted(), ResultsRankActivity.class)));
        // Class 2 holds STV Wohlen Aktive but not TV Muri, so the ranking is limited to the chosen
        // class.
        assertTrue(ranked.toString(), ranked.contains("STV Wohlen Aktive") && !ranked.contains("TV Muri "));

        // The first category list still responds here; a competition without classes skips the
        // class list and opens its ranking directly.
        tapRow(categoryList(categories), "Vereinswettkampf 1-teilig");
        ranked = listTexts(rankList(launch(nextStarted(), ResultsRankActivity.class)));
        assertTrue(ranked.toString(), ranked.contains("TV Baden "));
    }

    @Test
    public void aRefreshedCategoryListShowsTheNewCategories() throws Exception {
        CategoryActivity categories = openCategories(R.id.resultsSingleContainer);
        // This body is served after the list is shown, so only the pull can bring in Turnen K7,
        // and after it the list must hold nothing else.
        serve("ewk_rang.json", "{\"einzelwettkaempfe\": [{\"id\": 300, \"vereinsId\": 10, \"kategorie\": \"Turnen K7\", \"nachname\": \"Meier\", \"rang\": {\"rang\": 1}}]}");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) categories.findViewById(R.id.resultsRefreshLayout);
        pullToRefresh(refresh);
        waitUntilRefreshed(refresh);
        assertEquals(Arrays.asList("Turnen K7"), listTexts(categoryList(categories)));
    }

    @Test
    public void theRankingShowsTrophiesNarrowsBySearchAndOpensTheGrades() throws Exception {
        CategoryActivity categories = openCategories(R.id.resultsSingleContainer);
        tapRow(categoryList(categories), "Geräteturnen K5");
        ResultsRankActivity rank = launch(nextStarted(), ResultsRankActivity.class);
        // Single results have no strength classes, so the filter bar stays hidden.
        assertEquals(View.GONE, rank.findViewById(R.id.resultsFilterContainer).getVisibility());
        List<View> rows = rows(rankList(rank));
        assertEquals(2, rows.size());
        // Trophy drawables are compared by the resource id they were created from: the first row
        // carries the gold trophy and the second the award trophy.
        assertEquals(R.drawable.ic_trophy_gold, shadowOf(((ImageView) rows.get(0).findViewById(R.id.resultTrophy)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_trophy_award, shadowOf(((ImageView) rows.get(1).findViewById(R.id.resultTrophy)).getDrawable()).getCreatedFromResId());

        ((EditText) rank.findViewById(R.id.resultsFilterSearch)).setText("baden");
        // The lowercase query "baden" still leaves one row, so matching ignores case.
        assertEquals(1, rows(rankList(rank)).size());
        ((EditText) rank.findViewById(R.id.resultsFilterSearch)).setText("1. meier");
        // The query "1. meier" also narrows the list to one row, matching the rank prefix and
        // surname together as rows show them, as in "1. Meier Anna".
        rows = rows(rankList(rank));
        assertEquals(1, rows.size());
        // Tapping the remaining row opens its detail, whose content must list each apparatus with
        // its grade.
        rows.get(0).performClick();
        List<String> detail = texts(launch(nextStarted(), DetailActivity.class).findViewById(R.id.detailContent));
        assertTrue(detail.toString(), detail.containsAll(Arrays.asList("Noten", "Boden - Geräteturnen", "9.50", "Reck - Geräteturnen", "9.30")));
    }

    @Test
    public void theStrengthClassSelectorFiltersTheRanking() throws Exception {
        CategoryActivity categories = openCategories(R.id.resultsClubContainer);
        tapRow(categoryList(categories), "Vereinswettkampf 3-teilig");
        tapRow(categoryList(launch(nextStarted(), CategoryActivity.class)), "1");
        ResultsRankActivity rank = launch(nextStarted(), ResultsRankActivity.class);
        // Unlike single results, a category split into strength classes shows the filter bar.
        assertEquals(View.VISIBLE, rank.findViewById(R.id.resultsFilterContainer).getVisibility());
        assertTrue(listTexts(rankList(rank)).contains("TV Muri "));
        // The class chosen in the list, 1, is switched to 2 through the selector dialog, and that
        // choice replaces the rows shown.
        rank.findViewById(R.id.resultsStrengthClassSelection).performClick();
        choose(rank, "2");
        List<String> ranked = listTexts(rankList(rank));
        assertTrue(ranked.toString(), ranked.contains("STV Wohlen Aktive") && !ranked.contains("TV Muri "));
    }

    @Test
    public void aRecreatedRankingKeepsItsStrengthClassAndSearch() throws Exception {
        CategoryActivity categories = openCategories(R.id.resultsClubContainer);
        tapRow(categoryList(categories), "Vereinswettkampf 3-teilig");
        tapRow(categoryList(launch(nextStarted(), CategoryActivity.class)), "1");
        // The activity is built through a controller rather than launch so that the same activity
        // can be recreated below.
        ActivityController<ResultsRankActivity> controller = Robolectric.buildActivity(ResultsRankActivity.class, nextStarted()).setup();
        controller.get().findViewById(R.id.resultsStrengthClassSelection).performClick();
        choose(controller.get(), "2");
        ((EditText) controller.get().findViewById(R.id.resultsFilterSearch)).setText("tv");
        // The query "tv" also matches STV Wohlen Aktive, so both filters act together: class 2
        // drops TV Muri and the search keeps STV.
        List<String> before = listTexts(rankList(controller.get()));
        assertTrue(before.toString(), before.contains("STV Wohlen Aktive") && !before.contains("TV Muri "));
        // After recreation the rows and the selector label must equal those from before, so both
        // class and search survive the restore.
        controller.recreate();
        assertEquals(before, listTexts(rankList(controller.get())));
        assertEquals("2", ((TextView) controller.get().findViewById(R.id.resultsStrengthClassSelection)).getText().toString());
    }

    @Test
    public void aClubCategoryWithNobodyRankedYetListsItsResultsUnfiltered() throws Exception {
        // The only entry served has rank 0, which counts as not ranked yet, so its class is not
        // offered: tapping the competition opens the ranking directly, with the filter hidden and
        // club 10 listed as TV Muri.
        serve("vwk_rang.json", "{\"vereinswettkaempfe\": [{\"vereinsId\": 10, \"vereinsWettkampf\": \"Vereinswettkampf 3-teilig\", \"staerkeKlasse\": \"1\", \"rang\": {\"rang\": 0}}]}");
        tapRow(categoryList(openCategories(R.id.resultsClubContainer)), "Vereinswettkampf 3-teilig");
        ResultsRankActivity rank = launch(nextStarted(), ResultsRankActivity.class);
        assertEquals(View.GONE, rank.findViewById(R.id.resultsFilterContainer).getVisibility());
        assertTrue(listTexts(rankList(rank)).contains("TV Muri "));
    }

    @Test
    public void clubResultsWithoutAStrengthClassStayReachable() throws Exception {
        // Four entries: club 10 in class 1, club 11 in class 2, club 12 in the 3-teilig
        // competition without a class, and club 12 again in the 1-teilig one with rank 1.
        serve("vwk_rang.json", "{\"vereinswettkaempfe\": [{\"vereinsId\": 10, \"vereinsWettkampf\": \"Vereinswettkampf 3-teilig\", \"staerkeKlasse\": \"1\", \"rang\": {\"rang\": 1}}, "
                + "{\"vereinsId\": 11, \"vereinsWettkampf\": \"Vereinswettkampf 3-teilig\", \"staerkeKlasse\": \"2\", \"rang\": {\"rang\": 1}}, "
                + "{\"vereinsId\": 12, \"vereinsWettkampf\": \"Vereinswettkampf 3-teilig\", \"rang\": {\"rang\": 2}}, "
                + "{\"vereinsId\": 12, \"vereinsWettkampf\": \"Vereinswettkampf 1-teilig\", \"rang\": {\"rang\": 1}}]}");
        CategoryActivity categories = openCategories(R.id.resultsClubContainer);
        tapRow(categoryList(categories), "Vereinswettkampf 3-teilig");
        tapRow(categoryList(launch(nextStarted(), CategoryActivity.class)), "1");
        List<String> ranked = listTexts(rankList(launch(nextStarted(), ResultsRankActivity.class)));
        // Class 1 lists club 10, TV Muri, but not club 12, TV Baden, whose 3-teilig entry carries
        // no class.
        assertTrue(ranked.toString(), ranked.contains("TV Muri ") && !ranked.contains("TV Baden "));

        // Club 12 stays reachable through the 1-teilig competition, which has no classes and opens
        // straight into its ranking.
        tapRow(categoryList(categories), "Vereinswettkampf 1-teilig");
        assertTrue(listTexts(rankList(launch(nextStarted(), ResultsRankActivity.class))).contains("TV Baden "));
    }

    @Test
    public void anUnrankedResultShowsItsClubAlsoInAReusedRow() throws Exception {
        // Meier, of club 10, has rank 1 and Frei, of club 12, has rank 0, so only Meier's row gets
        // the "1. " prefix.
        serve("ewk_rang.json", "{\"einzelwettkaempfe\": [{\"id\": 300, \"vereinsId\": 10, \"kategorie\": \"Turnen K7\", \"vorname\": \"Anna\", \"nachname\": \"Meier\", \"rang\": {\"rang\": 1}}, "
                + "{\"id\": 302, \"vereinsId\": 12, \"kategorie\": \"Turnen K7\", \"vorname\": \"Mia\", \"nachname\": \"Frei\", \"rang\": {\"rang\": 0}}]}");
        tapRow(categoryList(openCategories(R.id.resultsSingleContainer)), "Turnen K7");
        ResultsRankActivity rank = launch(nextStarted(), ResultsRankActivity.class);
        // Rows give a name text followed by a club text; the unranked Frei row must still name its
        // club, TV Baden.
        assertTrue(listTexts(rankList(rank)).toString(), listTexts(rankList(rank)).containsAll(Arrays.asList("1. Meier Anna", "Frei Mia", "TV Baden ")));
        ((EditText) rank.findViewById(R.id.resultsFilterSearch)).setText("baden");
        // The filtered list must be exactly Frei's two texts, so the row bound to Frei shows TV
        // Baden and keeps no text from the ranked result shown before the filter.
        assertEquals(Arrays.asList("Frei Mia", "TV Baden "), listTexts(rankList(rank)));
    }

    @Test
    public void aRankingLeftDuringARefreshShowsTheNewResultsOnReturn() throws Exception {
        tapRow(categoryList(openCategories(R.id.resultsSingleContainer)), "Geräteturnen K5");
        ActivityController<ResultsRankActivity> controller = Robolectric.buildActivity(ResultsRankActivity.class, nextStarted()).setup();
        // This body is served after the ranking is set up, so only the refresh started below can
        // load Huber.
        serve("ewk_rang.json", "{\"einzelwettkaempfe\": [{\"id\": 300, \"vereinsId\": 10, \"kategorie\": \"Geräteturnen K5\", \"vorname\": \"Lea\", \"nachname\": \"Huber\", \"rang\": {\"rang\": 1}}]}");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) controller.get().findViewById(R.id.resultsRefreshLayout);
        pullToRefresh(refresh);
        // The ranking is stopped while the refresh runs, and the one-second sleep gives the load
        // time to finish; after the restart the ranking must still show the new results.
        controller.pause().stop();
        Thread.sleep(1000);
        controller.restart().resume();
        waitUntilRefreshed(refresh);
        assertTrue(listTexts(rankList(controller.get())).contains("1. Huber Lea"));
    }

    /**
     * Opens the hub, clicks the own-club tile and returns the club results screen that the click
     * starts.
     */
    private ResultsClubActivity openClubResults() throws Exception {
        openResults().findViewById(R.id.resultsOwnClubContainer).performClick();
        return launch(nextStarted(), ResultsClubActivity.class);
    }

    @Test
    public void clubResultsListTheChosenClubsUnderTheirCategories() throws Exception {
        ResultsClubActivity club = openClubResults();
        // The hint shows until a club is chosen.
        assertEquals(View.VISIBLE, club.findViewById(R.id.clubSelectHintContainer).getVisibility());
        club.findViewById(R.id.clubSelection).performClick();
        choose(club, "TV Muri ");
        // Each category is a header followed by club 10's results. A single result gives its rank
        // with the name, then the club and the points. A club competition gives its rank line,
        // then the club and the points. Points show two decimals.
        assertEquals(Arrays.asList("Geräteturnen K5", "1. Meier Anna", "TV Muri ", "Punkte: 37.80",
                "Vereinswettkampf 3-teilig", "1. Rang", "TV Muri ", "Punkte: 27.50"),
                listTexts((RecyclerView) club.findViewById(R.id.clubRecyclerView)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Choosing TV Muri must register the device for pushes about club id 10; the test
                // polls for the registration instead of checking once.
                return server.getPushRegistrations().containsValue("10");
            }
        });
    }

    @Test
    public void clubsWithoutResultsShowTheNoDataView() throws Exception {
        // Both result files are empty, so the chosen club has nothing to list and the no-data view
        // shows.
        serve("vwk_rang.json", "{\"vereinswettkaempfe\": []}");
        serve("ewk_rang.json", "{\"einzelwettkaempfe\": []}");
        ResultsClubActivity club = openClubResults();
        club.findViewById(R.id.clubSelection).performClick();
        choose(club, "TV Muri ");
        assertEquals(View.VISIBLE, club.findViewById(R.id.clubNoDataContainer).getVisibility());
    }

    @Test
    public void theMenuShowsTheNotificationStateAndItsDialogs() throws Exception {
        ResultsClubActivity club = openClubResults();
        Menu menu = optionsMenu(club);
        // The menu items are checked only after queued main-thread work has run, so the looper is
        // idled after the menu is built.
        shadowOf(Looper.getMainLooper()).idle();
        // Notifications start out enabled in the shadow, so the enabled item shows and the
        // disabled one is hidden.
        assertTrue(menu.findItem(R.id.action_club_push_enabled).isVisible());
        assertFalse(menu.findItem(R.id.action_club_push_disabled).isVisible());

        NotificationManager notifications = (NotificationManager) club.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once notifications are off in the shadow, a newly built menu must show the disabled
        // state.
        shadowOf(notifications).setNotificationsEnabled(false);
        menu = optionsMenu(club);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.findItem(R.id.action_club_push_disabled).isVisible());
        menu.performIdentifierAction(R.id.action_club_push_disabled, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The dialog's negative button starts the system notification settings for this package.
        Intent settings = shadowOf(club).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("ch.ktf.ktf17", settings.getStringExtra("app_package"));
    }

    @Test
    public void anOpenedPushWithAClubOpensItsResultsThroughTheStart() throws Exception {
        startApp();
        // A push that carries club_id 10 and is opened while the app is in focus starts
        // StartActivity with a boolean club_id extra set.
        OneSignal.openNotification(new JSONObject().put("club_id", 10), true);
        Intent start = nextStarted();
        assertTrue(start.getBooleanExtra("club_id", false));
        launch(start, StartActivity.class);
        Intent main = nextStarted();
        // StartActivity hands on with OPEN_CLUB_RESULTS set, and the main menu then opens the club
        // results.
        assertTrue(main.getBooleanExtra(StartActivity.OPEN_CLUB_RESULTS, false));
        launch(main, MainActivity.class);
        launch(nextStarted(), ResultsClubActivity.class);

        // A push without a club that is opened out of focus still starts StartActivity, but with
        // no club_id extra.
        OneSignal.openNotification(new JSONObject(), false);
        start = nextStarted();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertFalse(start.hasExtra("club_id"));
        // The same empty push opened in focus starts nothing.
        OneSignal.openNotification(new JSONObject(), true);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
