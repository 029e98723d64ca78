/*
 * Connects ResultsClubActivity to its layout by looking up five views by id through ButterKnife's
 * Finder and assigning them to the activity's fields. findRequiredView fails if an id is absent,
 * so the layout must contain all five views. unbind nulls the same five fields.
 */
package ch.ktf.ktf17.activities.results;

import android.view.View;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

public class ResultsClubActivity$$ViewBinder<T extends ch.ktf.ktf17.activities.results.ResultsClubActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clubRefreshLayout, "field 'clubRefresh'");
    target.clubRefresh = finder.castView(view, R.id.clubRefreshLayout, "field 'clubRefresh'");
    view = finder.findRequiredView(source, R.id.clubRecyclerView, "field 'clubRecyclerView'");
    target.clubRecyclerView = finder.castView(view, R.id.clubRecyclerView, "field 'clubRecyclerView'");
    view = finder.findRequiredView(source, R.id.clubSelectHintContainer, "field 'clubSelectHint'");
    target.clubSelectHint = finder.castView(view, R.id.clubSelectHintContainer, "field 'clubSelectHint'");
    view = finder.findRequiredView(source, R.id.clubNoDataContainer, "field 'noDataFoundContainer'");
    target.noDataFoundContainer = finder.castView(view, R.id.clubNoDataContainer, "field 'noDataFoundContainer'");
    view = finder.findRequiredView(source, R.id.clubSelection, "field 'clubSelection'");
    target.clubSelection = finder.castView(view, R.id.clubSelection, "field 'clubSelection'");
  }

  /**
   * Clears every reference assigned in bind, so the activity no longer points at views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.clubRefresh = null;
    target.clubRecyclerView = null;
    target.clubSelectHint = null;
    target.noDataFoundContainer = null;
    target.clubSelection = null;
  }
}
