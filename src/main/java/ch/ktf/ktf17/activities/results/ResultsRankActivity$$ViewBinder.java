/*
 * Binds five views of the results rank screen into the fields of a ResultsRankActivity and clears
 * them again. bind looks each view up by id in the source, casts it to the field's type and stores
 * it in the target. The quoted field name only describes the field in the error raised for a
 * missing or mistyped view. unbind sets the same five fields to null so the target holds no view
 * references.
 */
package ch.ktf.ktf17.activities.results;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

public class ResultsRankActivity$$ViewBinder<T extends ResultsRankActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the layout must contain all five ids before the activity can use
   * these fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.resultsRefreshLayout, "field 'resultsRefresh'");
    target.resultsRefresh = finder.castView(view, R.id.resultsRefreshLayout, "field 'resultsRefresh'");
    view = finder.findRequiredView(source, R.id.resultsRecyclerView, "field 'resultsRecyclerView'");
    target.resultsRecyclerView = finder.castView(view, R.id.resultsRecyclerView, "field 'resultsRecyclerView'");
    view = finder.findRequiredView(source, R.id.resultsFilterContainer, "field 'filterContainer'");
    target.filterContainer = finder.castView(view, R.id.resultsFilterContainer, "field 'filterContainer'");
    view = finder.findRequiredView(source, R.id.resultsStrengthClassSelection, "field 'strengthClassFilter'");
    target.strengthClassFilter = finder.castView(view, R.id.resultsStrengthClassSelection, "field 'strengthClassFilter'");
    view = finder.findRequiredView(source, R.id.resultsFilterSearch, "field 'filterSearch'");
    target.filterSearch = finder.castView(view, R.id.resultsFilterSearch, "field 'filterSearch'");
  }

  /**
   * Must clear exactly the fields bind sets; a field added to one method needs the same line in
   * the other.
   */
  @Override public void unbind(T target) {
    target.resultsRefresh = null;
    target.resultsRecyclerView = null;
    target.filterContainer = null;
    target.strengthClassFilter = null;
    target.filterSearch = null;
  }
}
