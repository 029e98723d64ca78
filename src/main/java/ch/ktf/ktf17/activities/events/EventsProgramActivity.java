package ch.ktf.ktf17.activities.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.activities.detail.DetailActivity;
import ch.ktf.ktf17.activities.filter.FilterActivity;
import ch.ktf.ktf17.adapters.ProgramAdapter;
import ch.ktf.ktf17.models.category.CategoryModel;
import ch.ktf.ktf17.models.event.EventListModel;
import ch.ktf.ktf17.models.event.EventSectionHeaderModel;
import ch.ktf.ktf17.models.location.LocationModel;
import ch.ktf.ktf17.models.types.ListType;
import ch.ktf.ktf17.network.AsyncLoadCallback;
import ch.ktf.ktf17.network.ClubEventsLoader;
import ch.ktf.ktf17.network.FestivalLoader;
import ch.ktf.ktf17.network.GameEventsLoader;
import ch.ktf.ktf17.network.SingleEventsLoader;
import ch.ktf.ktf17.utils.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity to show the events program.
 * The event type, the category and whether or not favorites only are shown are passed via the Intent extras.
 *
 */
public class EventsProgramActivity extends BaseActionbarActivity implements AsyncLoadCallback {

    /**
     * Intent extra keys read in onCreate: PROGRAM_TYPE_KEY holds a ListType, PROGRAM_CATEGORY_KEY
     * a CategoryModel, and PROGRAM_FAVORITES_MODE_KEY a boolean that overrides the type.
     */
    public static final String PROGRAM_TYPE_KEY = "EventsProgramActivity.programType";
    public static final String PROGRAM_CATEGORY_KEY = "EventsProgramActivity.programCategory";
    public static final String PROGRAM_FAVORITES_MODE_KEY = "EventsProgramActivity.favoritesMode";

    /**
     * Bundle keys for the active filters. A key is written only when its filter is set.
     */
    private static final String FILTER_DATE_INSTANCE_KEY = "EventsProgramActivity.currentDateFilter";
    private static final String FILTER_LOCATION_INSTANCE_KEY = "EventsProgramActivity.currentLocationFilter";
    private static final String FILTER_CLUB_INSTANCE_KEY = "EventsProgramActivity.currentClubFilter";
    private static final String FILTER_DISCIPLINE_INSTANCE_KEY = "EventsProgramActivity.currenDisciplineFilter";

    /**
     * Request codes tell onActivityResult which of the four filters FilterActivity is returning.
     */
    private static final int REQ_CODE_DATE = 2416;
    private static final int REQ_CODE_LOCATION = 2417;
    private static final  int REQ_CODE_CLUB = 2418;
    private static final int REQ_CODE_DISCIPLINE = 2419;

    /**
     * Bound fields must not be private, because the generated ViewBinder assigns them directly.
     */
    @Bind(R.id.programRefreshLayout)
    SwipeRefreshLayout programRefresh;
    @Bind(R.id.programRecyclerView)
    RecyclerView programRecyclerView;
    @Bind(R.id.programNoFavorites)
    LinearLayout noFavoritesContainer;
    @Bind(R.id.programFilterContainer)
    RelativeLayout programFilterContainer;
    @Bind(R.id.programDateFilter)
    TextView programDateFilter;
    @Bind(R.id.programLocationFilter)
    TextView programLocationFilter;
    @Bind(R.id.programClubFilter)
    TextView programClubFilter;
    @Bind(R.id.programDisciplineFilter)
    TextView programDisciplineFilter;

    private ListType selectedEventType;
    private CategoryModel selectedCategory;

    private FestivalLoader festivalLoader;
    private GameEventsLoader gameEventsLoader;
    private SingleEventsLoader singleEventsLoader;
    private ClubEventsLoader clubEventsLoader;

    private ProgramAdapter programAdapter;

