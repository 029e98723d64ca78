/*
 * Binds eight view fields of the events program screen to views found by layout id, and later
 * clears them. bind asks the finder to look up each view in source, which fails when a required
 * view is absent, then casts it to the field's declared type. unbind sets the same eight fields
 * back to null, dropping the target's references to those views. bind must run before the fields
 * are used.
 */
package ch.ktf.ktf17.activities.events;

import android.view.View;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

/**
 * Generated class from Butter Knife. Do not modify.
 */
public class EventsProgramActivity$$ViewBinder<T extends ch.ktf.ktf17.activities.events.EventsProgramActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted text passed with each id names the target field, so a lookup or cast failure can
   * identify which binding broke.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for each lookup, and each cast only succeeds if the layout's
    // view matches the field's type.
    view = finder.findRequiredView(source, R.id.programRefreshLayout, "field 'programRefresh'");
    target.programRefresh = finder.castView(view, R.id.programRefreshLayout, "field 'programRefresh'");
    view = finder.findRequiredView(source, R.id.programRecyclerView, "field 'programRecyclerView'");
    target.programRecyclerView = finder.castView(view, R.id.programRecyclerView, "field 'programRecyclerView'");
    view = finder.findRequiredView(source, R.id.programNoFavorites, "field 'noFavoritesContainer'");
    target.noFavoritesContainer = finder.castView(view, R.id.programNoFavorites, "field 'noFavoritesContainer'");
    view = finder.findRequiredView(source, R.id.programFilterContainer, "field 'programFilterContainer'");
    target.programFilterContainer = finder.castView(view, R.id.programFilterContainer, "field 'programFilterContainer'");
    view = finder.findRequiredView(source, R.id.programDateFilter, "field 'programDateFilter'");
    target.programDateFilter = finder.castView(view, R.id.programDateFilter, "field 'programDateFilter'");
    view = finder.findRequiredView(source, R.id.programLocationFilter, "field 'programLocationFilter'");
    target.programLocationFilter = finder.castView(view, R.id.programLocationFilter, "field 'programLocationFilter'");
    view = finder.findRequiredView(source, R.id.programClubFilter, "field 'programClubFilter'");
    target.programClubFilter = finder.castView(view, R.id.programClubFilter, "field 'programClubFilter'");
    view = finder.findRequiredView(source, R.id.programDisciplineFilter, "field 'programDisciplineFilter'");
    target.programDisciplineFilter = finder.castView(view, R.id.programDisciplineFilter, "field 'programDisciplineFilter'");
  }

  /**
   * Clears exactly the fields bind assigns, so any new binding added above needs a matching null
   * assignment here.
   */
  @Override public void unbind(T target) {
    target.programRefresh = null;
    target.programRecyclerView = null;
    target.noFavoritesContainer = null;
    target.programFilterContainer = null;
    target.programDateFilter = null;
    target.programLocationFilter = null;
    target.programClubFilter = null;
    target.programDisciplineFilter = null;
  }
}
