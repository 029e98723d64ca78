/*
 * Runs the main menu screen. After the layout is bound, it can jump straight to club results. Each
 * menu tile gets a touch listener that shrinks it while pressed and opens its screen on release,
 * and a placeholder view is collapsed after the first layout pass. An icon toggles a song from the
 * raw resources: the single MediaPlayer field is created on start, stopped and reset on stop or
 * when the song ends, and released and cleared on pause. When DEBUG_MODE is set, five logo clicks
 * flip a stored debug preference and reload configuration, showing progress and then a result
 * dialog.
 */
package ch.ktf.ktf17.activities.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActivity;
import ch.ktf.ktf17.activities.events.EventsActivity;
import ch.ktf.ktf17.activities.game.GameActivity;
import ch.ktf.ktf17.activities.impression.ImpressionsActivity;
import ch.ktf.ktf17.activities.info.InfoActivity;
import ch.ktf.ktf17.activities.map.MapActivity;
import ch.ktf.ktf17.activities.news.NewsFeedActivity;
import ch.ktf.ktf17.activities.partners.PartnersActivity;
import ch.ktf.ktf17.activities.results.ResultsActivity;
import ch.ktf.ktf17.activities.results.ResultsClubActivity;
import ch.ktf.ktf17.activities.start.StartActivity;
import ch.ktf.ktf17.network.ConfigurationLoader;
import ch.ktf.ktf17.network.ConfigurationLoaderCallback;

import com.afollestad.materialdialogs.MaterialDialog;

public class MainActivity extends BaseActivity {

    /**
     * Key of the boolean that toggleDebugMode flips in the preferences file it opens.
     */
    public static String DEBUG_PREF_KEY = "debug_pref";

    /**
     * While false, onLogoClick neither counts nor toggles anything.
     */
    private static final boolean DEBUG_MODE = false;

    @Bind(R.id.menuContainer)
    LinearLayout menuContainer;
    @Bind(R.id.placeholder)
    View placeholder;
    @Bind(R.id.imgToggleAudio)
    ImageView imageAudio;

    @Bind(R.id.mainNews)
    RelativeLayout menuNews;
    @Bind(R.id.mainEvents)
    RelativeLayout menuEvents;
    @Bind(R.id.mainMap)
    RelativeLayout menuMap;
    @Bind(R.id.mainResults)
    RelativeLayout menuResults;
    @Bind(R.id.mainImpressions)
    RelativeLayout menuImpressions;
    @Bind(R.id.mainGame)
    RelativeLayout menuGame;
    @Bind(R.id.mainPartners)
    RelativeLayout menuPartners;
    @Bind(R.id.mainInfo)
    RelativeLayout menuInfo;

    /**
     * Counts logo clicks toward the debug toggle and is reset to 0 each time the toggle fires.
     */
    private int logoClickCounter;

