/*
 * Common contract for rows of a results list, implemented both by real results and by section
 * header rows; isSectionHeader tells the two apart, and Serializable lets rows be serialized.
 */
package ch.ktf.ktf17.models.results;

import android.content.Context;

import ch.ktf.ktf17.models.event.ClubModel;

import java.io.Serializable;

public interface ResultListModel extends Serializable {
    int getClubId();

    int getRank();

    boolean isAwarded();

    String getRankTitle(Context context);

    String getRankSubtitle();

    String getClubName();

    String getCategory();

    String getGrade();

    String getStrengthClass();

    void setClub(ClubModel club);

    boolean isSectionHeader();
}
