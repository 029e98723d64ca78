/*
 * A list entry that carries only a start date. isSectionHeader returns true so list code can tell
 * it apart from events, while its text getters return empty strings and its id and location are 0.
 */
package ch.ktf.ktf17.models.event;

import java.util.Calendar;

public class EventSectionHeaderModel implements EventListModel {

    private Calendar startDate;

    public EventSectionHeaderModel(Calendar startDate) {
        // The calendar reference is stored as given, so later changes by the caller show here;
        // null is accepted.
        this.startDate = startDate;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getTitle(boolean clubView) {
        return getTitle();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSubTitle(boolean clubView) {
        return getSubTitle();
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getClub() {
        return "";
    }

    @Override
    public String getDiscipline() {
        return "";
    }

    @Override
    public Calendar getStartDate() {
        return startDate;
    }

    @Override
    public int getLocationId() {
        return 0;
    }

    @Override
    public boolean isFullTime() {
        return false;
    }

    @Override
    public boolean isSectionHeader() {
        return true;
    }

    @Override
    public boolean isCustomEvent() {
        return false;
    }
}
