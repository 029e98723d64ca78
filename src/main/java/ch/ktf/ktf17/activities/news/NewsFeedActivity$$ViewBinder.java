/*
 * Connects NewsFeedActivity to its layout. bind looks up the three filter icons, the no-data
 * panel, the refresh layout and the news list, all of which must be present. It casts each view to
 * its field's type and stores it in the activity. unbind sets all six fields back to null.
 */
package ch.ktf.ktf17.activities.news;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

public class NewsFeedActivity$$ViewBinder<T extends NewsFeedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.newsFilterWeb, "field 'newsFilterWeb'");
    target.newsFilterWeb = finder.castView(view, R.id.newsFilterWeb, "field 'newsFilterWeb'");
    view = finder.findRequiredView(source, R.id.newsFilterTwitter, "field 'newsFilterTwitter'");
    target.newsFilterTwitter = finder.castView(view, R.id.newsFilterTwitter, "field 'newsFilterTwitter'");
    view = finder.findRequiredView(source, R.id.newsFilterFacebook, "field 'newsFilterFacebook'");
    target.newsFilterFacebook = finder.castView(view, R.id.newsFilterFacebook, "field 'newsFilterFacebook'");
    view = finder.findRequiredView(source, R.id.noData, "field 'noData'");
    target.noData = finder.castView(view, R.id.noData, "field 'noData'");
    // The view with id newsRefreshLayout is stored in the field named newsRefresh. This is the
    // only place where the id and the field name differ.
    view = finder.findRequiredView(source, R.id.newsRefreshLayout, "field 'newsRefresh'");
    target.newsRefresh = finder.castView(view, R.id.newsRefreshLayout, "field 'newsRefresh'");
    view = finder.findRequiredView(source, R.id.newsRecyclerView, "field 'newsRecyclerView'");
    target.newsRecyclerView = finder.castView(view, R.id.newsRecyclerView, "field 'newsRecyclerView'");
  }

  /**
   * After unbind, the activity's view fields are null and must not be used until bind runs again.
   */
  @Override public void unbind(T target) {
    target.newsFilterWeb = null;
    target.newsFilterTwitter = null;
    target.newsFilterFacebook = null;
    target.noData = null;
    target.newsRefresh = null;
    target.newsRecyclerView = null;
  }
}
