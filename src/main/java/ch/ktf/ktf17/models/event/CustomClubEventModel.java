/*
 * A club's own event read from a JSON object, used as both a list row and a detail page. The
 * constructor copies the id, stvId, club id, title, info text, location id and start date. The
 * club name is not in the JSON and comes later through setClubName. Titles and subtitles ignore
 * the club-view flag, and isCustomEvent returns true to set these entries apart from
 * ClubEventModel. The image is the placeholder drawable.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CustomClubEventModel implements EventListModel, EventDetailModel {

    private int id;
    private int clubId;
    private Calendar startDate;
    private String clubName;
    private String stvId;
    private String description;
    private String title;
    private int locationId;

    public CustomClubEventModel(JSONObject jsonObject) {
        // All keys are read inside one try, so a JSONException at one key leaves the fields after
        // it at their defaults; the exception is only printed.
        try {
            if (jsonObject.has("id") && !jsonObject.isNull("id")) {
                this.id = jsonObject.getInt("id");
            }
            if (jsonObject.has("club_stv_id") && !jsonObject.isNull("club_stv_id")) {
                this.stvId = jsonObject.getString("club_stv_id");
            }
            if (jsonObject.has("club_id") && !jsonObject.isNull("club_id")) {
                this.clubId = jsonObject.getInt("club_id");
            }
            if (jsonObject.has("title") && !jsonObject.isNull("title")) {
                this.title = jsonObject.getString("title");
            }
            if (jsonObject.has("info") && !jsonObject.isNull("info")) {
                this.description = jsonObject.getString("info");
            }
            if (jsonObject.has("location_id") && !jsonObject.isNull("location_id")) {
                this.locationId = jsonObject.getInt("location_id");
            }
            if (jsonObject.has("startdate") && !jsonObject.isNull("startdate")) {
                // DateHelper turns the timestamp into a calendar. Without this key startDate stays
                // null, and no date or time rows are built.
                this.startDate = DateHelper.getCalendarFromTimestamp(jsonObject.getLong("startdate"));
            }

        } catch (JSONException e) {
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
        return title;
    }

    @Override
    public String getTitle(boolean clubView) {
        // The flag is ignored, so list and club views show the same title and description.
        return getTitle();
    }

    @Override
    public String getSubTitle() {
        return description;
    }

    @Override
    public String getSubTitle(boolean clubView) {
        return getSubTitle();
    }

    @Override
    public String getClub() {
        return clubName;
    }

    @Override
    public String getDiscipline() {
        // Returns an empty string rather than null, since these events carry no discipline.
        return "";
    }

    @Override
    public Calendar getStartDate() {
        return startDate;
    }

    @Override
    public int getLocationId() {
        return locationId;
    }

    @Override
    public boolean isSectionHeader() {
        return false;
    }

    @Override
    public boolean isCustomEvent() {
        return true;
    }

    @Override
    public String getImage() {
        return "";
    }

    @Override
    public List<DetailViewModel> getDetailElements(Context context) {
        // Rows come in the order date, time, location, info. Date and time both format the single
        // start date, so there is no end time or range.
        List<DetailViewModel> elements = new ArrayList<>();

        if (this.startDate != null) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yy");
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_date), dateFormatter.format(this.startDate.getTime()), DetailViewModel.DetailViewModelType.SINGLE_LINE));

            // isFullTime returns false here, so a start date always yields both a date row and an
            // HH:mm time row.
            if (!isFullTime()) {
                SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
                elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_time), timeFormatter.format(this.startDate.getTime()), DetailViewModel.DetailViewModelType.SINGLE_LINE));
            }
        }

        // The application object must be the app's AppContext for this cast to work. locationId is
        // 0 when the JSON gave none, and key 0 is then looked up.
        AppContext appContext = (AppContext) context.getApplicationContext();
        LocationModel location = appContext.getConfiguration().getLocationMap().get(locationId);

        if (location != null) {
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_location), location.getTitle(), DetailViewModel.DetailViewModelType.LOCATION));
        }

        if (this.description != null && !this.description.equals("")) {
            // The info text uses the MULTI_LINE row type, unlike the other rows.
            elements.add(new DetailViewModel(context.getString(R.string.program_detail_row_info), description, DetailViewModel.DetailViewModelType.MULTI_LINE));
        }

        return elements;
    }

    @Override
    public boolean isFullTime() {
        return false;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getStvId() {
        return stvId;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean useUrlImage() {
        return false;
    }

    @Override
    public int getImageDrawableId(Context context) {
        return R.drawable.img_placeholder;
    }

    public int getClubId() {
        return clubId;
    }

}
