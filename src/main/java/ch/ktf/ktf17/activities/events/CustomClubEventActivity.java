/*
 * Lets a user create, edit or delete one event of a club and sends the change to a server.
 * onCreate reads the club id and the optional event from the intent: with an event the form is
 * filled in and edited, and without one a new event is created. The date, time and location
 * pickers write into the shared selectedDatetime and selectedLocation, which validateContent
 * checks and sendContent turns into a POST, PUT or DELETE request. requestIsPending blocks a
 * second save while a request runs, and a successful response closes the screen with RESULT_OK.
 */
package ch.ktf.ktf17.activities.events;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.activities.filter.FilterActivity;
import ch.ktf.ktf17.models.event.CustomClubEventModel;
import ch.ktf.ktf17.models.location.LocationModel;
import ch.ktf.ktf17.utils.AppContext;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CustomClubEventActivity extends BaseActionbarActivity {
    public static final String SELECTED_CLUB_ID_KEY = "ClubEventActivity.selectedClubId";
    public static final String SELECTED_EVENT_KEY = "ClubEventActivity.selectedEvent";
    /**
     * Request code that onActivityResult matches to recognise the location picker's answer.
     */
    private static final int REQ_CODE_LOCATION = 2511;

    @Bind(R.id.clubEventLoadIndicator) ProgressBar loadIndicator;
    @Bind(R.id.clubEventSave) TextView eventSave;
    @Bind(R.id.clubEventTitle) EditText eventTitle;
    @Bind(R.id.clubEventDate) TextView eventDate;
    @Bind(R.id.clubEventTime) TextView eventTime;
    @Bind(R.id.clubEventDescription) EditText eventDescription;
    @Bind(R.id.clubEventLocation) TextView eventLocation;

    /**
     * Club the event belongs to, sent as club_id in create and edit requests.
     */
    private int selectedClubId;
    /**
     * Null when creating a new event; otherwise its id forms the edit and delete URL.
     */
    private CustomClubEventModel selectedEvent;
    /**
     * Holds both the chosen date and time; it stays null until an event is loaded or a picker sets
     * it, and validateContent treats null as missing.
     */
    private Calendar selectedDatetime;
    private LocationModel selectedLocation;
    /**
     * Locations looked up by id from the app configuration; its values also feed the picker list
     * and the title matching in onActivityResult.
     */
    private Map<Integer, LocationModel> locationMap;
    /**
     * True from enqueueing a request until its callback runs; onSaveClick ignores clicks
     * meanwhile.
     */
    private boolean requestIsPending;
    /**
     * Written by validateContent and read by sendContent, so a save must validate first.
     */
    private int selectedLocationId;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_program_club);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_club_event);
        ButterKnife.bind(this);

        // The intent must carry extras; an absent SELECTED_EVENT_KEY gives null and so create
        // mode.
        selectedClubId = getIntent().getExtras().getInt(SELECTED_CLUB_ID_KEY);
        selectedEvent = (CustomClubEventModel) getIntent().getExtras().getSerializable(SELECTED_EVENT_KEY);

        // Loaded before fillInEventData, which looks up the event's location in this map.
        locationMap = ((AppContext) getApplicationContext()).getConfiguration().getLocationMap();

        fillInEventData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        if (selectedEvent != null) {
            // Only an existing event gets this menu; in create mode the action bar shows none of
            // its items.
            getMenuInflater().inflate(R.menu.menu_custom_club_event, menu);
            return true;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_LOCATION && resultCode == RESULT_OK) {
            // Matches the returned title against location titles, because the picker only deals in
            // strings; the first equal title wins.
            String selection = data.getStringExtra(FilterActivity.RESULT_KEY_FILTER);
            selectedLocation = null;
            for (LocationModel location : this.locationMap.values()) {
                if (location.getTitle().equals(selection)) {
                    selectedLocation = location;
                    eventLocation.setText(selectedLocation.getTitle());
                    break;
                }
            }
            // A title that matches no location clears the label, and validateContent then falls
            // back to the default location id.
            if (selectedLocation == null) {
                eventLocation.setText("");
            }
        }
    }

    private void fillInEventData() {
        if (selectedEvent != null) {
            // An id missing from the map gives null, and the location label is then left
            // unchanged.
            selectedLocation = locationMap.get(selectedEvent.getLocationId());
            // Setting selectedDatetime here lets an unchanged form pass validation and keeps the
            // original start when only one picker is used.
            selectedDatetime = selectedEvent.getStartDate();

            eventTitle.setText(selectedEvent.getTitle());

            // dd.MM.yyyy shows day 3 of March as 03.03. followed by the four-digit year, and HH:mm
            // below shows 9:05 as 09:05.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            eventDate.setText(dateFormat.format(selectedDatetime.getTime()));

            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            eventTime.setText(timeFormat.format(selectedDatetime.getTime()));

            eventDescription.setText(selectedEvent.getDescription());

            if (selectedLocation != null) {
                eventLocation.setText(selectedLocation.getTitle());
            }
        }
    }

    /**
     * Asks for confirmation first; only OK sends the DELETE, and cancel just closes the dialog.
     */
    public void deleteEvent(MenuItem menuItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.club_event_delete_title));
        builder.setMessage(getString(R.string.club_event_delete_message));

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendContent(RequestType.DELETE);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    public void onSelectLocationClick(View view) {
        // Builds the picker list: all location titles sorted alphabetically, with the default
        // label inserted after sorting so it stays first.
        ArrayList<String> locationList = new ArrayList<>();

        for (LocationModel location : this.locationMap.values()) {
            locationList.add(location.getTitle());
        }
        Collections.sort(locationList);
        locationList.add(0, getString(R.string.club_event_location_default));

        String currentLocation = "";
        if (selectedLocation != null) {
            currentLocation = selectedLocation.getTitle();
        }

        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra(FilterActivity.FILTER_LIST_KEY, locationList);
        intent.putExtra(FilterActivity.FILTER_SELECTION_KEY, currentLocation);

        // The answer arrives in onActivityResult under REQ_CODE_LOCATION.
        startActivityForResult(intent, REQ_CODE_LOCATION);
        overridePendingTransition(R.anim.trans_slide_up, R.anim.trans_no_change);
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Picking a date before any time starts from today at 12:00, but the time label keeps
            // whatever it showed, so a still-shown hint is flagged by validation.
            if (selectedDatetime == null) {
                selectedDatetime = Calendar.getInstance();
                selectedDatetime.set(Calendar.HOUR_OF_DAY, 12);
                selectedDatetime.set(Calendar.MINUTE, 0);
            }

            selectedDatetime.set(Calendar.YEAR, year);
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is.
            selectedDatetime.set(Calendar.MONTH, monthOfYear);
            selectedDatetime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            eventDate.setText(dateFormat.format(selectedDatetime.getTime()));
            // Clears an error left by a failed validation.
            eventDate.setError(null);
        }
    };

    public void onSelectDateClick(View view) {
        // Fixed default shown when no date is chosen yet; an existing date or a loaded event
        // overrides it.
        int startYear = 2017;
        int startMonth = Calendar.JUNE;
        int startDay = 14;

        if (selectedDatetime != null) {
            startYear = selectedDatetime.get(Calendar.YEAR);
            startMonth = selectedDatetime.get(Calendar.MONTH);
            startDay = selectedDatetime.get(Calendar.DAY_OF_MONTH);
        }

        new DatePickerDialog(this, dateSetListener, startYear, startMonth, startDay).show();
    }

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Picking a time first also fixes the date to today and shows it, so both labels are
            // set and validation passes without opening the date picker.
            if (selectedDatetime == null) {
                selectedDatetime = Calendar.getInstance();
                selectedDatetime.set(Calendar.HOUR_OF_DAY, 12);
                selectedDatetime.set(Calendar.MINUTE, 0);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                eventDate.setText(dateFormat.format(selectedDatetime.getTime()));
                eventDate.setError(null);
            }

            selectedDatetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            selectedDatetime.set(Calendar.MINUTE, minute);
            // Seconds are zeroed; milliseconds are left as they were, and sendContent's division
            // by 1000 drops them.
            selectedDatetime.set(Calendar.SECOND, 0);

            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            eventTime.setText(dateFormat.format(selectedDatetime.getTime()));
            eventTime.setError(null);
        }
    };

    public void onSelectTimeClick(View view) {
        int startHour = 12;
        int startMinute = 0;

        if (selectedDatetime != null) {
            startHour = selectedDatetime.get(Calendar.HOUR_OF_DAY);
            startMinute = selectedDatetime.get(Calendar.MINUTE);
        }

        // The final true opens the picker in 24-hour mode, matching the HH:mm label.
        new TimePickerDialog(this, timeSetListener, startHour, startMinute, true).show();
    }

    public void onSaveClick(View view) {
        // Validation runs only when no request is pending, because && stops at the first false.
        if (!this.requestIsPending && validateContent()) {
            if (selectedEvent == null) {
                sendContent(RequestType.POST);
            } else {
                sendContent(RequestType.PUT);
            }
        }
    }

    private boolean validateContent() {
        // Every check runs even after one fails, so all missing fields show their errors at once.
        boolean formValid = true;
        List<EditText> inputList = new ArrayList<>();

        inputList.add(eventTitle);
        inputList.add(eventDescription);

        for (EditText input : inputList) {
            if (TextUtils.isEmpty(input.getText().toString())) {
                input.setError(getString(R.string.contact_error_required));
                formValid = false;
            }
        }

        if (this.selectedDatetime == null) {
            eventDate.setError(getString(R.string.contact_error_required));
            eventTime.setError(getString(R.string.contact_error_required));
            formValid = false;
        }

        // A label still showing its hint text means the user never picked a value, even when
        // selectedDatetime was set by the other picker.
        if (eventDate.getText().toString().equals(getString(R.string.club_event_date_hint))) {
            eventDate.setError(getString(R.string.contact_error_required));
            formValid = false;
        }

        if (eventTime.getText().toString().equals(getString(R.string.club_event_time_hint))) {
            eventTime.setError(getString(R.string.contact_error_required));
            formValid = false;
        }

        // Default location when none was selected
        selectedLocationId = 1;
        // For example, no picked location sends location_id 1, and a picked location sends its own
        // id.
        if (selectedLocation != null) {
            selectedLocationId = selectedLocation.getId();
        }

        return formValid;
    }

    /**
     * Chooses the HTTP method, body and URL in sendContent: POST creates, PUT edits and DELETE
     * removes the event with selectedEvent's id.
     */
    enum RequestType { POST, PUT, DELETE };
    private void sendContent(final RequestType requestType) {
        // The spinner replaces the save button until the failure callback restores it or the
        // screen closes.
        loadIndicator.setVisibility(View.VISIBLE);
        eventSave.setVisibility(View.GONE);

        // Close onscreen keyboard
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        AppContext appContext = (AppContext) this.getApplicationContext();

        // Prepare request object
        final Request.Builder requestBuilder = new Request.Builder()
                .header("Authorization", getString(R.string.config_api_key));

        // Creates send a form-encoded body to the collection URL; startdate is in seconds, for
        // example 1234567 ms becomes 1234 after integer division.
        if (requestType == RequestType.POST) {
            RequestBody body = new FormEncodingBuilder()
                    .add("club_id", String.valueOf(selectedClubId))
                    .add("title", eventTitle.getText().toString())
                    .add("type", "Mein Verein")
                    .add("info", eventDescription.getText().toString())
                    .add("startdate", String.valueOf(selectedDatetime.getTimeInMillis()/1000))
                    .add("location_id", String.valueOf(selectedLocationId))
                    .build();

            requestBuilder.url(appContext.getConfiguration().getCustomClubEventsUrl());
            requestBuilder.post(body);

        } else if (requestType == RequestType.PUT) {
            MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

            // JSONObject.quote escapes and wraps the free-text fields so quotes or line breaks in
            // them keep the JSON valid; the numeric values are put in quotes by hand.
            String json = "{ \"club_id\" : \"" + selectedClubId + "\", " +
                            "\"title\" : " + JSONObject.quote(eventTitle.getText().toString()) + ", " +
                            "\"type\" : \"Mein Verein\", " +
                            "\"info\" : " + JSONObject.quote(eventDescription.getText().toString()) + ", " +
                            "\"startdate\" : \"" + String.valueOf(selectedDatetime.getTimeInMillis()/1000) + "\", " +
                            "\"location_id\" : \"" + String.valueOf(selectedLocationId) + "\" }";

            RequestBody body = RequestBody.create(jsonMediaType, json);

            // Edit and delete address one event by appending its id to the collection URL, so
            // selectedEvent must be non-null here.
            requestBuilder.url( appContext.getConfiguration().getCustomClubEventsUrl() + "/" + selectedEvent.getId() );
            requestBuilder.put(body);

        } else if (requestType == RequestType.DELETE) {
            requestBuilder.url( appContext.getConfiguration().getCustomClubEventsUrl() + "/" + selectedEvent.getId() );
            requestBuilder.delete();
        }
        Request httpRequest = requestBuilder.build();

        OkHttpClient httpClient = new OkHttpClient();
        // Set before enqueueing so a click during the call is ignored.
        this.requestIsPending = true;
        // enqueue runs the call on a background thread, so the callbacks switch to the UI thread
        // before touching views.
        httpClient.newCall(httpRequest).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                requestIsPending = false;
                e.printStackTrace();

                runOnUiThread(new Runnable() {
                    public void run() {
                        loadIndicator.setVisibility(View.GONE);
                        eventSave.setVisibility(View.VISIBLE);

                        AlertDialog.Builder builder = new AlertDialog.Builder(CustomClubEventActivity.this);
                        builder.setMessage(getString(R.string.club_event_save_error));
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.setNegativeButton(getString(R.string.club_event_save_retry), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry resends the same request type, rebuilding it from the
                                // current form fields.
                                sendContent(requestType);
                            }
                        });
                        // A screen the user has left shows no dialog.
                        if (!isFinishing()) {
                            builder.show();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // OkHttp calls this for any HTTP response, whatever the status code. A rejected
                // change takes the failure path.
                if (!response.isSuccessful()) {
                    // Reuses the failure path so the pending flag, the buttons and the retry
                    // dialog behave the same for HTTP errors as for network errors.
                    onFailure(response.request(), new IOException("Unexpected code " + response));
                    return;
                }
                requestIsPending = false;

                // RESULT_OK tells the calling screen that the event changed.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.trans_close_enter, R.anim.trans_close_exit);
            }
        });
    }
}
