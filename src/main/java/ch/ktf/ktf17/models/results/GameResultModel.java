/*
 * Represents one team's ranking in a game category and serves it as a list entry and as a detail
 * page. It is parsed from flat JSON with a nested rank. The club comes from a separate setClub
 * call, and the team number follows the club name and part in club texts. Games carry no grade or
 * strength class, so those getters return fixed values.
 */
package ch.ktf.ktf17.models.results;

import android.content.Context;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.DetailModel;
import ch.ktf.ktf17.models.event.ClubModel;
import ch.ktf.ktf17.models.viewmodels.DetailViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameResultModel implements ResultListModel, ResultDetailModel {

    private int id;
    private int clubId;
    private String category;
    private ClubModel club;
    private String discipline;
    private int teamNumber;
    /**
     * 0 when absent; getTitle then returns an empty string.
     */
    private int rank;

    public GameResultModel(JSONObject json) {
        try {
            if (json.has("id") && !json.isNull("id")) {
                id = json.getInt("id");
            }

            if (json.has("vereinsId") && !json.isNull("vereinsId")) {
                clubId = json.getInt("vereinsId");
            }

            if (json.has("kategorie") && !json.isNull("kategorie")) {
                category = json.getString("kategorie");
            }

            if (json.has("sparte") && !json.isNull("sparte")) {
                discipline = json.getString("sparte");
            }

            if (json.has("teamnummer") && !json.isNull("teamnummer")) {
                teamNumber = json.getInt("teamnummer");
            }

            // Only the rank is read from the nested rang object; any other keys there are ignored.
            if (json.has("rang") && !json.isNull("rang")) {
                JSONObject rankJson = json.getJSONObject("rang");

                if (rankJson.has("rang") && !rankJson.isNull("rang")) {
                    rank = rankJson.getInt("rang");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DetailModel.DetailType getType() {
        return DetailModel.DetailType.RESULT;
    }

    @Override
    public String getTitle() {
        return rank == 0 ? "" : rank + ". Rang";
    }

    @Override
    public String getSubTitle() {
        // Example: category "K" with club name "N", part "P" and team 2 gives "K" and "N P 2" on
        // two lines; without a club, only the category is returned.
        String subtitle = category;

        if (club != null) {
            subtitle += "\n" + club.getName() + " " + club.getPart() + " " + teamNumber;
        }

        return subtitle;
    }

    @Override
    public int getClubId() {
        return clubId;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public boolean isAwarded() {
        return false;
    }

    @Override
    public String getRankTitle(Context context) {
        // Example: rank 3 with club name "N", part "P" and team 2 gives "3. N P 2"; the rank
        // prefix is added even when the rank is 0.
        String rankTitle = rank + ". ";

        if (club != null) {
            rankTitle += club.getName() + " " + club.getPart();
        }

        return rankTitle + " " + teamNumber;
    }

    @Override
    public String getRankSubtitle() {
        // List entries show the discipline here rather than the category.
        return discipline;
    }

    @Override
    public String getClubName() {
        return club != null ? club.getName() + " " + club.getPart() : "";
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getGrade() {
        // Returns null because no grade is parsed for games.
        return null;
    }

    @Override
    public String getStrengthClass() {
        return "";
    }

    @Override
    public List<DetailViewModel> getDetailElements(Context context) {
        List<DetailViewModel> elements = new ArrayList<>();

        // Each row is added only when its value is set, so an entry without a club or a discipline
        // yields a shorter list.
        if (category != null && !category.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_category), category, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (club != null && club.getName() != null && !club.getName().equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_club), club.getName(), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (club != null && club.getPart() != null && !club.getPart().equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_part), club.getPart(), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        // A team number of 0, the default when the key is absent, hides this row.
        if (teamNumber != 0) {
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_team_number), String.valueOf(teamNumber), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (discipline != null && !discipline.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_discipline), discipline, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        return elements;
    }

    @Override
    public void setClub(ClubModel club) {
        this.club = club;
    }

    @Override
    public boolean isSectionHeader() {
        return false;
    }

    public int getTeamNumber() {
        return teamNumber;
    }

    /**
     * Club name, part and team number without a rank, or an empty string until a club is set.
     */
    public String getUnrankedTitle() {
        return club != null ? club.getName() + " " + club.getPart() + " " + teamNumber : "";
    }
}
