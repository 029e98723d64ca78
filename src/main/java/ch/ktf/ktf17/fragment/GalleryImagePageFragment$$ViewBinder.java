/*
 * Connects the fragment to its layout: bind finds three views in the source by resource id, casts
 * each to its field's type and stores it on the target, and gives the reload button a click
 * listener that calls reloadBtnTapped. unbind sets those three fields back to null.
 */
package ch.ktf.ktf17.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class GalleryImagePageFragment$$ViewBinder<T extends ch.ktf.ktf17.fragment.GalleryImagePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the member the view is for, so a missing view can be reported against
    // it.
    view = finder.findRequiredView(source, R.id.imgView, "field 'imgView'");
    target.imgView = (SubsamplingScaleImageView) finder.castView(view, R.id.imgView, "field 'imgView'");
    view = finder.findRequiredView(source, R.id.loadIndicator, "field 'loadIndicator'");
    target.loadIndicator = (ProgressBar) finder.castView(view, R.id.loadIndicator, "field 'loadIndicator'");
    view = finder.findRequiredView(source, R.id.errorCont, "field 'errorCont'");
    target.errorCont = (ViewGroup) finder.castView(view, R.id.errorCont, "field 'errorCont'");
    // The reload button is only looked up here, not kept in a field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.reloadBtn, "method 'reloadBtnTapped'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reloadBtnTapped();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imgView = null;
    target.loadIndicator = null;
    target.errorCont = null;
  }
}
