/*
 * Attaches this program menu's click handlers: bind finds each of six required containers by id
 * and sets a listener that passes the clicked view to the matching handler on the target. No view
 * is stored on the target, so unbind has nothing to clear.
 */
package ch.ktf.ktf17.activities.events;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

public class EventsActivity$$ViewBinder<T extends EventsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing container raises an error naming the handler given in the description string.
    view = finder.findRequiredView(source, R.id.programOwnContainer, "method 'onOwnProgramClick'");
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a quick
    // double tap starts the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOwnProgramClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.programOwnClubContainer, "method 'onOwnClubProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOwnClubProgramClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.programGeneralContainer, "method 'onGeneralProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGeneralProgramClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.programClubEventsContainer, "method 'onClubEventsProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClubEventsProgramClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.programSingleEventsContainer, "method 'onSingleEventsProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSingleEventsProgramClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.programGamesContainer, "method 'onGameProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGameProgramClick(p0);
      }
    });
  }

  /**
   * Empty because bind keeps no references on the target; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
  }
}
