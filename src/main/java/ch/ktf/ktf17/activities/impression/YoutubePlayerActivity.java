/*
 * Plays one video whose id arrives in the intent, inside a YouTubePlayerFragment declared in the
 * layout. onCreate stores the id and initializes the fragment with YOUTUBE_KEY, passing this
 * activity as the listener. On success the video is cued; on failure the error is only logged.
 * Pressing Back and tapping the background both close the screen with the same custom transition.
 */
package ch.ktf.ktf17.activities.impression;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import ch.ktf.ktf17.R;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class YoutubePlayerActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {

    private static final String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";

    private String mVideoId;

    public static final String KEY_VIDEO_ID = "YoutubePlayerActivity.VideoId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtube_player);

        // Get video id and initialize player
        mVideoId = getIntent().getStringExtra(KEY_VIDEO_ID);
        // The fragment is looked up right after setContentView, so the layout must declare it
        // under the youtube_fragment id.
        YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.youtube_fragment);
        youTubePlayerFragment.initialize(YOUTUBE_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
            YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player keeps its own state, so the video is cued only on a fresh start.
        // cueVideo loads the video without starting playback.
        if (!wasRestored) {
            youTubePlayer.cueVideo(mVideoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Player could not be initialized
        Log.e("YOUTUBE", "Init failure");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_player_enter, R.anim.anim_player_exit);
    }

    public void onBackgroundTapped(View view) {
        // finish is called first, so the transition below applies to this closing activity.
        finish();
        overridePendingTransition(R.anim.anim_player_enter, R.anim.anim_player_exit);
    }
}
