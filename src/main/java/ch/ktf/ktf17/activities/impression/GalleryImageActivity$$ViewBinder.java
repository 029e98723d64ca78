/*
 * Finds the required gallery view pager in the source and stores it in the target's viewPager
 * field; unbind sets that field back to null.
 */
package ch.ktf.ktf17.activities.impression;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

public class GalleryImageActivity$$ViewBinder<T extends GalleryImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.galleryViewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.galleryViewPager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}
