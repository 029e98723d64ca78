/*
 * Drives the news feed and impressions screens from the start screen. It covers filter tabs, empty
 * states with reload, pull to refresh, and where a tapped item leads: an installed app or the web.
 * Replies are served, or data files deleted, before a screen loads them, and small helpers reach
 * each screen's list. The gallery test walks from an album to its overview and pager, then
 * recovers a page whose image failed to load. Loads that run in the background are awaited with
 * polled conditions instead of being checked right after the action.
 */
package ch.ktf.ktf17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ktf.ktf17.activities.impression.GalleryImageActivity;
import ch.ktf.ktf17.activities.impression.GalleryOverviewActivity;
import ch.ktf.ktf17.activities.impression.ImpressionsActivity;
import ch.ktf.ktf17.activities.impression.YoutubePlayerActivity;
import ch.ktf.ktf17.activities.news.NewsFeedActivity;
import ch.ktf.ktf17.fragment.GalleryImagePageFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FeedsTest extends AppTest {

    /**
     * Taps the tile on a newly started start screen and launches the intent it produced;
     * openImpressions takes the same path for its own tile.
     */
    private NewsFeedActivity openNews() throws Exception {
        tap(startApp().findViewById(R.id.mainNews));
        return launch(nextStarted(), NewsFeedActivity.class);
    }

    private ImpressionsActivity openImpressions() throws Exception {
        tap(startApp().findViewById(R.id.mainImpressions));
        return launch(nextStarted(), ImpressionsActivity.class);
    }

    private static RecyclerView newsList(NewsFeedActivity news) {
        return (RecyclerView) news.findViewById(R.id.newsRecyclerView);
    }

    private static RecyclerView mediaList(ImpressionsActivity impressions) {
        return (RecyclerView) impressions.findViewById(R.id.impressionsRecyclerView);
    }

    @Test
    public void theNewsFeedShowsEachTabsItemsAndAnEmptyTabReloads() throws Exception {
        // One RSS item is served, and it shows in the tab the feed opens on.
        serve("news.json", "[{\"feedtype\": \"rss\", \"title\": \"Web\", \"description\": \"d\", \"timestamp\": 1497600000}]");
        NewsFeedActivity news = openNews();
        assertTrue(listTexts(newsList(news)).contains("Web"));
        news.findViewById(R.id.newsFilterTwitter).performClick();
        // The Twitter tab has no items, so its empty state shows.
        assertEquals(View.VISIBLE, news.findViewById(R.id.noData).getVisibility());

        // A tweet is served and the empty state's reload fetches it; the wait ends once the list
        // shows again, with the title row and then the description.
        serve("news.json", "[{\"feedtype\": \"twitter\", \"title\": \"Tweet\", \"description\": \"d\", \"timestamp\": 1497600000}]");
        news.findViewById(R.id.reloadNoData).performClick();
        waitFor(isVisible(newsList(news)));
        assertEquals(Arrays.asList("Tweet", "d"), listTexts(newsList(news)).subList(0, 2));

        // On the Facebook tab, a pull to refresh brings in the newly served post as the first row.
        serve("news.json", "[{\"feedtype\": \"facebook\", \"title\": \"Post\", \"description\": \"d\", \"timestamp\": 1497600000}]");
        news.findViewById(R.id.newsFilterFacebook).performClick();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) news.findViewById(R.id.newsRefreshLayout);
        pullToRefresh(refresh);
        waitUntilRefreshed(refresh);
        assertEquals("Post", listTexts(newsList(news)).get(0));
    }

    @Test
    public void aRefreshEndingAfterTheFeedIsLeftIsDropped() throws Exception {
        tap(startApp().findViewById(R.id.mainNews));
        // A controller is used so the activity can be paused and stopped later.
        ActivityController<NewsFeedActivity> news = Robolectric.buildActivity(NewsFeedActivity.class, nextStarted()).setup();
        // Passes as long as nothing throws: the sleep lets the refresh request end, the screen is
        // paused and stopped, then idling the main looper runs the late result against a screen no
        // longer shown.
        pullToRefresh((SwipeRefreshLayout) news.get().findViewById(R.id.newsRefreshLayout));
        Thread.sleep(1000);
        news.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedsThatFailedAtTheStartShowTheirEmptyState() throws Exception {
        // Both feed files are removed before the app starts, so each screen's first load fails and
        // shows its empty state.
        assertTrue(new File(folder.getRoot(), "data/news.json").delete());
        assertTrue(new File(folder.getRoot(), "data/media.json").delete());
        assertEquals(View.VISIBLE, openNews().findViewById(R.id.noData).getVisibility());
        assertEquals(View.VISIBLE, openImpressions().findViewById(R.id.noData).getVisibility());
    }

    /**
     * Polled by waitFor until the view is shown.
     */
    private static Callable<Boolean> isVisible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test
    public void aNewsItemOpensInItsAppOrTheBrowser() throws Exception {
        NewsFeedActivity news = openNews();
        // Without the Twitter app installed, a tweet opens its web address.
        news.findViewById(R.id.newsFilterTwitter).performClick();
        tapRow(newsList(news), "Erste Resultate online");
        assertEquals("https://twitter.com/ktf17/status/876543210", nextStarted().getDataString());
        // Once the app is installed, the same row opens the app's own scheme with the same status
        // id.
        installApp("com.twitter.android");
        tapRow(newsList(news), "Erste Resultate online");
        assertEquals("twitter://status?status_id=876543210", nextStarted().getDataString());
        // A Facebook post opens through a plain view intent with the post's web address.
        news.findViewById(R.id.newsFilterFacebook).performClick();
        tapRow(newsList(news), "Impressionen vom Freitag");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.facebook.com/ktf17/posts/1234", browser.getDataString());
    }

    @Test
    public void impressionsListTheMediaWithThumbnailsAndRefresh() throws Exception {
        ImpressionsActivity impressions = openImpressions();
        // The row is final so the polled check below can read it.
        final View row = rows(mediaList(impressions)).get(0);
        // The title of an Instagram row is "Foto: " followed by the credits.
        assertEquals("Foto: ktf17", ((TextView) row.findViewById(R.id.mediaTitle)).getText().toString());
        // The thumbnail loads in the background, and it counts as loaded once the image is no
        // longer the square placeholder.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView image = (ImageView) row.findViewById(R.id.mediaImage);
                return shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.img_no_image_square;
            }
        });

        // After the refresh, the served item with credits "neu" fills the list, so its first text
        // reads "Foto: neu".
        serve("media.json", "[{\"feedtype\": \"instagram\", \"title\": \"t\", \"credits\": \"neu\"}]");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) impressions.findViewById(R.id.impressionsRefreshLayout);
        pullToRefresh(refresh);
        waitUntilRefreshed(refresh);
        assertEquals("Foto: neu", listTexts(mediaList(impressions)).get(0));
    }

    @Test
    public void anAlbumOpensItsGalleryAndItsImages() throws Exception {
        ImpressionsActivity impressions = openImpressions();
        impressions.findViewById(R.id.mediaFilterFacebook).performClick();
        // The second photo's bytes are kept, then its file is deleted, so the page showing it
        // fails to load.
        File image = new File(folder.getRoot(), "data/images/photo2.png");
        byte[] png = Files.readAllBytes(image.toPath());
        assertTrue(image.delete());
        tapRow(mediaList(impressions), "Album Eröffnung");
        GalleryOverviewActivity overview = launch(nextStarted(), GalleryOverviewActivity.class);
        List<View> thumbnails = rows((RecyclerView) overview.findViewById(R.id.galleryRecyclerView));
        // There are three thumbnails, and tapping the second opens the pager on index 1.
        assertEquals(3, thumbnails.size());
        thumbnails.get(1).performClick();
        GalleryImageActivity gallery = launch(nextStarted(), GalleryImageActivity.class);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.galleryViewPager);
        assertEquals(1, pager.getCurrentItem());
        // Finds that image's page and waits until it shows its error view.
        final View page = pageShowing(gallery, "photo2.png");
        waitFor(isVisible(page.findViewById(R.id.errorCont)));

        // Serves the kept bytes again and retries from the error view.
        serve("images/photo2.png", png);
        page.findViewById(R.id.reloadBtn).performClick();
        // Done once the load indicator hides; by then the error view must be gone as well.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.loadIndicator).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, page.findViewById(R.id.errorCont).getVisibility());
    }

    /**
     * Returns the view of the pager page whose image URL argument ends with image; null entries in
     * the fragment list are skipped, and when nothing matches an AssertionError fails the test.
     */
    private static View pageShowing(GalleryImageActivity gallery, String image) {
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getArguments().getString(GalleryImagePageFragment.KEY_IMAGE_URL).endsWith(image)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page for " + image);
    }

    @Test
    public void aVideoIsCuedInThePlayerWhichTheBackgroundCloses() throws Exception {
        ImpressionsActivity impressions = openImpressions();
        // The YouTube tab's video opens in the player, whose fragment view holds exactly one text,
        // the value checked here.
        impressions.findViewById(R.id.mediaFilterYoutube).performClick();
        tapRow(mediaList(impressions), "Eröffnungsvideo");
        YoutubePlayerActivity player = launch(nextStarted(), YoutubePlayerActivity.class);
        assertEquals(Arrays.asList("ktf17opening"), texts(player.getFragmentManager().findFragmentById(R.id.youtube_fragment).getView()));
        // Tapping the background finishes the player.
        player.onBackgroundTapped(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void anInstagramItemOpensTheAuthorsProfile() throws Exception {
        ImpressionsActivity impressions = openImpressions();
        // Without the Instagram app installed, the author's profile opens on the web.
        tapRow(mediaList(impressions), "Foto: ktf17");
        assertEquals("http://instagram.com/ktf17", nextStarted().getDataString());
        // With the app installed, the profile address uses the app's "/_u/" path, and the intent
        // is tied to the app's package.
        installApp("com.instagram.android");
        tapRow(mediaList(impressions), "Foto: ktf17");
        Intent app = nextStarted();
        assertEquals("http://instagram.com/_u/ktf17", app.getDataString());
        assertEquals("com.instagram.android", app.getPackage());
    }
}
