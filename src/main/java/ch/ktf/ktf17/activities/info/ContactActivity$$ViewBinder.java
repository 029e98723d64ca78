/*
 * Connects a ContactActivity instance to the views of its inflated layout. bind looks up each
 * required view by id, casts it to the type of the matching field and stores it, then routes
 * clicks on the send button to onSendClick; unbind later drops the stored view references.
 */
package ch.ktf.ktf17.activities.info;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

public class ContactActivity$$ViewBinder<T extends ContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the id is absent,
    // so after bind returns normally every field set here is non-null.
    view = finder.findRequiredView(source, R.id.contactLoadIndicator, "field 'loadIndicator'");
    target.loadIndicator = finder.castView(view, R.id.contactLoadIndicator, "field 'loadIndicator'");
    view = finder.findRequiredView(source, R.id.contactScrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.contactScrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.contactFirstName, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.contactFirstName, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.contactLastName, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.contactLastName, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.contactMail, "field 'mail'");
    target.mail = finder.castView(view, R.id.contactMail, "field 'mail'");
    view = finder.findRequiredView(source, R.id.contactMessage, "field 'message'");
    target.message = finder.castView(view, R.id.contactMessage, "field 'message'");
    view = finder.findRequiredView(source, R.id.contactSend, "method 'onSendClick'");
    // The debouncing wrapper ignores further clicks until the main thread has run its pending
    // re-enable, which filters out near-simultaneous repeated taps on send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSendClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the view fields are cleared; the click listener attached in bind stays on the send
    // button.
    target.loadIndicator = null;
    target.scrollView = null;
    target.firstName = null;
    target.lastName = null;
    target.mail = null;
    target.message = null;
  }
}
