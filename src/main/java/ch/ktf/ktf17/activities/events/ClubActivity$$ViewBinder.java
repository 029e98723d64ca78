/*
 * Connects the six view fields of a ClubActivity to views looked up by resource id, and clears
 * them again on unbind. bind looks up each view as a required view, passing a description that
 * names the target field, then casts it to that field's type and assigns it; unbind sets the same
 * six fields back to null.
 */
package ch.ktf.ktf17.activities.events;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

public class ClubActivity$$ViewBinder<T extends ClubActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for the ids, and the generic T lets castView return
   * each view as the field's declared type without an explicit cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clubRefreshLayout, "field 'clubRefresh'");
    target.clubRefresh = finder.castView(view, R.id.clubRefreshLayout, "field 'clubRefresh'");
    view = finder.findRequiredView(source, R.id.clubRecyclerView, "field 'clubRecyclerView'");
    target.clubRecyclerView = finder.castView(view, R.id.clubRecyclerView, "field 'clubRecyclerView'");
    view = finder.findRequiredView(source, R.id.clubSelectHintContainer, "field 'clubSelectHint'");
    target.clubSelectHint = finder.castView(view, R.id.clubSelectHintContainer, "field 'clubSelectHint'");
    view = finder.findRequiredView(source, R.id.clubAddEventContainer, "field 'addEventContainer'");
    target.addEventContainer = finder.castView(view, R.id.clubAddEventContainer, "field 'addEventContainer'");
    view = finder.findRequiredView(source, R.id.clubSelectionContainer, "field 'clubSelectionContainer'");
    target.clubSelectionContainer = finder.castView(view, R.id.clubSelectionContainer, "field 'clubSelectionContainer'");
    view = finder.findRequiredView(source, R.id.clubSelection, "field 'clubSelection'");
    target.clubSelection = finder.castView(view, R.id.clubSelection, "field 'clubSelection'");
  }

  /**
   * Clears exactly the fields bind assigned, so the activity keeps no references to its views
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.clubRefresh = null;
    target.clubRecyclerView = null;
    target.clubSelectHint = null;
    target.addEventContainer = null;
    target.clubSelectionContainer = null;
    target.clubSelection = null;
  }
}
