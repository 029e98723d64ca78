/*
 * Parses one individual competitor's entry from a JSON object: name, birth year, team number,
 * category, club id, timing and a list of disciplines. Timing, venue and a free-text note come
 * from a nested "zeitangaben" object. Each discipline string is assembled from a name and a
 * "sparte" value. The club is attached afterwards through setClub and affects only the subtitle,
 * the club text and the club detail rows. getDetailElements lays the fields out as detail rows and
 * ends with a numbered disciplines section.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleEventModel implements EventListModel, EventDetailModel {

    private int id;
    private int clubId;
    private String firstName;
    private String lastName;
    private int year;
    private int teamNr;
    private int categoryId;
    private String category;
    private List<String> disciplines;
    private String notes;
    private int facilityId;
    private Calendar startDate;
    private Calendar endDate;
    private ClubModel club;

    /**
     * Keys are read only when present and non-null. A JSONException is caught and printed, so
     * parsing stops at the failing key, earlier fields keep their values and later ones stay at
     * their defaults. Disciplines are parsed last, so a failure inside that array keeps every
     * scalar field and any disciplines already added.
     */
    public SingleEventModel (JSONObject json) {
        try {
            if (json.has("id") && !json.isNull("id")) {
                this.id = json.getInt("id");
            }
            if (json.has("vereinsId") && !json.isNull("vereinsId")) {
                this.clubId = json.getInt("vereinsId");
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
            if (json.has("kategorieId") && !json.isNull("kategorieId")) {
                this.categoryId = json.getInt("kategorieId");
            }
            if (json.has("kategorie") && !json.isNull("kategorie")) {
                this.category = json.getString("kategorie");
            }
            // notes, facilityId, startDate and endDate come only from this nested object, so
            // without "zeitangaben" they stay null, 0, null and null.
            if (json.has("zeitangaben") && !json.isNull("zeitangaben")) {
                JSONObject zeitangabeJson = json.getJSONObject("zeitangaben");

                if (zeitangabeJson.has("bemerkung") && !zeitangabeJson.isNull("bemerkung")) {
                    this.notes = zeitangabeJson.getString("bemerkung");
                }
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

            if (json.has("disziplinen") && !json.isNull("disziplinen")) {
                // The list stays null when "disziplinen" is absent. When the key is present the
                // list is created first, so it may end up empty.
                this.disciplines = new ArrayList<>();

                JSONArray disciplinesJson = json.getJSONArray("disziplinen");
                for (int i = 0; i < disciplinesJson.length(); i++) {
                    // Each array element must be a JSON object. Anything else makes getJSONObject
                    // throw, which ends the parse at that element.
                    JSONObject disciplineJson = disciplinesJson.getJSONObject(i);

                    // For name "100m" and sparte "Track", the text is "100m - Track". Only sparte
                    // gives "Track", and only name gives "100m". When both are missing the text
                    // stays "" and the entry is skipped, so list positions need not match the JSON
                    // array.
                    String discipline = "";
                    if (disciplineJson.has("name") && !disciplineJson.isNull("name")) {
                        discipline = disciplineJson.getString("name");
                    }
                    if (disciplineJson.has("sparte") && !disciplineJson.isNull("sparte")) {
                        if(discipline.equals("")) {
                            discipline = disciplineJson.getString("sparte");
                        } else {
                            discipline += " - " + disciplineJson.getString("sparte");
                        }
                    }

                    if (!discipline.equals("")) {
                        this.disciplines.add(discipline);
                    }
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

    @Override
    public String getTitle() {
        return getTitle(false);
    }

    @Override
    public String getSubTitle() {
        return getSubTitle(false);
    }

    /**
     * Both views give last name before first name; lastName "B" and firstName "A" give "B A".
     */
    @Override
    public String getTitle(boolean clubView) {
        if(clubView) {
            return lastName + " " + firstName;
        } else {
            return lastName + " " + firstName;
        }
    }

    /**
     * Club view shows the category. Otherwise the subtitle is the club's name and part joined by a
     * space, or "" until setClub has run.
     */
    @Override
    public String getSubTitle(boolean clubView) {
        if(clubView) {
            return category;
        } else {
            if (club != null) {
                return club.getName() + " " + club.getPart();
            } else {
                return "";
            }
        }
    }

    @Override
    public String getClub() {
        if(club != null) {
            return club.getName() + " " + club.getPart();
        } else {
            return "";
        }
    }

    /**
     * Always empty here. This model's disciplines appear only as numbered rows in
     * getDetailElements.
     */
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
     * Row order is category, club, part, name, year, team number, date, time, location, notes,
     * then the disciplines section. Each row is skipped when its value is null, empty or 0.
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

        // Shown as first name then last name, the reverse of getTitle. The row needs a non-empty
        // first name and a non-null last name.
        if(firstName != null && lastName != null && !firstName.equals("")) {
            DetailViewModel nameViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_name),
                    firstName + " " + lastName,
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(nameViewModel);
        }

        // Year and team number rows are dropped at 0, which is also their default when "jahrgang"
        // or "teamNr" is missing.
        if(year != 0) {
            DetailViewModel yearViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_year),
                    String.valueOf(year),
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(yearViewModel);
        }

        if(teamNr != 0) {
            DetailViewModel teamnumberViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_teamnumber),
                    String.valueOf(this.teamNr),
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(teamnumberViewModel);
        }

        if(this.startDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
            DetailViewModel dateViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_date),
                    sdf.format(this.startDate.getTime()),
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(dateViewModel);

            // isFullTime returns false for this class, so a start-time row always follows the date
            // row.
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

        // The cast requires an AppContext application. The location row appears only when the map
        // holds an entry for facilityId.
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

        // The note from "bemerkung" uses a multi-line row, so longer free text is not cut to one
        // line.
        if(this.notes != null && !this.notes.equals("")) {
            DetailViewModel notesViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_notes),
                    this.notes,
                    DetailViewModel.DetailViewModelType.MULTI_LINE
            );
            detailViewModels.add(notesViewModel);
        }

        // A subtitle row with an empty label and the section heading as its value comes first.
        // Each discipline is then labelled with the discipline string plus a 1-based index, so two
        // entries get labels ending in " 1" and " 2".
        if(disciplines != null && disciplines.size() > 0) {
            DetailViewModel subtitleViewModel = new DetailViewModel(
                    "",
                    context.getString(R.string.program_detail_subtitle_disciplines),
                    DetailViewModel.DetailViewModelType.SUBTITLE
            );
            detailViewModels.add(subtitleViewModel);
            for (int i = 0; i < disciplines.size(); i++) {
                String rowTitle = context.getString(R.string.program_detail_row_discipline) + " " + (i+1);
                String discipline = disciplines.get(i);
                DetailViewModel disciplineViewModel = new DetailViewModel(
                        rowTitle,
                        discipline,
                        DetailViewModel.DetailViewModelType.SINGLE_LINE
                );
                detailViewModels.add(disciplineViewModel);
            }
        }

        return detailViewModels;
    }

    public int getClubId() {
        return clubId;
    }

    /**
     * categoryId is stored as an int and widened to long here, matching the long return type used
     * by GameEventModel.
     */
    public long getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Call this after construction to link the club that matches getClubId. Until then getClub
     * returns "", the general subtitle is "" and the club and part detail rows are omitted.
     */
    public void setClub(ClubModel club) {
        this.club = club;
    }

    public String getLastName() {
        return lastName;
    }
}
