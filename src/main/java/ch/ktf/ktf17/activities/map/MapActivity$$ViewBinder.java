/*
 * Connects the map screen's layout views to fields of MapActivity and routes four taps to its
 * handler methods. bind looks up each view by id in the given source, stores six of them in the
 * target's fields, and attaches click listeners to the overlay and to three buttons. unbind later
 * clears the six view fields.
 */
package ch.ktf.ktf17.activities.map;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

/**
 * Typed to MapActivity or a subclass. The fields and handler methods it touches are reached
 * directly from this class, so they must stay visible to this package.
 */
public class MapActivity$$ViewBinder<T extends ch.ktf.ktf17.activities.map.MapActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is resolved through the finder. findRequiredView fails with the given description if
   * the id is missing, and castView casts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    // The overlay view is both stored in a field and given a click handler, so its description
    // names both.
    view = finder.findRequiredView(source, R.id.locationTrackerOverlay, "field 'trackerOverlay' and method 'onOverlayClick'");
    target.trackerOverlay = finder.castView(view, R.id.locationTrackerOverlay, "field 'trackerOverlay'");
    // ButterKnife's debouncing listener ignores rapid repeat taps and forwards a single click to
    // the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOverlayClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.locationTrackerName, "field 'trackerName'");
    target.trackerName = finder.castView(view, R.id.locationTrackerName, "field 'trackerName'");
    view = finder.findRequiredView(source, R.id.locationTrackerDistance, "field 'trackerDistance'");
    target.trackerDistance = finder.castView(view, R.id.locationTrackerDistance, "field 'trackerDistance'");
    view = finder.findRequiredView(source, R.id.locationTrackerNeedle, "field 'trackerNeedle'");
    target.trackerNeedle = finder.castView(view, R.id.locationTrackerNeedle, "field 'trackerNeedle'");
    view = finder.findRequiredView(source, R.id.mapProgressbar, "field 'loadIndicator'");
    target.loadIndicator = finder.castView(view, R.id.mapProgressbar, "field 'loadIndicator'");
    // These three buttons are looked up only to wire their clicks. No field holds them, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.mapLocations, "method 'onOpenLocationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenLocationClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mapCurrentLocation, "method 'onCurrentLocationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCurrentLocationClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mapSetLocation, "method 'onSetLocationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetLocationClick(p0);
      }
    });
  }

  /**
   * Only the six view fields are nulled. The click listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.trackerOverlay = null;
    target.trackerName = null;
    target.trackerDistance = null;
    target.trackerNeedle = null;
    target.loadIndicator = null;
  }
}