    /**
     * The full list comes from the app configuration. It is replaced only in onCreate and
     * loaderFinished, and it is never filtered in place.
     */
    private List<EventListModel> eventListComplete;
    /**
     * The adapter holds this exact instance, so updateList clears and refills it instead of
     * assigning a new list.
     */
    private List<EventListModel> eventListShown = new ArrayList<>();

    private ArrayList<String> dateList;
    private ArrayList<String> locationList;
    private ArrayList<String> clubList;
    private ArrayList<String> disciplineList;

    /**
     * An empty string means no filter. Any other value must equal the displayed text of an entry
     * from FilterActivity.
     */
    private String currentDateFilter = "";
    private String currentLocationFilter = "";
    private String currentClubFilter = "";
    private String currentDisciplineFilter = "";

    private boolean favoritesMode;

    /**
     * Stays null until loadFavorites runs. That always happens before favoritesMode becomes true.
     */
    private List<Integer> favoritesIdList;

    @Override
    protected String getScreenName() {
        if (favoritesMode) {
            return this.getString(R.string.google_analytics_program_own);
        }
        else {
            return this.getString(R.string.google_analytics_program_general);
        }
    }

    /**
     * Sets up everything that is needed when creating the Activity.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down or destroyed then
     *                           this Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle).
     *                           Otherwise it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_events_program);
        ButterKnife.bind(this);

        // Get the desired event type, the selected category and the mode for favorites
        selectedEventType = (ListType) getIntent().getExtras().getSerializable(PROGRAM_TYPE_KEY);
        selectedCategory = (CategoryModel)getIntent().getExtras().getSerializable(PROGRAM_CATEGORY_KEY);

        if (selectedCategory != null) {
            super.setTitle(selectedCategory.getTitle());
        }

        // In favorites mode the type becomes FAVORITES, so the configuration lookup and the filter
        // layout both use FAVORITES. loadFavorites runs first, so favoritesIdList is non-null
        // before any filtering needs it.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(PROGRAM_FAVORITES_MODE_KEY, false)) {
            loadFavorites();
            this.favoritesMode = true;
            this.selectedEventType = ListType.FAVORITES;
        }

        // Shows the data already held by the configuration. A network load happens only on a swipe
        // refresh.
        eventListComplete = ((AppContext)getApplicationContext()).getConfiguration().getEventsListByType(selectedEventType, selectedCategory);

        programAdapter = new ProgramAdapter(this, eventListShown);
        programAdapter.setOnItemClickListener(onItemClickListener);
        programRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        programRecyclerView.setItemAnimator(new DefaultItemAnimator());
        programRecyclerView.setAdapter(programAdapter);

        programRefresh.setOnRefreshListener(onRefreshListener);

        // Restored filters default to "" because onSaveInstanceState omits empty ones.
        if (savedInstanceState != null) {
            currentDateFilter = savedInstanceState.getString(FILTER_DATE_INSTANCE_KEY, "");
            currentLocationFilter = savedInstanceState.getString(FILTER_LOCATION_INSTANCE_KEY, "");
            currentClubFilter = savedInstanceState.getString(FILTER_CLUB_INSTANCE_KEY, "");
            currentDisciplineFilter = savedInstanceState.getString(FILTER_DISCIPLINE_INSTANCE_KEY, "");
        }

        // Filter visibility is set before updateList, which can then hide the whole filter bar
        // when the list is empty.
        showFilterByFilterType();
        updateList();
    }

    /**
     * Handles the Activity result of a FilterActivity request.
     *
     * @param requestCode The Request code
     * @param resultCode The result code of the called Activity
     * @param data The returned data of the called Activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both an empty result and the "all dates" label clear the filter, so only "" ever marks
        // "no filter".
        if (requestCode == REQ_CODE_DATE && resultCode == Activity.RESULT_OK) {
            String filterResult = data.getStringExtra(FilterActivity.RESULT_KEY_FILTER);
            if (filterResult.equals("") || filterResult.equals(getString(R.string.program_filter_all_dates))) {
                currentDateFilter = "";
            }
            else {
                currentDateFilter = filterResult;
            }
        }
        else if (requestCode == REQ_CODE_LOCATION && resultCode == Activity.RESULT_OK) {
            String filterResult = data.getStringExtra(FilterActivity.RESULT_KEY_FILTER);
            if (filterResult.equals("") || filterResult.equals(getString(R.string.program_filter_all_general))) {
                currentLocationFilter = "";
            }
            else {
                currentLocationFilter = filterResult;
            }
        }
        else if (requestCode == REQ_CODE_CLUB && resultCode == Activity.RESULT_OK) {
            String filterResult = data.getStringExtra(FilterActivity.RESULT_KEY_FILTER);
            if (filterResult.equals("") || filterResult.equals(getString(R.string.program_filter_all_general))) {
                currentClubFilter = "";
            }
            else {
                currentClubFilter = filterResult;
            }
        }
        else if (requestCode == REQ_CODE_DISCIPLINE && resultCode == Activity.RESULT_OK) {
            String filterResult = data.getStringExtra(FilterActivity.RESULT_KEY_FILTER);
            if (filterResult.equals("") || filterResult.equals(getString(R.string.program_filter_all_general))) {
                currentDisciplineFilter = "";
            }
            else {
                currentDisciplineFilter = filterResult;
            }
        }

        // The list is rebuilt after every result, including cancelled ones and unknown request
        // codes.
        updateList();
    }

    /**
     * Updates the displayed list in favorites mode when the stored favorites have changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // loadFavorites runs only in favorites mode, and the list is rebuilt only when it reports
        // a change.
        if (favoritesMode && loadFavorites()) {
            updateList();
        }
    }

    /**
     * Detaches this Activity from any running loaders.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Only loaders started by a refresh are non-null. After this, loaderFinished no longer
        // reaches this Activity through them.
        if (festivalLoader != null) {
            festivalLoader.removeCallback();
        }
        if (clubEventsLoader != null) {
            clubEventsLoader.removeCallback();
        }
        if (gameEventsLoader != null) {
            gameEventsLoader.removeCallback();
        }
        if (singleEventsLoader != null) {
            singleEventsLoader.removeCallback();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A refresh detached by onStop starts again, so its spinner stops and its events show.
        if (programRefresh.isRefreshing()) {
            refreshEventList();
        }
    }

    /**
     * Stores the currently applied filters.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty filters are left out. Restoring a missing key yields "", so the result is the
        // same.
        if (!currentDateFilter.equals("")) {
            outState.putString(FILTER_DATE_INSTANCE_KEY, currentDateFilter);
        }
        if (!currentLocationFilter.equals("")) {
            outState.putString(FILTER_LOCATION_INSTANCE_KEY, currentLocationFilter);
        }
        if (!currentClubFilter.equals("")) {
            outState.putString(FILTER_CLUB_INSTANCE_KEY, currentClubFilter);
        }
        if (!currentDisciplineFilter.equals("")) {
            outState.putString(FILTER_DISCIPLINE_INSTANCE_KEY, currentDisciplineFilter);
        }
    }

    /**
     * Disables the loading widget of the SwipeRefreshLayout after loading the data was finished and triggers the update of the displayed list.
     */
    @Override
    public void loaderFinished() {
        // processLoadedData runs before the list is fetched again, so the new list reflects the
        // loaded data. Current filters are kept.
        programRefresh.setRefreshing(false);
        ((AppContext)getApplicationContext()).getConfiguration().processLoadedData();
        eventListComplete = ((AppContext)getApplicationContext()).getConfiguration().getEventsListByType(selectedEventType, selectedCategory);
        updateList();
    }

