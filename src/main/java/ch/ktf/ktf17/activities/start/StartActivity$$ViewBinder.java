/*
 * Binds the start screen's partner image and error container by id into a StartActivity's fields,
 * casting each to its field type, and unbind sets both back to null; each view is required, so
 * binding fails when the layout lacks either id.
 */
package ch.ktf.ktf17.activities.start;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

public class StartActivity$$ViewBinder<T extends StartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgPartner, "field 'imgPartner'");
    target.imgPartner = finder.castView(view, R.id.imgPartner, "field 'imgPartner'");
    view = finder.findRequiredView(source, R.id.errorContainer, "field 'errorContainer'");
    target.errorContainer = finder.castView(view, R.id.errorContainer, "field 'errorContainer'");
  }

  @Override public void unbind(T target) {
    target.imgPartner = null;
    target.errorContainer = null;
  }
}
