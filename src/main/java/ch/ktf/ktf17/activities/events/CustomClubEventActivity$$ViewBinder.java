/*
 * Wires the event editing screen's views into its fields: bind finds each required view in the
 * source by its resource id, casts it to the field's type and stores it on the target, and unbind
 * clears the same fields. The string given with each lookup names the field in the error raised
 * when a view is missing or has the wrong type.
 */
package ch.ktf.ktf17.activities.events;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

public class CustomClubEventActivity$$ViewBinder<T extends CustomClubEventActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the layout is set, since every view here is required and a missing id makes the
   * bind fail.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clubEventLoadIndicator, "field 'loadIndicator'");
    target.loadIndicator = finder.castView(view, R.id.clubEventLoadIndicator, "field 'loadIndicator'");
    view = finder.findRequiredView(source, R.id.clubEventSave, "field 'eventSave'");
    target.eventSave = finder.castView(view, R.id.clubEventSave, "field 'eventSave'");
    view = finder.findRequiredView(source, R.id.clubEventTitle, "field 'eventTitle'");
    target.eventTitle = finder.castView(view, R.id.clubEventTitle, "field 'eventTitle'");
    view = finder.findRequiredView(source, R.id.clubEventDate, "field 'eventDate'");
    target.eventDate = finder.castView(view, R.id.clubEventDate, "field 'eventDate'");
    view = finder.findRequiredView(source, R.id.clubEventTime, "field 'eventTime'");
    target.eventTime = finder.castView(view, R.id.clubEventTime, "field 'eventTime'");
    view = finder.findRequiredView(source, R.id.clubEventDescription, "field 'eventDescription'");
    target.eventDescription = finder.castView(view, R.id.clubEventDescription, "field 'eventDescription'");
    view = finder.findRequiredView(source, R.id.clubEventLocation, "field 'eventLocation'");
    target.eventLocation = finder.castView(view, R.id.clubEventLocation, "field 'eventLocation'");
  }

  /**
   * Dropping the view references keeps the target from holding on to views after its layout is
   * gone.
   */
  @Override public void unbind(T target) {
    target.loadIndicator = null;
    target.eventSave = null;
    target.eventTitle = null;
    target.eventDate = null;
    target.eventTime = null;
    target.eventDescription = null;
    target.eventLocation = null;
  }
}