    /**
     * Refreshes the list of the displayed events by starting the loader matching the selected event type.
     */
    private void refreshEventList() {
        // Each type has its own loader field. A repeated refresh replaces the reference to the
        // previous loader of that type.
        switch (selectedEventType) {
            case FESTIVAL:
                festivalLoader = new FestivalLoader(this, this);
                festivalLoader.load();
                break;
            case EVENT_CLUB_COMPETITION:
                clubEventsLoader = new ClubEventsLoader(this, this);
                clubEventsLoader.load();
                break;
            case EVENT_GAME:
                gameEventsLoader = new GameEventsLoader(this, this);
                gameEventsLoader.load();
                break;
            case EVENT_SINGLE_COMPETITION:
                singleEventsLoader = new SingleEventsLoader(this, this);
                singleEventsLoader.load();
                break;
            default:
                // FAVORITES and any other type without a loader stop the spinner at once, because
                // loaderFinished will not be called.
                programRefresh.setRefreshing(false);
                break;
        }
    }

    /**
     * OnClick method for the date selection button to trigger the opening of FilterActivity
     *
     * @param view The clicked View to handle
     */
    public void onSelectDateClick(View view) {
        // The date flag is false, so the date list ignores the current date filter but still
        // respects the other filters. The user therefore sees every date still reachable.
        loadFilterList(false, true, true, true);
        startFilterActivity(dateList, currentDateFilter, getString(R.string.program_filter_all_dates), REQ_CODE_DATE);
    }

