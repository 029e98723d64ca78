/*
 * Checks the main menu. Each tile must start the intent for its own screen, and that screen must
 * set up without finishing. The audio button must switch its icon between stop and play as the
 * song starts and stops.
 */
package ch.ktf.ktf17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import ch.ktf.ktf17.activities.events.EventsActivity;
import ch.ktf.ktf17.activities.game.GameActivity;
import ch.ktf.ktf17.activities.impression.ImpressionsActivity;
import ch.ktf.ktf17.activities.info.InfoActivity;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.activities.map.MapActivity;
import ch.ktf.ktf17.activities.news.NewsFeedActivity;
import ch.ktf.ktf17.activities.partners.PartnersActivity;
import ch.ktf.ktf17.activities.results.ResultsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MainMenuTest extends AppTest {

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        MainActivity main = startApp();
        // tiles and screens are parallel arrays, so entry i of one belongs to entry i of the
        // other; both need the same order and length.
        int[] tiles = {R.id.mainNews, R.id.mainEvents, R.id.mainMap, R.id.mainResults, R.id.mainImpressions,
                R.id.mainGame, R.id.mainPartners, R.id.mainInfo};
        Class<?>[] screens = {NewsFeedActivity.class, EventsActivity.class, MapActivity.class, ResultsActivity.class,
                ImpressionsActivity.class, GameActivity.class, PartnersActivity.class, InfoActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(main.findViewById(tiles[i]));
            Intent intent = nextStarted();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each started intent is also built into its activity and run through setup, to show
            // that the screen starts without finishing itself at once.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void audioButtonPlaysAndStopsTheSong() throws Exception {
        // The shadow media player needs media info for its data source; a duration of 60000 ms and
        // a preparation delay of 0 let playback start at once.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        MainActivity main = startApp();
        ImageView audio = (ImageView) main.findViewById(R.id.imgToggleAudio);
        audio.performClick();
        // The first click shows the stop icon while the song plays. Idling the looper lets the
        // player's posted work run before the second click switches back to play.
        assertEquals(R.drawable.ic_stop, shadowOf(audio.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idle();
        audio.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(audio.getDrawable()).getCreatedFromResId());
    }
}
