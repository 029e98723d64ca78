/*
 * Parses one festival-program event from a JSON object and serves it both as a list row and as a
 * detail page through the EventListModel and EventDetailModel interfaces. The constructor fills
 * the fields once, and the getters only read them. List-only values such as subtitle, club and
 * discipline are empty strings. getDetailElements turns the parsed values into ordered
 * DetailViewModel rows, using getTime to merge the start and end times and the application's
 * location map to turn locationId into a title.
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

public class FestivalEventModel implements EventListModel, EventDetailModel {

    private int id;
    private String title;
    private String info;
    private String image;
    private int locationId;
    private Calendar startDate;
    private Calendar endDate;
    private boolean fullTime;

    /**
     * Each key is read only when it is present and not JSON null, so a missing key leaves the Java
     * default (0, false or null). A JSONException is caught and printed rather than thrown. Fields
     * read before the failing key keep their values, and later ones stay at their defaults.
     */
    public FestivalEventModel(JSONObject json) {
        try {
            if (json.has("id") && !json.isNull("id")) {
                this.id = json.getInt("id");
            }
            if (json.has("title") && !json.isNull("title")) {
                this.title = json.getString("title");
            }
            if (json.has("info") && !json.isNull("info")) {
                this.info = json.getString("info");
            }
            if (json.has("image") && !json.isNull("image")) {
                this.image = json.getString("image");
            }
            if (json.has("location_id") && !json.isNull("location_id")) {
                this.locationId = json.getInt("location_id");
            }
            if (json.has("fulltime") && !json.isNull("fulltime")) {
                this.fullTime = json.getBoolean("fulltime");
            }
            if (json.has("startdate") && !json.isNull("startdate")) {
                this.startDate = DateHelper.getCalendarFromTimestamp(json.getLong("startdate"));
            }
            if (json.has("enddate") && !json.isNull("enddate")) {
                this.endDate = DateHelper.getCalendarFromTimestamp(json.getLong("enddate"));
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
    public String getTitle(boolean clubView) {
        return getTitle();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public DetailModel.DetailType getType() {
        return DetailModel.DetailType.EVENT;
    }

    @Override
    public String getSubTitle(boolean clubView) {
        return getSubTitle();
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getClub() {
        return "";
    }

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
        return locationId;
    }

    @Override
    public boolean useUrlImage() {
        return true;
    }

    @Override
    public int getImageDrawableId(Context context) {
        return R.drawable.img_placeholder;
    }

    @Override
    public boolean isFullTime() {
        return fullTime;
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
        return image;
    }

    /**
     * Rows are added in a fixed order: date, time, location, info. Each row is left out when its
     * source is missing or empty, so the returned list can be empty.
     */
    @Override
    public List<DetailViewModel> getDetailElements(Context context) {
        List<DetailViewModel> detailViewModels = new ArrayList<>();

        if(this.startDate != null) {
            // Only the day part is formatted here, e.g. a start on 5 July 2017 at 18:00 gives
            // "05.07.17". The clock time goes into the separate time row built from getTime.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
            DetailViewModel dateViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_date),
                    sdf.format(this.startDate.getTime()),
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(dateViewModel);
        }

        // An empty string from getTime means the event is full-time or has neither date set, and
        // it is the signal to skip the time row.
        String time = getTime(context);
        if(!time.equals("")) {
            DetailViewModel timeViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_time),
                    time,
                    DetailViewModel.DetailViewModelType.SINGLE_LINE
            );
            detailViewModels.add(timeViewModel);
        }

        // The cast requires the application object to be an AppContext. When the map holds nothing
        // for locationId, including when "location_id" was missing and the id is 0 with no entry,
        // no location row is added.
        AppContext appContext = (AppContext) context.getApplicationContext();
        LocationModel locationModel = appContext.getConfiguration().getLocationMap().get(this.locationId);
        if(locationModel != null) {
            DetailViewModel locationViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_location),
                    locationModel.getTitle(),
                    DetailViewModel.DetailViewModelType.LOCATION
            );
            detailViewModels.add(locationViewModel);
        }

        if(this.info != null && !this.info.equals("")) {
            DetailViewModel notesViewModel = new DetailViewModel(
                    context.getString(R.string.program_detail_row_info),
                    this.info,
                    DetailViewModel.DetailViewModelType.MULTI_LINE
            );
            detailViewModels.add(notesViewModel);
        }

        return detailViewModels;
    }

    /**
     * Builds the time text from startDate and endDate unless fullTime is set. With a start of
     * 18:00 and an end of 22:30 it returns "18:00 - 22:30". With only an end of 22:30 it returns
     * the localized "until" string plus " 22:30". With only a start it returns "18:00". A
     * full-time event returns "".
     */
    private String getTime(Context context) {
        String time = "";
        SimpleDateFormat sdft = new SimpleDateFormat("HH:mm");
        if(!this.isFullTime() && this.startDate != null) {
            time = sdft.format(this.startDate.getTime());
        }

        if(!this.isFullTime() && this.endDate != null) {
            String endTime = sdft.format(this.endDate.getTime());

            if(!time.equals("")) {
                time += " - " + endTime;
            } else {
                time = context.getString(R.string.program_detail_row_time_until) + " " + endTime;
            }
        }

        return time;
    }
}
