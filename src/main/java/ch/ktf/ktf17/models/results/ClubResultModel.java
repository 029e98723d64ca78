/*
 * Represents one club's ranking in a club competition and serves it both as a result list entry
 * and as a result detail page. It is parsed from a JSON object with nested rank data and a list of
 * discipline results. The club itself is not in the JSON; callers attach it with setClub, and
 * until then every club-based text is empty. getDetailElements turns the fields into display rows,
 * grouping the disciplines by part through getDisciplineMap and sorting parts and names.
 */
package ch.ktf.ktf17.models.results;

import android.content.Context;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.DetailModel;
import ch.ktf.ktf17.models.event.ClubModel;
import ch.ktf.ktf17.models.viewmodels.DetailViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubResultModel implements ResultListModel, ResultDetailModel {

    private int clubId;
    private String category;
    private ClubModel club;
    private String strengthClass;
    /**
     * 0 when the JSON has no rank; getTitle then returns an empty string.
     */
    private int rank;
    private double subtraction;
    private String combinedGrade;
    private int count;
    private List<DisciplineModel> disciplines;

    public ClubResultModel(JSONObject json) {
        try {
            if (json.has("vereinsId") && !json.isNull("vereinsId")) {
                clubId = json.getInt("vereinsId");
            }

            if (json.has("vereinsWettkampf") && !json.isNull("vereinsWettkampf")) {
                category = json.getString("vereinsWettkampf");
            }

            if (json.has("staerkeKlasse") && !json.isNull("staerkeKlasse")) {
                strengthClass = json.getString("staerkeKlasse");
            }

            // Rank, deduction, final grade and count sit in a nested rang object; a missing object
            // leaves all four at their defaults.
            if (json.has("rang") && !json.isNull("rang")) {
                JSONObject rankJson = json.getJSONObject("rang");

                if (rankJson.has("rang") && !rankJson.isNull("rang")) {
                    rank = rankJson.getInt("rang");
                }

                if (rankJson.has("abzug") && !rankJson.isNull("abzug")) {
                    subtraction = rankJson.getDouble("abzug");
                }

                if (rankJson.has("endnote") && !rankJson.isNull("endnote")) {
                    combinedGrade = rankJson.getString("endnote");
                }

                if (rankJson.has("anzahl") && !rankJson.isNull("anzahl")) {
                    count = rankJson.getInt("anzahl");
                }
            }

            // The list exists only when the key is present, so disciplines can be null;
            // getDetailElements checks for that.
            if (json.has("vwkDisziplin") && !json.isNull("vwkDisziplin")) {
                disciplines = new ArrayList<>();

                JSONArray disciplinesJson = json.getJSONArray("vwkDisziplin");

                for (int i = 0; i < disciplinesJson.length(); i++) {
                    DisciplineModel discipline = new DisciplineModel();
                    // Uses the club-competition loader, which reads the name and grade from a
                    // nested disziplin object and the part from teil.
                    discipline.loadClubCompetitionDiscipline(disciplinesJson.getJSONObject(i));

                    disciplines.add(discipline);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getClubId() {
        return clubId;
    }

    @Override
    public int getRank() {
        return rank;
    }

    /**
     * Club results are never marked as awarded.
     */
    @Override
    public boolean isAwarded() {
        return false;
    }

    @Override
    public String getRankTitle(Context context) {
        // The rank is formatted into a localized resource string; a rank of 0 is formatted
        // unchanged.
        return context.getString(R.string.results_rank_suffix, rank);
    }

    @Override
    public String getRankSubtitle() {
        // Name and part joined by a space; empty until setClub is called with a club.
        return club != null ? club.getName() + " " + club.getPart() : "";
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
        return combinedGrade;
    }

    @Override
    public String getStrengthClass() {
        return strengthClass;
    }

    @Override
    public DetailModel.DetailType getType() {
        return DetailModel.DetailType.RESULT;
    }

    @Override
    public String getTitle() {
        // Example: rank 3 gives "3. Rang"; unlike getRankTitle, this text is not taken from
        // resources.
        return rank == 0 ? "" : rank + ". Rang";
    }

    @Override
    public String getSubTitle() {
        return club != null ? club.getName() + " " + club.getPart() : "";
    }

    @Override
    public List<DetailViewModel> getDetailElements(Context context) {
        List<DetailViewModel> elements = new ArrayList<>();

        // Text rows appear only for non-empty values. The count, subtraction and grade rows below
        // are added unconditionally, so missing data shows as 0, 0.0 or a null grade.
        if (category != null && !category.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_category), category, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (club != null && club.getName() != null && !club.getName().equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_club), club.getName(), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (club != null && club.getPart() != null && !club.getPart().equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_part), club.getPart(), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (strengthClass != null && !strengthClass.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_strength_class), strengthClass, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_count), String.valueOf(count), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        // String.valueOf on a double keeps a decimal part, so a deduction of 1 appears as "1.0".
        elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_subtraction), String.valueOf(subtraction), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        elements.add(new DetailViewModel(context.getString(R.string.results_detail_row_combined_grade), combinedGrade, DetailViewModel.DetailViewModelType.SINGLE_LINE));

        if (disciplines != null && disciplines.size() > 0) {
            Map<Integer, List<DisciplineModel>> disciplineMap = getDisciplineMap();
            List<Integer> parts = new ArrayList<>(disciplineMap.keySet());
            // HashMap keys have no defined order, so parts are sorted to list part 1 before part
            // 2.
            Collections.sort(parts);

            for(Integer part : parts) {
                // This local list shadows the field. Because it comes from the map, sorting it
                // leaves the field's order unchanged.
                List<DisciplineModel> disciplines = disciplineMap.get(part);

                Collections.sort(disciplines, new Comparator<DisciplineModel>() {
                    public int compare(DisciplineModel lhs, DisciplineModel rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });

                String subtitle;

                // With one part, the subtitle only says grade or grades depending on the count;
                // with several, each block is labelled with its part number. Example: parts 1, 1
                // and 2 give two blocks, labelled for part 1 and part 2.
                if (parts.size() <= 1) {
                    if (disciplines.size() == 1) {
                        subtitle = context.getString(R.string.results_detail_subtitle_grade);
                    } else {
                        subtitle = context.getString(R.string.results_detail_subtitle_grades);
                    }
                } else {
                    subtitle = context.getString(R.string.results_detail_subtitle_parts, part);
                }

                elements.add(new DetailViewModel("", subtitle, DetailViewModel.DetailViewModelType.SUBTITLE));

                for (DisciplineModel discipline : disciplines) {
                    // A discipline without a grade shows an empty grade.
                    elements.add(new DetailViewModel(discipline.getName(), discipline.getGrade() != null ? discipline.getGrade() : "", DetailViewModel.DetailViewModelType.GRADES));
                }
            }
        }

        return elements;
    }

    /**
     * Club texts and club rows stay empty until this is called; the model stores the reference it
     * is given.
     */
    @Override
    public void setClub(ClubModel club) {
        this.club = club;
    }

    @Override
    public boolean isSectionHeader() {
        return false;
    }

    /**
     * Groups the disciplines by part number, creating a list the first time a part is seen. For
     * parts 2, 1, 2, part 1 maps to the second discipline and part 2 to the first and third,
     * keeping input order within each part.
     */
    private Map<Integer, List<DisciplineModel>> getDisciplineMap() {
        Map<Integer, List<DisciplineModel>> disciplinesMap = new HashMap<>();

        for (DisciplineModel discipline : disciplines) {
            List<DisciplineModel> partList = disciplinesMap.get(discipline.getPart());

            if (partList != null) {
                partList.add(discipline);
            } else {
                List<DisciplineModel> newList = new ArrayList<>();

                newList.add(discipline);

                disciplinesMap.put(discipline.getPart(), newList);
            }
        }

        return disciplinesMap;
    }
}
