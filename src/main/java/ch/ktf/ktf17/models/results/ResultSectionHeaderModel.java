/*
 * A results-list row that carries only a title. getRankTitle returns that title, and every other
 * getter returns 0, false or an empty string. isSectionHeader returns true, so code can tell this
 * row apart from a real result.
 */
package ch.ktf.ktf17.models.results;

import android.content.Context;

import ch.ktf.ktf17.models.event.ClubModel;

public class ResultSectionHeaderModel implements ResultListModel {
    private String title;

    public ResultSectionHeaderModel(String title) {
        this.title = title;
    }

    @Override
    public int getClubId() {
        return 0;
    }

    @Override
    public int getRank() {
        return 0;
    }

    @Override
    public boolean isAwarded() {
        return false;
    }

    @Override
    public String getRankTitle(Context context) {
        return title;
    }

    @Override
    public String getRankSubtitle() {
        return "";
    }

    @Override
    public String getClubName() {
        return "";
    }

    @Override
    public String getCategory() {
        return "";
    }

    @Override
    public String getGrade() {
        return "";
    }

    @Override
    public String getStrengthClass() {
        return "";
    }

    /**
     * Headers have no club, so the club is ignored.
     */
    @Override
    public void setClub(ClubModel club) {

    }

    @Override
    public boolean isSectionHeader() {
        return true;
    }
}
