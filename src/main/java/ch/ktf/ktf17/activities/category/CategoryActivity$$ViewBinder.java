/*
 * Wires the five views in a CategoryActivity's layout to its fields and releases them again. bind
 * finds each required view by id in the source, casts it and stores it on the target. unbind
 * clears the same fields, so the fields hold views only between the two calls.
 */
package ch.ktf.ktf17.activities.category;

import android.view.View;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

/**
 * The CategoryActivity bound on T lets the binder assign the activity's package-visible fields
 * directly.
 */
public class CategoryActivity$$ViewBinder<T extends CategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the required view is missing.
    view = finder.findRequiredView(source, R.id.programCategoryRecyclerView, "field 'categoryRecyclerView'");
    target.categoryRecyclerView = finder.castView(view, R.id.programCategoryRecyclerView, "field 'categoryRecyclerView'");
    view = finder.findRequiredView(source, R.id.programCategorySinglesNoDataHint, "field 'singlesNoDataHint'");
    target.singlesNoDataHint = finder.castView(view, R.id.programCategorySinglesNoDataHint, "field 'singlesNoDataHint'");
    view = finder.findRequiredView(source, R.id.programCategoryGamesNoDataHint, "field 'gamesNoDataHint'");
    target.gamesNoDataHint = finder.castView(view, R.id.programCategoryGamesNoDataHint, "field 'gamesNoDataHint'");
    // This field uses a results layout id rather than a programCategory id, so renaming that id
    // means changing this line.
    view = finder.findRequiredView(source, R.id.resultsRefreshLayout, "field 'categoryRefresh'");
    target.categoryRefresh = finder.castView(view, R.id.resultsRefreshLayout, "field 'categoryRefresh'");
    view = finder.findRequiredView(source, R.id.programCategoryResultsNoDataHint, "field 'resultsNoDataHint'");
    target.resultsNoDataHint = finder.castView(view, R.id.programCategoryResultsNoDataHint, "field 'resultsNoDataHint'");
  }

  /**
   * Nulls exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.categoryRecyclerView = null;
    target.singlesNoDataHint = null;
    target.gamesNoDataHint = null;
    target.categoryRefresh = null;
    target.resultsNoDataHint = null;
  }
}