    /**
     * Null before the first playback and again after onPause; between a stop and the next start it
     * holds a player that has been reset but not released.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Posted to menuContainer so it runs after layout, when getHeight returns the measured height
     * instead of 0. The placeholder is given that height and then collapsed from it over 800 ms.
     */
    private Runnable animateMenu = new Runnable() {
        public void run() {
            int containerHeight = menuContainer.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) placeholder.getLayoutParams();
            params.height = containerHeight;
            collapseAnimation(placeholder, containerHeight);
        }
    };


    @Override
    protected String getScreenName() {
        return this.getString(R.string.google_analytics_main);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags lay the content out as if full screen, behind the system bars, and keep that
        // layout stable when the bars show or hide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fields marked with Bind stay null until this call, so the touch listeners below must be
        // set after it.
        ButterKnife.bind(this);

        //
        // Open the club results directly if the intent asks for it
        //
        if (this.getIntent().getBooleanExtra(StartActivity.OPEN_CLUB_RESULTS, false)) {
            // onCreate continues after this, so the main menu is still built underneath and is
            // what the user returns to from club results.
            Intent intent = new Intent(this, ResultsClubActivity.class);
            this.startActivity(intent);
        }

        // Each tile gets its own listener instance, because each one keeps its own press state,
        // bounds and target screen.
        menuNews.setOnTouchListener(new ScaleTouchListener(NewsFeedActivity.class));
        menuEvents.setOnTouchListener(new ScaleTouchListener(EventsActivity.class));
        menuMap.setOnTouchListener(new ScaleTouchListener(MapActivity.class));
        menuImpressions.setOnTouchListener(new ScaleTouchListener(ImpressionsActivity.class));
        menuResults.setOnTouchListener(new ScaleTouchListener(ResultsActivity.class));
        menuGame.setOnTouchListener(new ScaleTouchListener(GameActivity.class));
        menuPartners.setOnTouchListener(new ScaleTouchListener(PartnersActivity.class));
        menuInfo.setOnTouchListener(new ScaleTouchListener(InfoActivity.class));
        menuContainer.post(animateMenu);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // stopAudioStreaming switches the icon and resets the player, and the player is then
        // released and the field cleared, so the next start builds a fresh one.
        stopAudioStreaming();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @OnClick(R.id.imgLogo)
    public void onLogoClick(View view) {
        //
        // START Used to toggle debug data for development only
        //
        if (DEBUG_MODE) {
            // The fifth click makes the counter 5, which is above 4, so it is reset to 0 and the
            // toggle runs; clicks 1 to 4 only count.
            logoClickCounter++;
            if (logoClickCounter > 4) {
                logoClickCounter = 0;
                toggleDebugMode();
            }
        }
        //
        // END Used to toggle debug data for development only
        //
    }


    @OnClick(R.id.imgToggleAudio)
    public void onAudioClick(View view) {
        // After a stop or the end of the song the player is reset and not playing, so the next
        // click takes the start branch and builds a new player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopAudioStreaming();
        } else {
            startAudioStreaming();
        }
    }


    /**
     * Used to toggle debug data for development only
     */
    private void toggleDebugMode() {
        SharedPreferences sharedPreferences = getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
        int messageResourceId;
        int loadMessageResourceId;
        // Reads the current flag, false if never written, and writes its inverse; the two message
        // ids chosen in each branch describe the new state.
        if (sharedPreferences.getBoolean(DEBUG_PREF_KEY, false)) {
            sharedPreferences.edit().putBoolean(DEBUG_PREF_KEY, false).apply();
            messageResourceId = R.string.main_menu_debug_deactivated;
            loadMessageResourceId = R.string.main_menu_debug_load_live_data;
        } else {
            sharedPreferences.edit().putBoolean(DEBUG_PREF_KEY, true).apply();
            messageResourceId = R.string.main_menu_debug_activated;
            loadMessageResourceId = R.string.main_menu_debug_load_test_data;
        }
        // The progress dialog cannot be cancelled and has no determinate progress, so it stays up
        // until the configuration load reports back.
        final Dialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.main_menu_debug_load_data_title)
                .content(loadMessageResourceId)
                .cancelable(false)
                .progress(true, 0)
                .show();
        // Copied into a final local so the anonymous callback below can read it.
        final int finalMessageResourceId = messageResourceId;
        // Success and failure end the same way: the progress dialog closes and the new state is
        // announced, so a failed reload still leaves the flag flipped.
        new ConfigurationLoader(this, new ConfigurationLoaderCallback() {
            @Override
            public void configLoaderDidFinish() {
                dialog.dismiss();
                showDebugModeDialog(finalMessageResourceId);
            }
            @Override
            public void configLoaderDidFail() {
                dialog.dismiss();
                showDebugModeDialog(finalMessageResourceId);
            }
        }).load();
    }


    private void showDebugModeDialog(int messageResourceId) {
        // The dialog is not cancelable, so it closes only through its OK button.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(messageResourceId))
                .setCancelable(false)
                .setIcon(0)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }


    /**
     * Shrinks view from initialHeight to zero over 800 ms by rewriting its layout height on each
     * frame. For initialHeight 600 at interpolated time 0.25, the height is 600 - 150 = 450. At
     * time 1 the view is set to GONE instead, so it takes no space at all. willChangeBounds
     * returns true to tell the framework the animation changes the view's size.
     */
    private void collapseAnimation(final View view, final int initialHeight) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(800);
        view.startAnimation(animation);
    }


    /**
     * Overload taking a class: a null class shows the results hint instead of opening a screen.
     * The Intent call inside goes to the framework method, not back here, and the custom
     * transition then replaces the default one.
     */
    private void startActivity(Class activity) {
        if (activity == null) {
            showResultsPending();
        } else {
            Intent intent = new Intent(this, activity);
            startActivity(intent);
            overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
        }
    }


    private void showResultsPending() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.main_menu_results_hint))
                .setCancelable(false)
                .setIcon(0)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }


    private void startAudioStreaming() {
        // A player reset by an earlier stop is released before the new one is made.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // MediaPlayer.create returns a player already prepared with the raw resource, so start can
        // follow directly.
        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ktf17_song);
        // When the song ends, completion goes through stopAudioStreaming, so the icon switches
        // back to play.
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.start();
        setAudioStatePlaying();
    }


    private void stopAudioStreaming() {
        // The icon is switched first, and the player is stopped and reset but kept; releasing it
        // is left to startAudioStreaming or onPause.
        setAudioStateStop();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }


    private void setAudioStatePlaying() {
        // The icon shows what the next click will do, which is stop while playing.
        imageAudio.setImageResource(R.drawable.ic_stop);
        imageAudio.setVisibility(View.VISIBLE);
    }


    private void setAudioStateStop() {
        imageAudio.setImageResource(R.drawable.ic_play);
        imageAudio.setVisibility(View.VISIBLE);
    }


    //
    // Listener callbacks
    //


    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            stopAudioStreaming();
        }
    };


    /**
     * Gives a menu tile press feedback and opens its screen only when the finger is lifted inside
     * the tile's bounds. touching is true while the tile is at full size and false while it is
     * shrunk.
     */
    private class ScaleTouchListener implements View.OnTouchListener {

        private static final float ANIM_SCALE_VALUE_UP = 1.0f;
        private static final float ANIM_SCALE_VALUE_DOWN = 0.8f;
        private static final int ANIM_DURATION = 100;

        private Rect touchRect;
        private boolean touching = true;
        private Class activityToOpen;

        public ScaleTouchListener(Class activity) {
            super();
            activityToOpen = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The tile's bounds are recorded in parent coordinates at press time. Event x and
                // y are relative to the view, so getLeft and getTop are added before comparing;
                // for a tile at left 100, a touch at x 30 is checked at 130.
                touchRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                scaleDownView(v);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moving outside restores full size and moving back shrinks the tile again, so
                // dragging away before release is a way to cancel.
                if (touchRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                    scaleDownView(v);
                } else {
                    scaleUpView(v);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                scaleUpView(v);
                // When the finger is released outside the recorded bounds, no screen opens.
                if (touchRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                    startActivity(activityToOpen);
                }
            }
            // Consuming every event, including the down, keeps the later move and up events coming
            // to this listener.
            return true;
        }

        private void scaleUpView(View v) {
            // The touching flag starts the animation only on a change of state, not on every move
            // event. scaleX and scaleY go to the view's single animator, so both run together over
            // 100 ms.
            if (!touching) {
                touching = true;
                v.animate().scaleX(ANIM_SCALE_VALUE_UP).setDuration(ANIM_DURATION);
                v.animate().scaleY(ANIM_SCALE_VALUE_UP).setDuration(ANIM_DURATION);
            }
        }

        private void scaleDownView(View v) {
            if (touching) {
                touching = false;
                v.animate().scaleX(ANIM_SCALE_VALUE_DOWN).setDuration(ANIM_DURATION);
                v.animate().scaleY(ANIM_SCALE_VALUE_DOWN).setDuration(ANIM_DURATION);
            }
        }
    }
}
