/*
 * Binds ImpressionsActivity's three filter icons, its empty-state layout, its swipe refresh layout
 * and its recycler view. bind finds each one as a required view by id in the source, casts it, and
 * assigns it to the target field of the same name. The description string names that field for any
 * error about a missing view. No click listeners are set in this binder.
 */
package ch.ktf.ktf17.activities.impression;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

public class ImpressionsActivity$$ViewBinder<T extends ImpressionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mediaFilterFacebook, "field 'mediaFilterFacebook'");
    target.mediaFilterFacebook = finder.castView(view, R.id.mediaFilterFacebook, "field 'mediaFilterFacebook'");
    view = finder.findRequiredView(source, R.id.mediaFilterInstagram, "field 'mediaFilterInstagram'");
    target.mediaFilterInstagram = finder.castView(view, R.id.mediaFilterInstagram, "field 'mediaFilterInstagram'");
    view = finder.findRequiredView(source, R.id.mediaFilterYoutube, "field 'mediaFilterYoutube'");
    target.mediaFilterYoutube = finder.castView(view, R.id.mediaFilterYoutube, "field 'mediaFilterYoutube'");
    view = finder.findRequiredView(source, R.id.noData, "field 'noData'");
    target.noData = finder.castView(view, R.id.noData, "field 'noData'");
    view = finder.findRequiredView(source, R.id.impressionsRefreshLayout, "field 'impressionsRefresh'");
    target.impressionsRefresh = finder.castView(view, R.id.impressionsRefreshLayout, "field 'impressionsRefresh'");
    view = finder.findRequiredView(source, R.id.impressionsRecyclerView, "field 'impressionsRecyclerView'");
    target.impressionsRecyclerView = finder.castView(view, R.id.impressionsRecyclerView, "field 'impressionsRecyclerView'");
  }

  /**
   * Sets the same six fields back to null. Any use of them after this finds null.
   */
  @Override public void unbind(T target) {
    target.mediaFilterFacebook = null;
    target.mediaFilterInstagram = null;
    target.mediaFilterYoutube = null;
    target.noData = null;
    target.impressionsRefresh = null;
    target.impressionsRecyclerView = null;
  }
}
