/*
 * Assigns the seven views of the detail layout to the matching fields of a DetailActivity, finding
 * each by resource id and casting it to the field's type. bind must run after the activity's
 * layout is set, because every view is looked up as a required view, and unbind clears the same
 * fields.
 */
package ch.ktf.ktf17.activities.detail;

import android.view.View;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detailContent, "field 'detailContent'");
    target.detailContent = finder.castView(view, R.id.detailContent, "field 'detailContent'");
    view = finder.findRequiredView(source, R.id.detailTitle, "field 'detailTitle'");
    target.detailTitle = finder.castView(view, R.id.detailTitle, "field 'detailTitle'");
    view = finder.findRequiredView(source, R.id.detailSubTitle, "field 'detailSubTitle'");
    target.detailSubTitle = finder.castView(view, R.id.detailSubTitle, "field 'detailSubTitle'");
    view = finder.findRequiredView(source, R.id.detailTrophy, "field 'detailTrophy'");
    target.detailTrophy = finder.castView(view, R.id.detailTrophy, "field 'detailTrophy'");
    view = finder.findRequiredView(source, R.id.detailBackgroundImage, "field 'backgroundImage'");
    target.backgroundImage = finder.castView(view, R.id.detailBackgroundImage, "field 'backgroundImage'");
    // The overlay field is a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.detailBackgroundOverlay, "field 'backgroundOverlay'");
    target.backgroundOverlay = view;
    view = finder.findRequiredView(source, R.id.detailSponsorImage, "field 'sponsorImage'");
    target.sponsorImage = finder.castView(view, R.id.detailSponsorImage, "field 'sponsorImage'");
  }

  /**
   * Nulls every field set in bind so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.detailContent = null;
    target.detailTitle = null;
    target.detailSubTitle = null;
    target.detailTrophy = null;
    target.backgroundImage = null;
    target.backgroundOverlay = null;
    target.sponsorImage = null;
  }
}