    /**
     * OnClick method for the location selection button to trigger the opening of FilterActivity
     *
     * @param view The clicked View to handle
     */
    public void onSelectLocationClick(View view) {
        // Same pattern as the date list: the location list ignores only its own filter.
        loadFilterList(true, false, true, true);
        startFilterActivity(locationList, currentLocationFilter, getString(R.string.program_filter_all_general), REQ_CODE_LOCATION);
    }

    /**
     * OnClick method for the club selection button to trigger the opening of FilterActivity
     *
     * @param view The clicked View to handle
     */
    public void onSelectClubClick(View view) {
        loadFilterList(true, true, false, true);
        startFilterActivity(clubList, currentClubFilter, getString(R.string.program_filter_all_general), REQ_CODE_CLUB);
    }

    /**
     * OnClick method for the discipline selection button to trigger the opening of FilterActivity
     *
     * @param view The clicked View to handle
     */
    public void onSelectDisciplineClick(View view) {
        loadFilterList(true, true, true, false);
        startFilterActivity(disciplineList, currentDisciplineFilter, getString(R.string.program_filter_all_general), REQ_CODE_DISCIPLINE);
    }

    /**
     * Starts an Intent.
     *
     * @param filterList A list containing strings for the FilterActivity
     * @param currentSelectedFilter A string containing the currently selected filter
     * @param baseFilterValue The value that should be set when no filter is defined
     * @param reqCode The request code for the Intent
     */
    private void startFilterActivity(ArrayList<String> filterList, String currentSelectedFilter, String baseFilterValue, int reqCode) {
        // With no filter set, the "all" label is sent as the selection. FilterActivity returns
        // that label, and onActivityResult maps it back to "".
        String activeFilter = baseFilterValue;
        if (!currentSelectedFilter.equals("")) {
            activeFilter = currentSelectedFilter;
        }
        Intent i = new Intent(this, FilterActivity.class);
        i.putExtra(FilterActivity.FILTER_LIST_KEY, filterList);
        i.putExtra(FilterActivity.FILTER_SELECTION_KEY, activeFilter);
        startActivityForResult(i, reqCode);
        overridePendingTransition(R.anim.trans_slide_up, R.anim.trans_no_change);
    }

