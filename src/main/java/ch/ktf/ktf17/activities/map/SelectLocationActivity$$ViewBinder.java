/*
 * Connects SelectLocationActivity to its layout. bind looks up the location list and the search
 * field, both of which must exist, and stores them in the activity's fields. It also sends clicks
 * on the cancel button to onCancelClick. unbind sets the two fields back to null.
 */
package ch.ktf.ktf17.activities.map;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

public class SelectLocationActivity$$ViewBinder<T extends SelectLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mapLocationsRecyclerView, "field 'locationRecyclerView'");
    target.locationRecyclerView = finder.castView(view, R.id.mapLocationsRecyclerView, "field 'locationRecyclerView'");
    view = finder.findRequiredView(source, R.id.mapLocationSearch, "field 'locationSearch'");
    target.locationSearch = finder.castView(view, R.id.mapLocationSearch, "field 'locationSearch'");
    view = finder.findRequiredView(source, R.id.mapLocationsCancel, "method 'onCancelClick'");
    // The debouncing listener passes the clicked view to onCancelClick. unbind does not remove
    // this listener from the button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.locationRecyclerView = null;
    target.locationSearch = null;
  }
}
