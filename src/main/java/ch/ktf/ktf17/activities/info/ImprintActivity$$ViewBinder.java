/*
 * Binds ImprintActivity's package-private imprintListView field to the view with id
 * imprintListView in the given source, and sets it back to null on unbind.
 */
package ch.ktf.ktf17.activities.info;

import android.view.View;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

public class ImprintActivity$$ViewBinder<T extends ImprintActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field name in the message identifies which binding failed when the id is absent.
    view = finder.findRequiredView(source, R.id.imprintListView, "field 'imprintListView'");
    target.imprintListView = finder.castView(view, R.id.imprintListView, "field 'imprintListView'");
  }

  @Override public void unbind(T target) {
    target.imprintListView = null;
  }
}
