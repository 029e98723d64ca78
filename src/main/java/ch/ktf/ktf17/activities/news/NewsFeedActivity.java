/*
 * Shows the news items of one feed type at a time (Web, Twitter or Facebook), taken from the app
 * configuration. updateList filters the complete list into the adapter's list by the selected type
 * and updates the filter icons. Choosing a type only refilters, while pull-to-refresh or reload
 * runs a NewsLoader whose loaderFinished callback rereads the configuration and refilters. The
 * selected type survives recreation through the saved state, and the loader's callback is detached
 * in onStop. Tapping an item opens Facebook and Twitter posts in their apps when possible, and
 * everything else in a browser.
 */
package ch.ktf.ktf17.activities.news;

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
import ch.ktf.ktf17.adapters.NewsAdapter;
import ch.ktf.ktf17.models.feeds.FeedType;
import ch.ktf.ktf17.models.feeds.NewsModel;
import ch.ktf.ktf17.network.AsyncLoadCallback;
import ch.ktf.ktf17.network.NewsLoader;
import ch.ktf.ktf17.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedActivity extends BaseActionbarActivity implements AsyncLoadCallback {

  /*
   * -----------------------------------------------------------------------------------------------------------------
   * Instance variables
   * -----------------------------------------------------------------------------------------------------------------
   */

  private final static String SAVED_TYPE_KEY = "selectedType";
  private NewsAdapter newsAdapter;
  /**
   * Holds the loader of the latest refresh, or null before the first one. It is kept so that
   * onStop and the next refresh can detach its callback.
   */
  private NewsLoader newsLoader;

  @Bind(R.id.newsFilterWeb) ImageView newsFilterWeb;
  @Bind(R.id.newsFilterTwitter) ImageView newsFilterTwitter;
  @Bind(R.id.newsFilterFacebook) ImageView newsFilterFacebook;
  @Bind(R.id.noData) RelativeLayout noData;
  @Bind(R.id.newsRefreshLayout) SwipeRefreshLayout newsRefresh;
  @Bind(R.id.newsRecyclerView) RecyclerView newsRecyclerView;
  private List<NewsModel> newsListComplete;
  private List<NewsModel> newsListShown = new ArrayList<>();

  /**
   * Web is the default until a saved or chosen type replaces it. updateList writes this field
   * before filtering.
   */
  private FeedType selectedType = FeedType.Web;

  /*
   * -----------------------------------------------------------------------------------------------------------------
   * Lifecycle
   * -----------------------------------------------------------------------------------------------------------------
   */

  @Override protected String getScreenName() {
    return getString(R.string.google_analytics_news);
  }

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_news_feed);
    ButterKnife.bind(this);

    newsListComplete = ((AppContext) getApplicationContext()).getConfiguration().getNewsList();

    newsAdapter = new NewsAdapter(newsListShown);
    newsAdapter.setOnItemClickListener(onItemClickListener);

    newsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    newsRecyclerView.setItemAnimator(new DefaultItemAnimator());
    newsRecyclerView.setAdapter(newsAdapter);

    newsRefresh.setOnRefreshListener(onRefreshListener);

    // Show last selected feed, if none is available show the web feed
    if (savedInstanceState != null && savedInstanceState.getSerializable(SAVED_TYPE_KEY) != null) {
      selectedType = (FeedType) savedInstanceState.getSerializable(SAVED_TYPE_KEY);
    }

    // The first fill uses the news already held in the configuration. Nothing is loaded here.
    updateList(selectedType);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // The type is stored as a Serializable so that onCreate can cast it back to FeedType.
    outState.putSerializable(SAVED_TYPE_KEY, selectedType);
    super.onSaveInstanceState(outState);
  }

  @Override protected void onStop() {
    super.onStop();
    // Detaching keeps a load that ends while the screen is stopped from updating it. onRestart
    // starts a new load if the spinner was still running.
    if (newsLoader != null) {
      newsLoader.removeCallback();
    }
  }

  @Override protected void onRestart() {
    super.onRestart();
    // A refresh detached by onStop starts again, so its spinner stops and its news show.
    if (newsRefresh.isRefreshing()) {
      refreshFeed();
    }
  }

  @Override public void loaderFinished() {
    // The news arrive through the configuration, not as an argument, so the list is read again
    // before it is filtered by the current type.
    newsRefresh.setRefreshing(false);

    newsListComplete = ((AppContext) getApplicationContext()).getConfiguration().getNewsList();
    updateList(selectedType);
  }

  /*
   * -----------------------------------------------------------------------------------------------------------------
   * Helper
   * -----------------------------------------------------------------------------------------------------------------
   */

  private void refreshFeed() {
    // Each refresh creates a new loader, and only the latest one is kept for onStop. The one
    // before is detached.
    if (newsLoader != null) {
      newsLoader.removeCallback();
    }
    newsLoader = new NewsLoader(this, this);
    newsLoader.load();
  }

  private void openPostInFacebookApp(final String url) {
    // Only facebook.com links go to the app. Any other URL, and a missing or disabled app, falls
    // back to the browser.
    if (!url.contains("facebook.com/")) {
      openPostInBrowser(url);
    } else {
      try {
        final ApplicationInfo ai = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
        if (ai.enabled) {
          // The whole post URL is appended unchanged as the href parameter of the app link.
          final Uri uri = Uri.parse("fb://facewebmodal/f?href=" + url);
          startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
          openPostInBrowser(url);
        }
      } catch (final PackageManager.NameNotFoundException e) {
        openPostInBrowser(url);
      }
    }
  }

  private void openPostInTwitterApp(final String url) {
    try {
      // Every URL is tried in the Twitter app. NameNotFoundException means the app is not
      // installed, and the browser is used instead.
      final ApplicationInfo ai = getPackageManager().getApplicationInfo("com.twitter.android", 0);

      if (ai.enabled) {
        // The status id is the last part of the url
        final String[] urlParts = url.split("/");
        final Uri uri = Uri.parse("twitter://status?status_id=" + urlParts[urlParts.length - 1]);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
      } else {
        openPostInBrowser(url);
      }
    } catch (final PackageManager.NameNotFoundException e) {
      openPostInBrowser(url);
    }
  }

  private void openPostInBrowser(final String url) {
    final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(browserIntent);
  }

  /**
   * Copies into newsListShown every item whose type equals the given one, keeping the complete
   * list's order. With no match, the list is hidden and the noData panel is shown instead. The
   * icons and the adapter are updated in both cases.
   */
  private void updateList(final FeedType type) {
    selectedType = type;

    newsListShown.clear();
    for (NewsModel item : newsListComplete) {
      if (item.getNewstype() == selectedType) {
        newsListShown.add(item);
      }
    }

    if (newsListShown.size() == 0) {
      newsRecyclerView.setVisibility(View.GONE);
      noData.setVisibility(View.VISIBLE);
    } else {
      newsRecyclerView.setVisibility(View.VISIBLE);
      noData.setVisibility(View.GONE);
    }

    selectFilter(selectedType);

    newsAdapter.notifyDataSetChanged();
    newsRecyclerView.scrollToPosition(0);
  }

  private void selectFilter(final FeedType type) {
    // Exactly one of the three icons gets its selected drawable, the one for the given type, and
    // the other two are reset.
    switch (type) {
      case Web:
        newsFilterWeb.setImageResource(R.drawable.ic_rss_selected);
        newsFilterTwitter.setImageResource(R.drawable.ic_twitter);
        newsFilterFacebook.setImageResource(R.drawable.ic_facebook);
        break;
      case Facebook:
        newsFilterWeb.setImageResource(R.drawable.ic_rss);
        newsFilterTwitter.setImageResource(R.drawable.ic_twitter);
        newsFilterFacebook.setImageResource(R.drawable.ic_facebook_selected);
        break;
      case Twitter:
        newsFilterWeb.setImageResource(R.drawable.ic_rss);
        newsFilterTwitter.setImageResource(R.drawable.ic_twitter_selected);
        newsFilterFacebook.setImageResource(R.drawable.ic_facebook);
        break;
    }
  }

  /*
   * -----------------------------------------------------------------------------------------------------------------
   * Callback
   * -----------------------------------------------------------------------------------------------------------------
   */

  private NewsAdapter.OnItemClickListener onItemClickListener = new NewsAdapter.OnItemClickListener() {
    @Override public void onItemClick(final View view, final NewsModel model) {
      // Facebook and Twitter items try their apps first, and every other type, such as Web, opens
      // in the browser.
      trackClickEvent(model.getTitle());
      if (model.getNewstype() == FeedType.Facebook) {
        openPostInFacebookApp(model.getUrl());
      } else if (model.getNewstype() == FeedType.Twitter) {
        openPostInTwitterApp(model.getUrl());
      } else {
        openPostInBrowser(model.getUrl());
      }
    }
  };

  private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    // Pull-to-refresh shows the spinner by itself, and loaderFinished turns it off.
    @Override public void onRefresh() {
      refreshFeed();
    }
  };

  /*
   * -----------------------------------------------------------------------------------------------------------------
   * Click events
   * -----------------------------------------------------------------------------------------------------------------
   */

  public void onReloadClick(final View v) {
    // Starts the same load as pull-to-refresh, but does not set the spinner.
    refreshFeed();
  }

  public void onWebSelected(final View v) {
    // The filter handlers only refilter the news already loaded. None of them starts a load.
    updateList(FeedType.Web);
  }

  public void onTwitterSelected(final View v) {
    updateList(FeedType.Twitter);
  }

  public void onFacebookSelected(final View v) {
    updateList(FeedType.Facebook);
  }
}
