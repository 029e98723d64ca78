/*
 * Shows the images of one MediaModel full screen in a swipeable pager, starting at the index
 * passed in the intent. onCreate reads the model and the index from the intent extras. It hands
 * the model to GalleryImagePagerAdapter and jumps to the index without animation. Going back plays
 * a custom transition.
 */
package ch.ktf.ktf17.activities.impression;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActivity;
import ch.ktf.ktf17.adapters.GalleryImagePagerAdapter;
import ch.ktf.ktf17.models.feeds.MediaModel;

public class GalleryImageActivity extends BaseActivity {
    public static final String KEY_GALLERY_MODEL = "GalleryImageActivity.GalleryModel";
    public static final String KEY_INDEX = "GalleryImageActivity.Index";

    private MediaModel galleryModel;

    @Bind(R.id.galleryViewPager)
    ViewPager viewPager;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_impressions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Hide status bar only on API versions >= 21
        if(Build.VERSION.SDK_INT >= 21){
            // Both window changes are made before super.onCreate and setContentView, so they are
            // in place before the content is laid out.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_image);
        ButterKnife.bind(this);

        // Get data from intent extras
        galleryModel = (MediaModel) getIntent().getSerializableExtra(KEY_GALLERY_MODEL);
        // Defaults to 0, the first page, when the caller passes no index.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);

        viewPager.setAdapter(new GalleryImagePagerAdapter(getSupportFragmentManager(), galleryModel));
        // Passing false skips the scroll animation, so the chosen image appears at once.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so this animation replaces the default one for the
        // finishing activity.
        overridePendingTransition(R.anim.anim_player_enter, R.anim.anim_player_exit);
    }
}
