/*
 * Lists media items one feed type at a time. Icon tabs switch the type, a pull gesture refreshes
 * the list, and tapping an item opens it in a viewer that suits its type. The full list lives in
 * the app configuration. updateList copies the entries of the selected type into mediaListShown,
 * which the adapter displays, and switches an empty-state view on or off. A refresh starts a
 * MediaLoader whose completion lands in loaderFinished, which reads the configuration's list again
 * and re-filters it. The selected type survives recreation through the saved instance state.
 */
package ch.ktf.ktf17.activities.impression;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.adapters.MediaAdapter;
import ch.ktf.ktf17.models.feeds.FeedType;
import ch.ktf.ktf17.models.feeds.MediaModel;
import ch.ktf.ktf17.network.AsyncLoadCallback;
import ch.ktf.ktf17.network.MediaLoader;
import ch.ktf.ktf17.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ImpressionsActivity extends BaseActionbarActivity implements AsyncLoadCallback {

    private static final String SAVED_TYPE_KEY = "selectedType";

    private MediaAdapter impressionsAdapter;
    private List<MediaModel> mediaListComplete;
    /**
     * This is the same list instance the adapter was given, so it is always cleared and refilled
     * in place, never replaced.
     */
    private List<MediaModel> mediaListShown = new ArrayList<MediaModel>();
    private MediaLoader mediaLoader;
    /**
     * Instagram is the tab shown when there is no saved state.
     */
    private FeedType selectedType = FeedType.Instagram;

    @Bind(R.id.mediaFilterFacebook) ImageView mediaFilterFacebook;
    @Bind(R.id.mediaFilterInstagram) ImageView mediaFilterInstagram;
    @Bind(R.id.mediaFilterYoutube) ImageView mediaFilterYoutube;
    @Bind(R.id.noData) RelativeLayout noData;
    @Bind(R.id.impressionsRefreshLayout) SwipeRefreshLayout impressionsRefresh;
    @Bind(R.id.impressionsRecyclerView) RecyclerView impressionsRecyclerView;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_impressions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_impressions);
        ButterKnife.bind(this);

        // Set adapters and others
        mediaListComplete = ((AppContext) getApplicationContext()).getConfiguration().getMediaList();
        // The adapter holds mediaListShown itself, so what it displays is whatever updateList
        // leaves in that list when it calls notifyDataSetChanged.
        impressionsAdapter = new MediaAdapter(this, mediaListShown);
        impressionsAdapter.setOnItemClickListener(onItemClickListener);
        impressionsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        impressionsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        impressionsRecyclerView.setAdapter(impressionsAdapter);
        impressionsRefresh.setOnRefreshListener(onRefreshListener);

        // Only a saved type that is not null overrides the default. The updateList call that
        // follows then restores that tab.
        if(savedInstanceState != null && savedInstanceState.getSerializable(SAVED_TYPE_KEY) != null){
            selectedType = (FeedType) savedInstanceState.getSerializable(SAVED_TYPE_KEY);
        }
        // No load starts here. The first list shown comes from whatever the configuration already
        // holds.
        updateList(selectedType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // FeedType is stored as a Serializable, and onCreate reads it back the same way.
        outState.putSerializable(SAVED_TYPE_KEY, selectedType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mediaLoader stays null until the first refresh. Removing the callback detaches this
        // activity from a load that is still running while the screen is stopped.
        if(mediaLoader != null){
            mediaLoader.removeCallback();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A refresh detached by onStop starts again, so its spinner stops and its media show.
        if (impressionsRefresh.isRefreshing()) {
            refreshFeed();
        }
    }

    /**
     * Do not forget to stop the refresh animation
     */
    @Override
    public void loaderFinished() {
        // Stops the swipe spinner, then re-reads the list the loader set and re-filters it, so new
        // items appear under the current tab.
        impressionsRefresh.setRefreshing(false);
        mediaListComplete = ((AppContext) getApplicationContext()).getConfiguration().getMediaList();
        updateList(selectedType);
    }

    //region Listeners

    final private SwipeRefreshLayout.OnRefreshListener onRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Both the swipe gesture and the reload button go through refreshFeed.
                    refreshFeed();
                }
            };

    final private MediaAdapter.OnItemClickListener onItemClickListener =
            new MediaAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, MediaModel item) {
                    // The click is tracked before the type check, so it is tracked even for an
                    // item that matches none of the three branches.
                    trackClickEvent(item.getTitle());
                    // Instagram opens the item's credits value as a profile. Youtube opens the
                    // player with the media id. Facebook opens the gallery overview with the whole
                    // item as a Serializable extra. Any other type does nothing beyond tracking.
                    if (item.getMediaType() == FeedType.Instagram) {
                        openInstagram(item.getCredits());
                    } else if (item.getMediaType() == FeedType.Youtube) {
                        Intent intent = new Intent(ImpressionsActivity.this, YoutubePlayerActivity.class);
                        intent.putExtra(YoutubePlayerActivity.KEY_VIDEO_ID, item.getMediaId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_player_enter, R.anim.anim_player_exit);
                    } else if (item.getMediaType() == FeedType.Facebook) {
                        Intent intent = new Intent(ImpressionsActivity.this, GalleryOverviewActivity.class);
                        intent.putExtra(GalleryOverviewActivity.KEY_GALLERY_MODEL, item);
                        startActivity(intent);
                        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
                    }
                }
            };

    //endregion

    /**
     * Load the media list
     */
    private void refreshFeed() {
        // Each refresh creates a new loader, and only the latest one is detached in onStop. The one
        // before is detached here.
        if (mediaLoader != null) {
            mediaLoader.removeCallback();
        }
        // A fresh loader replaces the old reference, so onStop always detaches the newest load.
        mediaLoader = new MediaLoader(this, this);
        mediaLoader.load();
    }

    /**
     * Open the instagram app
     *
     * @param user Username to open
     */
    private void openInstagram(String user) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo("com.instagram.android", 0);

            if (info.enabled) {
                Intent link = new Intent(Intent.ACTION_VIEW);
                link.setData(Uri.parse("http://instagram.com/_u/" + user));
                link.setPackage("com.instagram.android");
                startActivity(link);
            } else {
                openPostInBrowser("http://instagram.com/" + user);
            }

        } catch (PackageManager.NameNotFoundException e) {
            openPostInBrowser("http://instagram.com/" + user);
        }
    }

    /**
     * Opens post in browser
     *
     * @param post String containing the full url
     */
    private void openPostInBrowser(String post) {
        // Opens the URL through an ACTION_VIEW intent with no package set, so the system decides
        // which app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(post));
        startActivity(intent);
    }

    public void onReloadClick(View view) {
        // Public with a View parameter so a layout onClick attribute can reach it. The three tab
        // handlers below follow the same form.
        refreshFeed();
    }

    /**
     * Update mediaListShown with Instagram Items and update view
     * @param view
     */
    public void onInstagramSelected(View view) {
        updateList(FeedType.Instagram);
    }

    /**
     * Update mediaListShown with Youtube Items and update view
     * @param view
     */
    public void onYoutubeSelected(View view) {
        updateList(FeedType.Youtube);
    }

    /**
     * Update mediaListShown with Facebook Items and update view
     * @param view
     */
    public void onFacebookSelected(View view) {
        updateList(FeedType.Facebook);
    }

    /**
     * update the list and refresh view
     * @param type FeedType to update
     */
    private void updateList(FeedType type){
        // Stored first so that onSaveInstanceState and loaderFinished use the newest tab.
        selectedType = type;

        mediaListShown.clear();
        // For example, a complete list of Instagram, Youtube, Instagram with Instagram selected
        // yields the two Instagram items, in their original order.
        for(MediaModel model : mediaListComplete){
            if(model.getMediaType() == selectedType){
                mediaListShown.add(model);
            }
        }

        // An empty result hides the recycler view and shows noData in its place.
        if(mediaListShown.size() == 0){
            impressionsRecyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            impressionsRecyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }

        selectFilter(selectedType);

        impressionsAdapter.notifyDataSetChanged();
        // Each tab switch or finished load returns the list to its top.
        impressionsRecyclerView.scrollToPosition(0);
    }

    /**
     * Update selected image of feed-type filter
     * @param type Selected type to show
     */
    private void selectFilter(FeedType type){
        // Exactly one icon gets its selected drawable, and the other two are reset to plain, which
        // clears the previous tab's highlight.
        switch (type){
            case Instagram:
                mediaFilterInstagram.setImageResource(R.drawable.ic_instagram_selected);
                mediaFilterYoutube.setImageResource(R.drawable.ic_youtube);
                mediaFilterFacebook.setImageResource(R.drawable.ic_facebook);
                break;
            case Youtube:
                mediaFilterInstagram.setImageResource(R.drawable.ic_instagram);
                mediaFilterYoutube.setImageResource(R.drawable.ic_youtube_selected);
                mediaFilterFacebook.setImageResource(R.drawable.ic_facebook);
                break;
            case Facebook:
                mediaFilterInstagram.setImageResource(R.drawable.ic_instagram);
                mediaFilterYoutube.setImageResource(R.drawable.ic_youtube);
                mediaFilterFacebook.setImageResource(R.drawable.ic_facebook_selected);
                break;
        }
    }
}
