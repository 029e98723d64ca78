/*
 * Connects ResultsActivity to its layout: three views are looked up by id and stored in the
 * activity's fields, and four container views get click listeners that forward to the activity's
 * tap handlers. ButterKnife's Finder does the lookup, and findRequiredView fails with an exception
 * when an id is missing from the layout. unbind reverses only the field assignments.
 */
package ch.ktf.ktf17.activities.results;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

public class ResultsActivity$$ViewBinder<T extends ch.ktf.ktf17.activities.results.ResultsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.resultsLoadIndicatorContainer, "field 'loadIndicator'");
    target.loadIndicator = finder.castView(view, R.id.resultsLoadIndicatorContainer, "field 'loadIndicator'");
    view = finder.findRequiredView(source, R.id.resultsRefreshLayout, "field 'resultsRefresh'");
    target.resultsRefresh = finder.castView(view, R.id.resultsRefreshLayout, "field 'resultsRefresh'");
    view = finder.findRequiredView(source, R.id.resultsScrollContainer, "field 'resultsScrollContainer'");
    target.resultsScrollContainer = finder.castView(view, R.id.resultsScrollContainer, "field 'resultsScrollContainer'");
    view = finder.findRequiredView(source, R.id.resultsOwnClubContainer, "method 'onOwnClubClick'");
    // DebouncingOnClickListener drops further clicks until the current one has been dispatched, so
    // a fast double tap does not open the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onOwnClubClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.resultsClubContainer, "method 'onClubClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClubClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.resultsSingleContainer, "method 'onSingleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onSingleClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.resultsGamesContainer, "method 'onGamesClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onGamesClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.loadIndicator = null;
    target.resultsRefresh = null;
    target.resultsScrollContainer = null;
  }
}
