/*
 * Wires a FilterActivity to its layout. bind looks up the list and search field by id, casts them
 * into the target's fields and gives the cancel control a debounced click listener that calls
 * onCancelClick. unbind clears both fields so the activity stops referring to those views.
 */
package ch.ktf.ktf17.activities.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

public class FilterActivity$$ViewBinder<T extends ch.ktf.ktf17.activities.filter.FilterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // the layout must contain all three ids.
    view = (View) finder.findRequiredView(source, R.id.programFilterRecyclerView, "field 'filterRecyclerView'");
    target.filterRecyclerView = (RecyclerView) finder.castView(view, R.id.programFilterRecyclerView, "field 'filterRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.programFilterSearch, "field 'filterSearch'");
    target.filterSearch = (EditText) finder.castView(view, R.id.programFilterSearch, "field 'filterSearch'");
    view = (View) finder.findRequiredView(source, R.id.programFilterCancel, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onCancelClick(p0);
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listener set in bind stays on the cancel view.
   */
  @Override public void unbind(T target) {
    target.filterRecyclerView = null;
    target.filterSearch = null;
  }
}
