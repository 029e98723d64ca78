/*
 * Wires an InfoActivity to its layout: bind resolves five required views by id and casts them into
 * the activity's container and version fields, then attaches debounced click listeners to four row
 * containers that forward the clicked view to the imprint, contact, terms and share handlers.
 * unbind clears the five view fields but leaves those listeners attached.
 */
package ch.ktf.ktf17.activities.info;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

public class InfoActivity$$ViewBinder<T extends InfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error quoting the description string if the layout lacks the id,
    // so after bind returns normally all five fields are non-null.
    view = finder.findRequiredView(source, R.id.infoSocialMediaContainer, "field 'socialMediaContainer'");
    target.socialMediaContainer = finder.castView(view, R.id.infoSocialMediaContainer, "field 'socialMediaContainer'");
    view = finder.findRequiredView(source, R.id.infoFileContainer, "field 'filesContainer'");
    target.filesContainer = finder.castView(view, R.id.infoFileContainer, "field 'filesContainer'");
    view = finder.findRequiredView(source, R.id.infoSocialMediaElementsContainer, "field 'socialMediaElementsContainer'");
    target.socialMediaElementsContainer = finder.castView(view, R.id.infoSocialMediaElementsContainer, "field 'socialMediaElementsContainer'");
    view = finder.findRequiredView(source, R.id.infoFileElementsContainer, "field 'filesElementsContainer'");
    target.filesElementsContainer = finder.castView(view, R.id.infoFileElementsContainer, "field 'filesElementsContainer'");
    view = finder.findRequiredView(source, R.id.infoAppVersion, "field 'appVersion'");
    target.appVersion = finder.castView(view, R.id.infoAppVersion, "field 'appVersion'");
    // The container itself takes the click and is passed on as p0, though the handlers shown
    // ignore the view they receive.
    view = finder.findRequiredView(source, R.id.infoImprintContainer, "method 'onImprintClick'");
    // The debouncing wrapper drops further clicks until the main thread has run its pending
    // re-enable, which filters out near-simultaneous repeated taps such as one that would open the
    // same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onImprintClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.infoContactContainer, "method 'onContactClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onContactClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.infoAgbContainer, "method 'onAgbClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAgbClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.infoShareBtnContainer, "method 'onShareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onShareClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Nulling the fields releases the view references; nothing here detaches the four click
    // listeners.
    target.socialMediaContainer = null;
    target.filesContainer = null;
    target.socialMediaElementsContainer = null;
    target.filesElementsContainer = null;
    target.appVersion = null;
  }
}
