/*
 * Builds one club's competition entry from a JSON object plus the club id, category and strength
 * class supplied by the caller, and serves it as both a list row and a detail page. The
 * constructor reads the id, part number, discipline name and time entries, turning the earliest
 * start and latest end into calendars. Club name and part are not in the JSON and must be set
 * through the setters before the titles or detail rows show them. getDetailElements builds
 * labelled rows from whichever fields are filled, ending with a location looked up in the app
 * configuration.
 */
package ch.ktf.ktf17.models.event;

import android.content.Context;

import ch.ktf.ktf17.R;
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

public class ClubEventModel implements EventListModel, EventDetailModel {

    private int id;
    private Calendar startDate;
    private String clubName;
    /**
     * Set only through setClubPart; when it is null or empty, the titles and getClub show the club
     * name alone.
     */
    private String clubPart;
    private String category;
    private int clubId;
    private String discipline;
    private Calendar endDate;
    private int facilityId;
    /**
     * Read from the teil key and left at 0 when that key is absent; only values above 0 produce a
     * detail row.
     */
    private int contestPart;
    private String strengthClass;

    public ClubEventModel(JSONObject jsonObject, int clubId, String category, String strengthClass) {
        this.clubId = clubId;
        this.category = category;
        this.strengthClass = strengthClass;

        // All parsing sits in one try block, so a JSONException, for example from a non-numeric
        // id, stops reading at that key and leaves all later fields at their defaults.
        try {
            if (jsonObject.has("id") && !jsonObject.isNull("id")) {
                this.id = jsonObject.getInt("id");
            }
            if (jsonObject.has("teil") && !jsonObject.isNull("teil")) {
                this.contestPart = jsonObject.getInt("teil");
            }
            if (jsonObject.has("disziplin") && !jsonObject.isNull("disziplin")) {
                JSONObject disciplineJson = jsonObject.getJSONObject("disziplin");
                if (disciplineJson.has("name") && !disciplineJson.isNull("name")) {
                    this.discipline = disciplineJson.getString("name");
                }
                if (disciplineJson.has("zeitangaben") && !disciplineJson.isNull("zeitangaben")) {
                    JSONArray zeitangaben = disciplineJson.getJSONArray("zeitangaben");

                    if (zeitangaben.length() > 0) {
                        JSONObject firstObject = zeitangaben.getJSONObject(0);
                        // The facility comes from the first time entry only, even if later entries
                        // name another anlageId.
                        if (firstObject.has("anlageId") && !firstObject.isNull("anlageId")) {
                            this.facilityId = firstObject.getInt("anlageId");
                        }

                        // earliest start and latest end over all time entries
                        long minStartDate = Long.MAX_VALUE;
                        long maxEndDate = Long.MIN_VALUE;

                        // Entries without a time are skipped. For starts of 100 and 50 and ends of
                        // 200 and 300, the result is 50 and 300, whichever entries they came from.
                        for (int i = 0; i < zeitangaben.length(); i++) {
                            JSONObject zeit = zeitangaben.getJSONObject(i);
                            if (zeit.has("startzeit") && !zeit.isNull("startzeit")) {
                                long sTime = zeit.getLong("startzeit");
                                if (sTime < minStartDate) {
                                    minStartDate = sTime;
                                }
                            }
                            if (zeit.has("endzeit") && !zeit.isNull("endzeit")) {
                                long eTime = zeit.getLong("endzeit");
                                if (eTime > maxEndDate) {
                                    maxEndDate = eTime;
                                }
                            }
                        }

                        // If the sentinel is still in place, no entry had that time, so the
                        // calendar stays null and no date or time row is built from it.
                        if (minStartDate != Long.MAX_VALUE) {
                            this.startDate = DateHelper.getCalendarFromTimestamp(minStartDate);
                        }

                        if (maxEndDate != Long.MIN_VALUE) {
                            this.endDate = DateHelper.getCalendarFromTimestamp(maxEndDate);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // The failure is only printed; the object is still created with the fields read so
            // far.
            e.printStackTrace();
        }
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public DetailType getType() {
        return DetailType.EVENT;
    }

    @Override
    public String getTitle() {
        return getTitle(false);
    }

    @Override
    public String getTitle(boolean clubView) {
        // In the club view the discipline is the title. Otherwise it is the club name, with the
        // part added after a space when present, so name A and part 2 give A 2.
        return clubView ? discipline : ((clubPart == null || clubPart.equals("")) ? clubName : (clubName + " " + clubPart));
    }

    @Override
    public String getSubTitle() {
        return getSubTitle(false);
    }

    @Override
    public String getSubTitle(boolean clubView) {
        // In the club view the category sits under the discipline title; otherwise the discipline
        // sits under the club title.
        return clubView ? category : discipline;
    }

    @Override
    public String getClub() {
        return (clubPart == null || clubPart.equals("")) ? clubName : (clubName + " " + clubPart);
    }

    @Override
    public String getDiscipline() {
        return discipline;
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

    @Override
    public List<DetailViewModel> getDetailElements(Context context) {
        List<DetailViewModel> elements = new ArrayList<>();

        // Rows are added in a fixed order: category, club, part, discipline, strength class,
        // competition part, date, time and location. Each is skipped when its value is null,
        // empty, or, for the part number, not above 0.
        if (category != null && !category.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_category), category, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }
        if (clubName != null && !clubName.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_club), clubName, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (clubPart !=  null && !clubPart.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_part), clubPart, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (discipline != null && !discipline.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_discipline), discipline, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (strengthClass != null && !strengthClass.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_strength_class), strengthClass, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (contestPart > 0) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_competition_part), String.valueOf(contestPart), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        if (startDate != null) {
            // The date takes the form day.month.two-digit-year, in SimpleDateFormat's default
            // locale and time zone.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yy");
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_date), dateFormatter.format(this.startDate.getTime()), DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        String timeStr = getTime(context);
        if (!timeStr.equals("")) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_time), timeStr, DetailViewModel.DetailViewModelType.SINGLE_LINE));
        }

        // The application object must be the app's AppContext or this cast throws; its
        // configuration maps location ids to locations.
        AppContext appContext = (AppContext) context.getApplicationContext();
        // facilityId is 0 when the JSON gave none, and key 0 is then looked up.
        LocationModel location = appContext.getConfiguration().getLocationMap().get(facilityId);

        if (location != null) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_location), location.getTitle(), DetailViewModel.DetailViewModelType.LOCATION));
        }

        return elements;
    }

    @Override
    public boolean isFullTime() {
        return false;
    }

    public int getClubId() {
        return clubId;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The club name is not part of the event JSON and stays null until this is called.
     */
    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public void setClubPart(String clubPart) {
        this.clubPart = clubPart;
    }

    /**
     * Builds the time text from both calendars. Start and end give HH:mm - HH:mm, such as 09:00 -
     * 11:30. An end alone gives the until label, a space and the end time. A start alone gives
     * just the start time, and neither gives an empty string, which the caller treats as no row.
     */
    private String getTime(Context context) {
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
        String timeStr = "";
        // isFullTime returns false in this class, so only the null checks decide.
        if (!this.isFullTime() && this.startDate != null) {
            timeStr = timeFormatter.format(this.startDate.getTime());
        }
        if (!this.isFullTime() && this.endDate != null) {
            String timeEndStr = timeFormatter.format(this.endDate.getTime());
            if (!timeStr.equals("")) {
                timeStr += " - " + timeEndStr;
            } else {
                timeStr = context.getString(R.string.program_detail_row_time_until) + " "  + timeEndStr;
            }
        }
        return timeStr;
    }

    @Override
    public boolean useUrlImage() {
        return false;
    }

    @Override
    public int getImageDrawableId(Context context) {
        // drawable is looked up by the first word of the discipline name; none without a name
        String discName = discipline != null ? discipline.toLowerCase().trim() : "";
        // Trimming first makes the first split part a real word, so "  Long Jump " becomes long
        // and the resource name img_discipline_long.
        if (discName.contains(" ")) {
            discName = discName.split(" ")[0];
        }
        int resId = context.getResources().getIdentifier("img_discipline_"+discName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, which falls back to the
        // placeholder.
        return resId != 0 ? resId : R.drawable.img_placeholder;
    }
}
