/*
 * Holds one individual competitor's result, parsed from a JSON object, and serves it both as a
 * results-list row and as a detail screen. The constructor fills the fields, and the nested "rang"
 * object supplies rank, grade and award. The club is not in the JSON; it is attached later through
 * setClub. Until then, every club-derived text is empty or omitted. getDetailElements turns the
 * fields into an ordered list of DetailViewModel rows and skips any that are empty.
 */
package ch.ktf.ktf17.models.results;

import android.content.Context;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.DetailModel;
import ch.ktf.ktf17.models.event.ClubModel;
import ch.ktf.ktf17.models.viewmodels.DetailViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleResultModel implements ResultListModel, ResultDetailModel {
    private int id;
    private int clubId;
    private String category;
    private String firstName;
    private String lastName;
    private int year;
    private int teamNr;
    private int rank;
    private double subtraction;
    private String combinedGrade;
    private String award;
    private int count;
    private List<DisciplineModel> disciplines;
    private ClubModel club;

    /**
     * Each field is read only when its key is present and not JSON null; otherwise it keeps its
     * default (0, 0.0 or null). A JSONException, such as a value of the wrong type, is printed and
     * stops parsing at that point. The object is still created, and any fields not yet read keep
     * their defaults.
     */
    public SingleResultModel(JSONObject json) {
        try {
            if (json.has("id") && !json.isNull("id")) {
                this.id = json.getInt("id");
            }
            if (json.has("vereinsId") && !json.isNull("vereinsId")) {
                this.clubId = json.getInt("vereinsId");
            }
            if (json.has("kategorie") && !json.isNull("kategorie")) {
                this.category = json.getString("kategorie");
            }
            if (json.has("vorname") && !json.isNull("vorname")) {
                this.firstName = json.getString("vorname");
            }
            if (json.has("nachname") && !json.isNull("nachname")) {
                this.lastName = json.getString("nachname");
            }
            if (json.has("jahrgang") && !json.isNull("jahrgang")) {
                this.year = json.getInt("jahrgang");
            }
            if (json.has("teamNr") && !json.isNull("teamNr")) {
                this.teamNr = json.getInt("teamNr");
            }

            // Rank, deduction, final grade, award and count come from a nested object under
            // "rang", not from the top level.
            if (json.has("rang") && !json.isNull("rang")) {
                JSONObject rankJson = json.getJSONObject("rang");
                if (rankJson.has("rang") && !rankJson.isNull("rang")) {
                    this.rank = rankJson.getInt("rang");
                }
                if (rankJson.has("abzug") && !rankJson.isNull("abzug")) {
                    this.subtraction = rankJson.getDouble("abzug");
                }
                if (rankJson.has("endnote") && !rankJson.isNull("endnote")) {
                    this.combinedGrade = rankJson.getString("endnote");
                }
                if (rankJson.has("auszeichnung") && !rankJson.isNull("auszeichnung")) {
                    this.award = rankJson.getString("auszeichnung");
                }
                if (rankJson.has("anzahl") && !rankJson.isNull("anzahl")) {
                    this.count = rankJson.getInt("anzahl");
                }
            }

            // disciplines stays null when the key is absent, and it is an empty list when the
            // array is empty; getDetailElements handles both cases.
            if (json.has("disziplinen") && !json.isNull("disziplinen")) {
                disciplines = new ArrayList<>();
                JSONArray disciplinesJson = json.getJSONArray("disziplinen");
                for (int i = 0; i < disciplinesJson.length(); i++) {
                    DisciplineModel discipline = new DisciplineModel();
                    discipline.loadSingleCompetitionDiscipline(disciplinesJson.getJSONObject(i));
                    disciplines.add(discipline);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DetailModel.DetailType getType() {
        return DetailModel.DetailType.RESULT;
    }

    public String getTitle() {
        // A rank of 0 means no rank was parsed, so the title is empty; rank 3 gives "3. Rang".
        return rank == 0 ? "" : rank + ". Rang";
    }

    public String getSubTitle() {
        // Puts the last name first, then adds the club name and part on a second line when a club
        // has been attached.
        String subtitle = lastName + " " + firstName;
        if (club != null) {
            subtitle += "\n" + club.getName() + " " + club.getPart();
        }
        return subtitle;
    }

    public int getClubId() {
        return clubId;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public boolean isAwarded() {
        // Only the exact award string "***" counts as awarded; any other value, or none, is false.
        return award != null && award.equals("***");
    }

    @Override
    public String getRankTitle(Context context) {
        // The context is not used. Unlike getTitle, the rank is printed even when it is 0,
        // followed by the last name and then the first name.
        return rank + ". " + lastName + " " + firstName;
    }

    @Override
    public String getRankSubtitle() {
        return club != null ? club.getName() + " " + club.getPart() : "";
    }

    @Override
    public String getClubName() {
        return club != null ? club.getName() : "";
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getGrade() {
        return combinedGrade;
    }

    @Override
    public String getStrengthClass() {
        // Single results have no strength class, so this is always empty.
        return "";
    }

    /**
     * Builds the detail rows in a fixed order: category, club, part, name, year, team number and
     * final grade, then a grades subtitle followed by one row per discipline. Each row is added
     * only when its value is non-null and non-empty, or non-zero for numbers. Because of that, a
     * missing club drops both club rows.
     */
    public List<DetailViewModel> getDetailElements(Context context) {
        List<DetailViewModel> elements = new ArrayList<>();

        if (category != null && !category.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_category), category, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (club != null && club.getName() != null && !club.getName().equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_club), club.getName(), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (club != null && club.getPart() != null && !club.getPart().equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_part), club.getPart(), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        // The name row is added when at least one of the two names is present. Unlike the list
        // titles, it shows the first name before the last name.
        if ((firstName != null && !firstName.equals("")) || (lastName != null && !lastName.equals(""))) {
            String name = "";
            if (firstName != null) {
                name = firstName;
            }
            if (lastName != null && !lastName.equals("")) {
                name += " " + lastName;
            }
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_name), name, DetailViewModel.DetailViewModelType.MULTI_LINE));
        }

        if (year != 0) {
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_year), String.valueOf(year), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (teamNr != 0) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_teamnumber), String.valueOf(teamNr), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (combinedGrade != null && !combinedGrade.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_grade), combinedGrade, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        // Disciplines
        if (disciplines != null && disciplines.size() > 0) {
            String subtitle;
            // One discipline uses the singular subtitle string; two or more use the plural one.
            if (disciplines.size() == 1) {
                subtitle = context.getString(R.string.results_detail_subtitle_grade);
            } else {
                subtitle = context.getString(R.string.results_detail_subtitle_grades);
            }
            // The subtitle row has an empty label and acts as a heading above the per-discipline
            // grade rows.
            elements.add(new DetailViewModel("", subtitle, DetailViewModel.DetailViewModelType.SUBTITLE));

            for (DisciplineModel discipline : disciplines) {
                // A discipline without a grade shows an empty grade.
                elements.add(new DetailViewModel(discipline.getName(), discipline.getGrade() != null ? discipline.getGrade() : "", DetailViewModel.DetailViewModelType.GRADES));
            }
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

    public String getLastName() {
        return lastName;
    }

    /**
     * Same name order as getRankTitle, but without the rank prefix.
     */
    public String getUnrankedTitle() {
        return lastName + " " + firstName;
    }
}
