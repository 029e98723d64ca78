/*
 * Wires a FilterMultiSelectionActivity to its layout. bind looks up the list, the search field and
 * the save label by id and casts each into the target's field. The cancel control gets a debounced
 * click listener that calls onCancelClick, so that control returns the current selection. unbind
 * clears the three view fields but leaves the listener in place.
 */
package ch.ktf.ktf17.activities.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

public class FilterMultiSelectionActivity$$ViewBinder<T extends ch.ktf.ktf17.activities.filter.FilterMultiSelectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.programFilterRecyclerView, "field 'filterRecyclerView'");
    target.filterRecyclerView = (RecyclerView) finder.castView(view, R.id.programFilterRecyclerView, "field 'filterRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.programFilterSearch, "field 'filterSearch'");
    target.filterSearch = (EditText) finder.castView(view, R.id.programFilterSearch, "field 'filterSearch'");
    // The save label is bound here so that updateSelectionCount, which runs in onCreate after
    // binding, has a view to write the count into.
    view = (View) finder.findRequiredView(source, R.id.filterSelectionSaveText, "field 'filterSelectionSaveText'");
    target.filterSelectionSaveText = (TextView) finder.castView(view, R.id.filterSelectionSaveText, "field 'filterSelectionSaveText'");
    view = (View) finder.findRequiredView(source, R.id.programFilterCancel, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onCancelClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.filterRecyclerView = null;
    target.filterSearch = null;
    target.filterSelectionSaveText = null;
  }
}
