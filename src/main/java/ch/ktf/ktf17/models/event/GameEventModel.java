/*
 * Parses one competition game entry, a team of a club in a category and discipline, from a JSON
 * object whose timing and venue sit in a nested "zeitangabe" object. The club itself is not in the
 * JSON: only clubId is read. A ClubModel must be attached later through setClub before the general
 * title, the club text and the club detail rows show anything. In club view the titles show the
 * discipline and category instead. getDetailElements builds the detail rows from the same fields
 * plus the app's location map.
 */
package ch.ktf.ktf17.models.event;

import android.content.Context;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.DetailModel;
import ch.ktf.ktf17.models.location.LocationModel;
import ch.ktf.ktf17.models.viewmodels.DetailViewModel;
import ch.ktf.ktf17.utils.AppContext;
import ch.ktf.ktf17.utils.helper.DateHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEventModel implements EventListModel, EventDetailModel {

    private int id;
    private int clubId;
    private long categoryId;
    private String category;
    private String discipline;
    private int teamNumber;
    private int facilityId;
    private Calendar startDate;
    private Calendar endDate;
    private ClubModel club;

    /**
     * Keys are read only when present and non-null. A JSONException stops parsing at that key:
     * earlier fields keep their values, the rest stay at their defaults, and nothing is thrown to
     * the caller.
     */
    public GameEventModel (JSONObject json) {
        try {
            if (json.has("id") && !json.isNull("id")) {
                this.id = json.getInt("id");
            }
            if (json.has("vereinsId") && !json.isNull("vereinsId")) {
                this.clubId = json.getInt("vereinsId");
            }
            if (json.has("kategorieId") && !json.isNull("kategorieId")) {
                this.categoryId = json.getLong("kategorieId");
            }
            if (json.has("kategorie") && !json.isNull("kategorie")) {
                this.category = json.getString("kategorie");
            }
            if (json.has("sparte") && !json.isNull("sparte")) {
                this.discipline = json.getString("sparte");
            }
            if (json.has("teamnummer") && !json.isNull("teamnummer")) {
                this.teamNumber = json.getInt("teamnummer");
            }
            // facilityId, startDate and endDate are read only from this nested object, so without
            // "zeitangabe" they stay 0, null and null.
            if (json.has("zeitangabe") && !json.isNull("zeitangabe")) {
                JSONObject zeitangabeJson = json.getJSONObject("zeitangabe");

                if (zeitangabeJson.has("anlageId") && !zeitangabeJson.isNull("anlageId")) {
                    this.facilityId = zeitangabeJson.getInt("anlageId");
                }
                if (zeitangabeJson.has("startzeit") && !zeitangabeJson.isNull("startzeit")) {
                    this.startDate = DateHelper.getCalendarFromTimestamp(zeitangabeJson.getLong("startzeit"));
                }
                if (zeitangabeJson.has("endzeit") && !zeitangabeJson.isNull("endzeit")) {
                    this.endDate = DateHelper.getCalendarFromTimestamp(zeitangabeJson.getLong("endzeit"));
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public DetailModel.DetailType getType() {
        return DetailModel.DetailType.EVENT;
    }

    /**
     * In club view the title is the discipline, which is null if "sparte" was absent. Otherwise
     * the title is built from the attached club by getTitle().
     */
    @Override
    public String getTitle(boolean clubView) {
        if(clubView) {
            return discipline;
        } else {
            return getTitle();
        }
    }

    /**
     * Returns "" until setClub has supplied a club with a name. For example, name "Alpha", part
     * "Men" and teamNumber 2 give "Alpha Men 2".
     */
    @Override
    public String getTitle() {
        if(club == null || club.getName() == null) {
            return "";
        }
        return club.getName() + " " + club.getPart() + " " + this.teamNumber;
    }

    /**
     * In club view the subtitle is the category. The general view has no subtitle, which is why
     * getSubTitle() delegates here with false.
     */
    @Override
    public String getSubTitle(boolean clubView) {
        if(clubView) {
            return category;
        } else {
            return "";
        }

    }

    @Override
    public String getSubTitle() {
        return getSubTitle(false);
    }

    /**
     * Gives the same text as getTitle(), but it checks only that a club is set, not that the club
     * has a name.
     */
    @Override
    public String getClub() {
        if(club != null) {
            return club.getName() + " " + club.getPart() + " " + this.teamNumber;
        } else {
            return "";
        }
    }

    @Override
    public String getDiscipline() {
        return this.discipline;
    }

    @Override
    public Calendar getStartDate() {
        return startDate;
    }

    @Override
    public int getLocationId() {
        return facilityId;
    }

    @Override
    public boolean useUrlImage() {
        return false;
    }

    @Override
    public int getImageDrawableId(Context context) {
        return R.drawable.img_placeholder;
    }

    @Override
    public boolean isFullTime() {
        return false;
    }

    @Override
    public boolean isSectionHeader() {
        return false;
    }

    @Override
    public boolean isCustomEvent() {
        return false;
    }

    @Override
    public String getImage() {
        return "";
    }

    /**
     * Row order is category, club, part, team number, discipline, date, time, location. Each row
     * is skipped when its value is null or empty. The team number row is skipped when the number
     * is 0, which is also the default when "teamnummer" is missing.
     */
    @Override
    public List<DetailViewModel> getDetailElements(Context context) {
        List<DetailViewModel> detailViewModels = new ArrayList<>();

        if(category != null && !category.equals("")) {
            DetailViewModel categoryViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_category),
                    this.category,
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(categoryViewModel);
        }

        if(club != null && club.getName() != null && !club.getName().equals("")) {
            DetailViewModel clubViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_club),
                    club.getName(),
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(clubViewModel);
        }

        if(club != null && club.getPart() != null && !club.getPart().equals("")) {
            DetailViewModel partViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_part),
                    club.getPart(),
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(partViewModel);
        }

        if(teamNumber != 0) {
            DetailViewModel teamnumberViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_teamnumber),
                    String.valueOf(teamNumber),
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(teamnumberViewModel);
        }

        if(discipline != null && !discipline.equals("")) {
            DetailViewModel disciplineViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_discipline),
                    discipline,
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(disciplineViewModel);
        }

        // The date row shows only the day, e.g. "05.07.17". The clock time follows as its own row.
        if(this.startDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
            DetailViewModel dateViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_date),
                    sdf.format(this.startDate.getTime()),
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(dateViewModel);

            // isFullTime returns false for this class, so a time row always follows the date row.
            // It shows only the start time, e.g. "14:30".
            if(!this.isFullTime()) {
                SimpleDateFormat sdft = new SimpleDateFormat("HH:mm");
                DetailViewModel timeViewModel = new DetailViewModel(
                        context.getString(R.string.program_detail_row_time),
                        sdft.format(this.startDate.getTime()),
                        DetailViewModel.DetailViewModelType.SINGLE_LINE
                );
                detailViewModels.add(timeViewModel);
            }
        }

        // The cast requires an AppContext application. facilityId, taken from the nested
        // "zeitangabe" object, is the lookup key. When no location comes back, the location row is
        // omitted.
        AppContext appContext = (AppContext) context.getApplicationContext();
        LocationModel locationModel = appContext.getConfiguration().getLocationMap().get(this.facilityId);
        if(locationModel != null) {
            DetailViewModel locationViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_location),
                    locationModel.getTitle(),
                    DetailViewModel.DetailViewModelType.LOCATION
            );
            detailViewModels.add(locationViewModel);
        }

        return detailViewModels;
    }

    public int getClubId() {
        return clubId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Call this after construction to link the club that matches getClubId. Until then the general
     * title, getClub and the club and part detail rows are empty or absent.
     */
    public void setClub(ClubModel club) {
        this.club = club;
    }

    public int getTeamNumber() {
        return teamNumber;
    }
}
