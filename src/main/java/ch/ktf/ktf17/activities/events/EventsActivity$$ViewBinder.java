package ch.ktf.ktf17.activities.events;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ch.ktf.ktf17.R;

/**
 * Wires each tile to its click handler. DebouncingOnClickListener ignores clicks that arrive
 * before the main thread has handled the previous one, so a double tap opens only one screen.
 */
public class EventsActivity$$ViewBinder<T extends EventsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.programOwnContainer, "method 'OnOwnProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnOwnProgramClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.programOwnClubContainer, "method 'OnOwnClubProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnOwnClubProgramClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.programGeneralContainer, "method 'OnGeneralProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnGeneralProgramClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.programClubEventsContainer, "method 'OnClubEventsProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClubEventsProgramClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.programSingleEventsContainer, "method 'OnSingleEventsProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnSingleEventsProgramClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.programGamesContainer, "method 'OnGameProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnGameProgramClick(p0);
      }
    });
  }

  /**
   * Nothing to clear, because this binder stores no references in the activity. It only sets
   * listeners on the views.
   */
  @Override public void unbind(T target) {
  }
}
