/*
 * What a row in an event list needs: titles and subtitles with a club-view variant, club,
 * discipline, start date, location, and header and custom-event flags.
 */
package ch.ktf.ktf17.models.event;

import java.io.Serializable;
import java.util.Calendar;

public interface EventListModel extends Serializable {
    int getId();

    String getTitle(boolean clubView);

    String getTitle();

    String getSubTitle(boolean clubView);

    String getSubTitle();

    String getClub();

    String getDiscipline();

    Calendar getStartDate();

    int getLocationId();

    boolean isFullTime();

    boolean isSectionHeader();

    boolean isCustomEvent();
}