    /**
     * OnItemClickListener to open DetailActivity
     */
    private ProgramAdapter.OnItemClickListener onItemClickListener = new ProgramAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, EventListModel model) {
            // Open Detail-Activity
            if (!model.isSectionHeader()) {
                // Section headers share the list with events. Only real events open
                // DetailActivity.
                Intent i = new Intent(EventsProgramActivity.this, DetailActivity.class);
                i.putExtra(DetailActivity.DETAIL_KEY, model);
                startActivity(i);
                overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
            }
        }
    };

    /**
     * onRefreshListener for the SwipeRefreshLayout
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshEventList();
        }
    };

    /**
     * Configures the filter layout elements to be displayed depending on which type of filtering should
     * be done. Filters that aren't used are hidden completely.
     */
    private void showFilterByFilterType() {
        // The filter bar is shown for every type. Club is hidden for FESTIVAL and FAVORITES, and
        // discipline appears only for types not listed here.
        switch (selectedEventType) {
            case FESTIVAL:
                programFilterContainer.setVisibility(View.VISIBLE);
                programDateFilter.setVisibility(View.VISIBLE);
                programClubFilter.setVisibility(View.GONE);
                programDisciplineFilter.setVisibility(View.GONE);
                programLocationFilter.setVisibility(View.VISIBLE);
                break;
            case EVENT_GAME:
                programFilterContainer.setVisibility(View.VISIBLE);
                programDateFilter.setVisibility(View.VISIBLE);
                programClubFilter.setVisibility(View.VISIBLE);
                programDisciplineFilter.setVisibility(View.GONE);
                programLocationFilter.setVisibility(View.VISIBLE);
                break;
            case EVENT_SINGLE_COMPETITION:
                programFilterContainer.setVisibility(View.VISIBLE);
                programDateFilter.setVisibility(View.VISIBLE);
                programClubFilter.setVisibility(View.VISIBLE);
                programDisciplineFilter.setVisibility(View.GONE);
                programLocationFilter.setVisibility(View.VISIBLE);
                break;
            case FAVORITES:
                programFilterContainer.setVisibility(View.VISIBLE);
                programDateFilter.setVisibility(View.VISIBLE);
                programClubFilter.setVisibility(View.GONE);
                programDisciplineFilter.setVisibility(View.GONE);
                programLocationFilter.setVisibility(View.VISIBLE);
                break;
            default:
                programFilterContainer.setVisibility(View.VISIBLE);
                programDateFilter.setVisibility(View.VISIBLE);
                programClubFilter.setVisibility(View.VISIBLE);
                programDisciplineFilter.setVisibility(View.VISIBLE);
                programLocationFilter.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Loads favorite ids from Shared Preferences and compares this list with the already loaded list. If the lists differ the new list is loaded.
     *
     * @return true if the list was loaded and false if the list didn't change.
     */
    private boolean loadFavorites() {
        boolean changed = false;
        // Favorite ids are stored as strings in a string set. A non-numeric entry makes parseInt
        // throw NumberFormatException. Set order does not matter because only membership is used.
        SharedPreferences sharedPreferences = getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
        Set<String> favoritesSet = sharedPreferences.getStringSet(DetailActivity.FAVORITES_PREF_KEY, new HashSet<String>());
        List<Integer> newFavoritesList = new ArrayList<>();
        for (String favorite : favoritesSet) {
            newFavoritesList.add(Integer.parseInt(favorite));
        }
        // The ids are compared in any order. For example, ids {3, 7} replaced by {3, 9} load the new
        // list.
        if (favoritesIdList == null || favoritesIdList.size() != newFavoritesList.size() || !favoritesIdList.containsAll(newFavoritesList)) {
            changed = true;
            favoritesIdList = newFavoritesList;
        }
        return changed;
    }

    /**
     * Loads lists of dates, locations, clubs and disciplines from the complete list of events to be used in the filters.
     */
    private void loadFilterList(boolean includeDateFiltering, boolean includeLocationFiltering, boolean includeClubFiltering, boolean includeDisciplineFiltering) {

        dateList = new ArrayList<>();
        locationList = new ArrayList<>();
        clubList = new ArrayList<>();
        disciplineList = new ArrayList<>();

        List<Calendar> dateCalendarList = new ArrayList<>();

        // Uses the same pattern as updateList and the default locale. Filter values are compared
        // as this formatted text, so both patterns must stay identical.
        SimpleDateFormat df = new SimpleDateFormat("EEEE, dd. MMMM yyyy");

        for(EventListModel event : eventListComplete) {
            // Events without a start date never contribute to any filter list.
            if (event.getStartDate() != null && (!favoritesMode || favoritesIdList.contains(event.getId()))) {
                // Passes when date filtering is excluded for this list or no date filter is set.
                // Otherwise the formatted start date must match exactly.
                if (!(includeDateFiltering && !currentDateFilter.equals("")) || (df.format(event.getStartDate().getTime()).equals(currentDateFilter))) {
                    LocationModel location = ((AppContext)getApplicationContext()).getConfiguration().getLocationMap().get(event.getLocationId());
                    // Each clause rejects an event only when its filter is included, set and not
                    // matched. Here an unknown location is not rejected by the location filter.
                    if (     !(includeLocationFiltering && !currentLocationFilter.equals("") && location != null && !location.getTitle().equals(currentLocationFilter))
                          && !(includeClubFiltering && !currentClubFilter.equals("") && !event.getClub().equals(currentClubFilter))
                          && !(includeDisciplineFiltering && !currentDisciplineFilter.equals("") && !event.getDiscipline().equals(currentDisciplineFilter))) {

                        // Dates are deduplicated by formatted day. The first Calendar seen for
                        // each day is kept for sorting.
                        if (!dateList.contains(df.format(event.getStartDate().getTime()))) {
                            dateList.add(df.format(event.getStartDate().getTime()));
                            dateCalendarList.add(event.getStartDate());
                        }
                        // Locations with an empty title are not offered.
                        if (location != null && !location.getTitle().equals("") && !locationList.contains(location.getTitle())) {
                            locationList.add(location.getTitle());
                        }
                        if (!clubList.contains(event.getClub())) {
                            clubList.add(event.getClub());
                        }
                        if (!disciplineList.contains(event.getDiscipline())) {
                            disciplineList.add(event.getDiscipline());
                        }
                    }
                }
            }
        }

        // Dates are sorted by Calendar, because the formatted text starts with the weekday.
        // Alphabetically "Monday, 11." would come before "Sunday, 10.".
        Collections.sort(dateCalendarList, dateComparator);
        // The unsorted date strings are discarded and rebuilt in chronological order.
        dateList = new ArrayList<>();
        for (Calendar date : dateCalendarList) {
            dateList.add(df.format(date.getTime()));
        }

        Collections.sort(locationList, alphabeticComparator);
        Collections.sort(clubList, alphabeticComparator);
        Collections.sort(disciplineList, alphabeticComparator);

        // The "all" entries are inserted after sorting so they always stay at index 0.
        dateList.add(0, getString(R.string.program_filter_all_dates));
        locationList.add(0, getString(R.string.program_filter_all_general));
        clubList.add(0, getString(R.string.program_filter_all_general));
        disciplineList.add(0, getString(R.string.program_filter_all_general));
    }

    /**
     * Updates the displayed list, depending on the defined filters or the favorites-lock.
     */
    private void updateList() {
        eventListShown.clear();

        // A day header is added before the first event of each day. Events of a day sit together
        // under it only when eventListComplete is ordered by start date.
        List<String> sectionHeaders = new ArrayList<>();

        // Must produce the same text as the date filter values built in loadFilterList.
        SimpleDateFormat df = new SimpleDateFormat("EEEE, dd. MMMM yyyy");

        for (EventListModel event : eventListComplete) {
            if (event.getStartDate() != null) {
                if (!favoritesMode || favoritesIdList.contains(event.getId())) {
                    // Favorites or general Mode
                    if (currentDateFilter.equals("") || df.format(event.getStartDate().getTime()).equals(currentDateFilter)) {
                        // No Date-Filter or matching date
                        LocationModel location = ((AppContext) getApplicationContext()).getConfiguration().getLocationMap().get(event.getLocationId());
                        // Here an active location filter also rejects events whose location is
                        // unknown.
                        if (!(!currentLocationFilter.equals("") && (location == null || !location.getTitle().equals(currentLocationFilter))) && !(!currentClubFilter.equals("") && !event.getClub().equals(currentClubFilter)) && !(!currentDisciplineFilter.equals("") && !event.getDiscipline().equals(currentDisciplineFilter))) {
                            // No Filter or matching location, club and/or discipline
                            if (!sectionHeaders.contains(df.format(event.getStartDate().getTime()))) {
                                eventListShown.add(new EventSectionHeaderModel(event.getStartDate()));
                                sectionHeaders.add(df.format(event.getStartDate().getTime()));
                            }
                            eventListShown.add(event);
                        }

                    }
                }
            }
        }
        // An empty result hides the list, and the filter bar unless a filter is set, so it can be
        // reset. Without a filter, in favorites mode the no-favorites view replaces them.
        boolean filtered = !(currentDateFilter + currentLocationFilter + currentClubFilter + currentDisciplineFilter).equals("");
        if (eventListShown.size() == 0) {
            // List is empty due to filtering or missing data
            programRecyclerView.setVisibility(View.GONE);
            programFilterContainer.setVisibility(filtered ? View.VISIBLE : View.GONE);
            if (favoritesMode && !filtered) {
                noFavoritesContainer.setVisibility(View.VISIBLE);
            }
        }
        else {
            programRecyclerView.setVisibility(View.VISIBLE);
            programFilterContainer.setVisibility(View.VISIBLE);
            if (favoritesMode) {
                noFavoritesContainer.setVisibility(View.GONE);
            }
        }
        // Button colours follow the filter state on every rebuild, including after a restore.
        updateFilterButtons();
        programAdapter.notifyDataSetChanged();
        // After any filter change or reload, the view jumps back to the first header.
        programRecyclerView.scrollToPosition(0);
    }

    /**
     * Updates the filter button to display what filters are currently applied.
     */
    private void updateFilterButtons() {
        if (currentDateFilter.equals("")) {
            programDateFilter.setTextColor(ContextCompat.getColor(this, R.color.filter_inactive));
        }
        else {
            programDateFilter.setTextColor(ContextCompat.getColor(this, R.color.filter_active));
        }
        if (currentLocationFilter.equals("")) {
            programLocationFilter.setTextColor(ContextCompat.getColor(this, R.color.filter_inactive));
        }
        else {
            programLocationFilter.setTextColor(ContextCompat.getColor(this, R.color.filter_active));
        }
        if (currentClubFilter.equals("")) {
            programClubFilter.setTextColor(ContextCompat.getColor(this, R.color.filter_inactive));
        }
        else {
            programClubFilter.setTextColor(ContextCompat.getColor(this, R.color.filter_active));
        }
        if (currentDisciplineFilter.equals("")) {
            programDisciplineFilter.setTextColor(ContextCompat.getColor(this, R.color.filter_inactive));
        }
        else {
            programDisciplineFilter.setTextColor(ContextCompat.getColor(this, R.color.filter_active));
        }
    }

    private Comparator<String> alphabeticComparator = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            // Case-sensitive natural order, so uppercase sorts before lowercase: "Zug" comes
            // before "aarau".
            return s1.compareTo(s2);
        }
    };

    private Comparator<Calendar> dateComparator = new Comparator<Calendar>() {
        @Override
        public int compare(Calendar lhs, Calendar rhs) {
            // Compares instead of subtracting. The long millisecond difference would overflow when
            // cast to int.
            return lhs.getTimeInMillis() < rhs.getTimeInMillis() ? -1 : lhs.getTimeInMillis() == rhs.getTimeInMillis() ? 0 : 1;
        }
    };

}
