/*
 * Connects MainActivity's layout to its fields and click handlers. bind looks up each view by id
 * in source, casts it to the field's type and stores it on the target. It also attaches click
 * listeners that forward to onAudioClick and onLogoClick. unbind clears the same fields. bind must
 * run after the layout is in place, because every lookup is required and fails if the id is
 * absent.
 */
package ch.ktf.ktf17.activities.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each lookup is what ButterKnife puts in its error when the
   * id is not found in source, so a missing view fails here instead of later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menuContainer, "field 'menuContainer'");
    target.menuContainer = finder.castView(view, R.id.menuContainer, "field 'menuContainer'");
    view = finder.findRequiredView(source, R.id.placeholder, "field 'placeholder'");
    target.placeholder = view;
    // One lookup serves both the field and the click handler, so the stored view is the same
    // object that gets the listener.
    view = finder.findRequiredView(source, R.id.imgToggleAudio, "field 'imageAudio' and method 'onAudioClick'");
    target.imageAudio = finder.castView(view, R.id.imgToggleAudio, "field 'imageAudio'");
    // The debouncing listener ignores further clicks until a re-enable step it posts to the main
    // thread has run, so a rapid double tap reaches onAudioClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAudioClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mainNews, "field 'menuNews'");
    target.menuNews = finder.castView(view, R.id.mainNews, "field 'menuNews'");
    view = finder.findRequiredView(source, R.id.mainEvents, "field 'menuEvents'");
    target.menuEvents = finder.castView(view, R.id.mainEvents, "field 'menuEvents'");
    view = finder.findRequiredView(source, R.id.mainMap, "field 'menuMap'");
    target.menuMap = finder.castView(view, R.id.mainMap, "field 'menuMap'");
    view = finder.findRequiredView(source, R.id.mainResults, "field 'menuResults'");
    target.menuResults = finder.castView(view, R.id.mainResults, "field 'menuResults'");
    view = finder.findRequiredView(source, R.id.mainImpressions, "field 'menuImpressions'");
    target.menuImpressions = finder.castView(view, R.id.mainImpressions, "field 'menuImpressions'");
    view = finder.findRequiredView(source, R.id.mainGame, "field 'menuGame'");
    target.menuGame = finder.castView(view, R.id.mainGame, "field 'menuGame'");
    view = finder.findRequiredView(source, R.id.mainPartners, "field 'menuPartners'");
    target.menuPartners = finder.castView(view, R.id.mainPartners, "field 'menuPartners'");
    view = finder.findRequiredView(source, R.id.mainInfo, "field 'menuInfo'");
    target.menuInfo = finder.castView(view, R.id.mainInfo, "field 'menuInfo'");
    // The logo has no field on the target, only a click handler, so it is looked up just to attach
    // the listener and does not appear in unbind.
    view = finder.findRequiredView(source, R.id.imgLogo, "method 'onLogoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLogoClick(p0);
      }
    });
  }

  /**
   * Sets each field from bind back to null so the target no longer holds the views; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.menuContainer = null;
    target.placeholder = null;
    target.imageAudio = null;
    target.menuNews = null;
    target.menuEvents = null;
    target.menuMap = null;
    target.menuResults = null;
    target.menuImpressions = null;
    target.menuGame = null;
    target.menuPartners = null;
    target.menuInfo = null;
  }
}
