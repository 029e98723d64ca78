/*
 * Connects a LotteryParticipateActivity to its layout. bind looks up six required views by id,
 * casts each one and stores it in the matching field of the target, then wires the participate
 * button to onSendClick. unbind sets those same six fields back to null. The text passed with each
 * lookup names the field or method, so any error about a missing view says which one it was. bind
 * has to run before the activity reads any of these fields.
 */
package ch.ktf.ktf17.activities.game;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

public class LotteryParticipateActivity$$ViewBinder<T extends LotteryParticipateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lotteryLoadIndicator, "field 'loadIndicator'");
    target.loadIndicator = finder.castView(view, R.id.lotteryLoadIndicator, "field 'loadIndicator'");
    view = finder.findRequiredView(source, R.id.lotteryScrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.lotteryScrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.gameFirstName, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.gameFirstName, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.gameLastName, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.gameLastName, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.gameMail, "field 'mail'");
    target.mail = finder.castView(view, R.id.gameMail, "field 'mail'");
    view = finder.findRequiredView(source, R.id.gameAgb, "field 'agb'");
    target.agb = finder.castView(view, R.id.gameAgb, "field 'agb'");
    // The button is looked up but never stored in a field. Only its click handler is kept.
    view = finder.findRequiredView(source, R.id.gameParticipate, "method 'onSendClick'");
    // DebouncingOnClickListener drops repeated clicks that arrive before the first one has been
    // handled, so a double tap sends one participation, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  /**
   * Only the fields are cleared here. The click listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.loadIndicator = null;
    target.scrollView = null;
    target.firstName = null;
    target.lastName = null;
    target.mail = null;
    target.agb = null;
  }
}
