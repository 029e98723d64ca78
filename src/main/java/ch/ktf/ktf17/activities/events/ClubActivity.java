/*
 * Lists the program events of one or more user-chosen clubs under date headers, and lets the admin
 * of one of those clubs add or edit that club's custom events. The selected club ids and the
 * admin's club id are kept in the private shared preferences file "ch.ktf.ktf17", with older
 * single-club and stv-id keys read as fallbacks. Every change of selection, login or loaded data
 * goes through loadClubEventList and setUpAdminInterface, which rebuild the rows and switch the
 * menu items and containers. Club picking runs in FilterMultiSelectionActivity and event editing
 * in CustomClubEventActivity, and both report back through onActivityResult. A pull-to-refresh
 * starts a CustomClubEventLoader, whose loaderFinished callback reprocesses the configuration and
 * rebuilds the list.
 */
package ch.ktf.ktf17.activities.events;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.activities.detail.DetailActivity;
import ch.ktf.ktf17.activities.filter.FilterMultiSelectionActivity;
import ch.ktf.ktf17.adapters.ProgramAdapter;
import ch.ktf.ktf17.models.event.ClubModel;
import ch.ktf.ktf17.models.event.CustomClubEventModel;
import ch.ktf.ktf17.models.event.EventListModel;
import ch.ktf.ktf17.models.event.EventSectionHeaderModel;
import ch.ktf.ktf17.network.AsyncLoadCallback;
import ch.ktf.ktf17.network.CustomClubEventLoader;
import ch.ktf.ktf17.utils.AppContext;
import ch.ktf.ktf17.utils.helper.PushHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * View for showing events directly related to a club
 */
public class ClubActivity extends BaseActionbarActivity implements AsyncLoadCallback {

    /**
     * Request codes let onActivityResult tell a result from the club picker (REQ_CODE_CLUB) apart
     * from one from the add/edit event screen (REQ_CODE_CLUB_EVENT).
     */
    private static final int REQ_CODE_CLUB = 2510;
    private static final int REQ_CODE_CLUB_EVENT = 2513;

    /**
     * Stores the selected ids with a ";" after each one, so ids 4 and 17 are saved as "4;17;".
     */
    public static final String SELECTED_CLUB_LIST_KEY = "ClubActivity.SelectedClubIdList";
    /**
     * Stores the admin's club id as an int, and a missing entry is read back as -1.
     */
    private static final String CLUB_ADMIN_LOGGED_IN_KEY = "ClubActivity.CurrentClubAdminId";

    // Backwards compatibility
    public static final String SELECTED_CLUB_KEY_V1 = "ClubActivity.SelectedClub";
    /**
     * V1 and this key store a club's stv id as a string, while V2 stores a single int club id;
     * these keys are only read as fallbacks.
     */
    private static final String CLUB_ADMIN_LOGGED_IN_KEY_DEP = "ClubActivity.CurrentClubAdmin";
    public static final String SELECTED_CLUB_KEY_V2 = "ClubActivity.SelectedClubId";

    /**
     * An empty list means no club is chosen, which shows the selection hint instead of the event
     * list.
     */
    private List<Integer> selectedClubIds;
    /**
     * The adapter is built with this list, and later updates clear and refill it in place rather
     * than replacing it.
     */
    private List<EventListModel> eventListShown = new ArrayList<>();

    /**
     * ButterKnife.bind in onCreate fills these fields through the generated binder, so they cannot
     * be private.
     */
    @Bind(R.id.clubRefreshLayout)
    SwipeRefreshLayout clubRefresh;
    @Bind(R.id.clubRecyclerView)
    RecyclerView clubRecyclerView;
    @Bind(R.id.clubSelectHintContainer)
    LinearLayout clubSelectHint;
    @Bind(R.id.clubAddEventContainer)
    RelativeLayout addEventContainer;
    @Bind(R.id.clubSelectionContainer)
    RelativeLayout clubSelectionContainer;
    @Bind(R.id.clubSelection)
    TextView clubSelection;

    /**
     * Maps club ids to clubs and is used to look up names, ids and stv ids; loaderFinished
     * replaces it after every load.
     */
    private Map<Integer, ClubModel> clubMap;

    private ProgramAdapter programAdapter;
    /**
     * Each pull creates a fresh loader, and its result comes back through loaderFinished.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            customClubEventLoader = new CustomClubEventLoader(ClubActivity.this, ClubActivity.this);
            customClubEventLoader.load();
        }
    };
    /**
     * Both items are null until onCreateOptionsMenu runs, and setUpAdminInterface returns early
     * until then.
     */
    private MenuItem menuLogin, menuLogout;
    private CustomClubEventLoader customClubEventLoader;

    private ProgramAdapter.OnItemClickListener onItemClickListener = new ProgramAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, EventListModel eventListModel) {
            // Section header rows ignore clicks. An event opens in the editor only if it is
            // custom, an admin club id is found, that club is selected, and the event belongs to
            // it. For example, with admin club 5, selection [5, 8] and a custom event of club 8,
            // the detail screen opens instead.
            if (!eventListModel.isSectionHeader()) {
                SharedPreferences pref = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
                int activeClubId = pref.getInt(CLUB_ADMIN_LOGGED_IN_KEY, -1);
                if (activeClubId == -1) {
                    activeClubId = getActiveAdminClubIdFromDeprecatedKeyIfExist();
                }
                // The cast runs only after isCustomEvent has returned true, because && evaluates
                // its operands from left to right.
                if (eventListModel.isCustomEvent() && selectedClubIds.contains(activeClubId) && ((CustomClubEventModel) eventListModel).getClubId() == activeClubId) {
                    Intent intent = new Intent(ClubActivity.this, CustomClubEventActivity.class);
                    intent.putExtra(CustomClubEventActivity.SELECTED_CLUB_ID_KEY, activeClubId);
                    intent.putExtra(CustomClubEventActivity.SELECTED_EVENT_KEY, eventListModel);
                    startActivityForResult(intent, REQ_CODE_CLUB_EVENT);
                    overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
                } else {
                    Intent intent = new Intent(ClubActivity.this, DetailActivity.class);
                    intent.putExtra(DetailActivity.DETAIL_KEY, eventListModel);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
                }
            }
        }
    };

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_program_club);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_club);

        ButterKnife.bind(this);

        // clubMap has to be loaded before loadSelectedClubs, because the fallback for the old V1
        // key looks clubs up by stv id in it.
        clubMap = ((AppContext) getApplicationContext()).getConfiguration().getClubMap();
        loadSelectedClubs();
        eventListShown = new ArrayList<>();
        programAdapter = new ProgramAdapter(this, eventListShown, true);
        // This flag is recomputed in onActivityResult whenever the selection changes.
        programAdapter.setMultipleClubsSelected(selectedClubIds.size() > 1);
        programAdapter.setOnItemClickListener(onItemClickListener);

        clubRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        clubRecyclerView.setItemAnimator(new DefaultItemAnimator());
        clubRecyclerView.setAdapter(programAdapter);
        clubRefresh.setOnRefreshListener(onRefreshListener);

        // The menu may not exist yet, so the setUpAdminInterface call inside may do nothing until
        // onCreateOptionsMenu runs.
        loadClubEventList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result from either screen leaves the selection and the list unchanged.
        if (requestCode == REQ_CODE_CLUB && resultCode == Activity.RESULT_OK) {
            selectedClubIds = new ArrayList<>();
            // The picker returns display labels, not ids, so each club's "name part" label is
            // compared against the selection; if two clubs share a label, choosing it selects
            // both.
            List<String> selection = new ArrayList<>(Arrays.asList(data.getStringArrayExtra(FilterMultiSelectionActivity.RESULT_KEY_FILTER)));
            for (int key : clubMap.keySet()) {
                if (selection.contains(clubMap.get(key).getName() + " " + clubMap.get(key).getPart())) {
                    selectedClubIds.add(clubMap.get(key).getId());
                }
            }
            saveSelectedClubs();
            // The new id list is saved first, then sent to the push API, and only after that are
            // the adapter flag and the rows updated.
            PushHelper.registerClubIdAtPushApi(this, selectedClubIds);
            programAdapter.setMultipleClubsSelected(selectedClubIds.size() > 1);

            loadClubEventList();
        } else if (requestCode == REQ_CODE_CLUB_EVENT && resultCode == Activity.RESULT_OK) {
            // refresh needed
            customClubEventLoader = new CustomClubEventLoader(this, this);
            customClubEventLoader.load();
            clubRefresh.setRefreshing(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_club_login, menu);
        menuLogin = menu.findItem(R.id.action_club_login);
        menuLogout = menu.findItem(R.id.action_club_logout);
        // The menu items exist at this point, so the admin state can be applied to them.
        setUpAdminInterface();
        return true;
    }

    @Override
    public void loaderFinished() {
        // Stops the spinner, lets the configuration process the newly loaded data, and takes a
        // fresh clubMap from it before rebuilding the list.
        clubRefresh.setRefreshing(false);
        ((AppContext) getApplicationContext()).getConfiguration().processLoadedData();
        clubMap = ((AppContext) getApplicationContext()).getConfiguration().getClubMap();
        loadClubEventList();
    }

    public void onSelectClubClick(View v) {
        // Builds the picker list with the selected labels first, then the others, each group
        // sorted. For example, selected "B 1" with others "C 2" and "A 1" gives ["B 1", "A 1", "C
        // 2"] and a preselection of ["B 1"].
        ArrayList<String> itemsSelected = new ArrayList<>();
        ArrayList<String> allItems = new ArrayList<>();
        for (ClubModel clubModel : clubMap.values()) {
            if (selectedClubIds.contains(clubModel.getId())) {
                itemsSelected.add(clubModel.getName() + " " + clubModel.getPart());
            } else {
                if (!allItems.contains(clubModel.getName())) {
                    allItems.add(clubModel.getName() + " " + clubModel.getPart());
                }
            }
        }
        Collections.sort(itemsSelected);
        Collections.sort(allItems);
        allItems.addAll(0, itemsSelected);
        Intent filterActivity = new Intent(this, FilterMultiSelectionActivity.class);
        filterActivity.putExtra(FilterMultiSelectionActivity.FILTER_LIST_KEY, allItems);
        filterActivity.putExtra(FilterMultiSelectionActivity.FILTER_SELECTION_KEY, itemsSelected);
        startActivityForResult(filterActivity, REQ_CODE_CLUB);
        overridePendingTransition(R.anim.trans_slide_up, R.anim.trans_no_change);
    }

    /**
     * Opens the editor without an event, so it starts as a new event for the admin's club; if no
     * admin id is found, nothing happens.
     */
    public void addEventClick(View view) {
        SharedPreferences pref = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
        int activeClubId = pref.getInt(CLUB_ADMIN_LOGGED_IN_KEY, -1);

        if (activeClubId == -1) {
            activeClubId = getActiveAdminClubIdFromDeprecatedKeyIfExist();
        }
        if (activeClubId != -1) {
            Intent addEvent = new Intent(this, CustomClubEventActivity.class);
            addEvent.putExtra(CustomClubEventActivity.SELECTED_CLUB_ID_KEY, activeClubId);
            startActivityForResult(addEvent, REQ_CODE_CLUB_EVENT);
            overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
        }
    }

    /**
     * Asks for a number and accepts it only if it equals one of the selected club ids. It then
     * stores the number as the admin id, updates the interface and shows a hint. Otherwise a toast
     * appears, and the dialog stays open because autoDismiss is false.
     */
    public void login(MenuItem item) {
        new MaterialDialog.Builder(this)
                .title(R.string.club_login_title)
                .content(getString(R.string.club_login_message))
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(getString(R.string.club_login_hint), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The value stays -1 whenever parsing fails.
                        int entered = -1;
                        try {
                            entered = Integer.parseInt(input.toString());
                        } catch (NumberFormatException e) {
                            // A number too long for an int belongs to no club.
                        }
                        if (selectedClubIds.contains(entered)) {
                            SharedPreferences pref = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
                            pref.edit().putInt(CLUB_ADMIN_LOGGED_IN_KEY, entered).apply();
                            setUpAdminInterface();
                            dialog.dismiss();
                            showAdminHintDialog();
                        } else {
                            Toast.makeText(ClubActivity.this, R.string.club_login_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).autoDismiss(false).show();
    }

    public void logout(MenuItem item) {
        // Both the current and the old admin key are removed, so the fallback lookup cannot
        // restore the login.
        SharedPreferences pref = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
        pref.edit()
                .remove(CLUB_ADMIN_LOGGED_IN_KEY)
                .remove(CLUB_ADMIN_LOGGED_IN_KEY_DEP)
                .apply();
        setUpAdminInterface();
    }

    /**
     * Prefers the list key, and StringTokenizer skips the trailing ";", so "4;17;" gives [4, 17].
     * Without that key, a single id is taken from V2 or resolved from the V1 stv id, the old keys
     * are deleted, and the id is stored in the list format. If nothing is found, the selection
     * stays empty.
     */
    private void loadSelectedClubs() {
        selectedClubIds = new ArrayList<>();
        SharedPreferences pref = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
        String savedClubIds = pref.getString(SELECTED_CLUB_LIST_KEY, "");
        if (!savedClubIds.equals("")) {
            StringTokenizer st = new StringTokenizer(savedClubIds, ";");
            while (st.hasMoreTokens()) {
                selectedClubIds.add(Integer.parseInt(st.nextToken()));
            }
        } else {
            int selectedClubId = pref.getInt(SELECTED_CLUB_KEY_V2, -1);
            if (selectedClubId == -1 ) {
                selectedClubId = getSelectedClubIdFromDeprecatedKeyIfExist(); // try backwards compatibility
            }
            if (selectedClubId != -1) {
                selectedClubIds.add(selectedClubId);
                // The old keys are removed only when an id was resolved, so a V1 stv id that
                // matches no known club is kept.
                pref.edit().remove(SELECTED_CLUB_KEY_V1).remove(SELECTED_CLUB_KEY_V2).apply();
                saveSelectedClubs();
            }
        }
    }

    /**
     * An empty selection is saved as "", which loadSelectedClubs reads the same as a missing list
     * and then tries the old keys again.
     */
    private void saveSelectedClubs() {
        StringBuilder sb = new StringBuilder();
        for (int clubId : selectedClubIds) {
            sb.append(clubId).append(";");
        }
        SharedPreferences pref = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
        pref.edit().putString(SELECTED_CLUB_LIST_KEY, sb.toString()).apply();
    }

    // backwards compatibility
    private int getSelectedClubIdFromDeprecatedKeyIfExist() {
        // Resolves the stv id stored under V1 through clubMap, and returns -1 when nothing is
        // stored or no club matches.
        int id = -1;
        SharedPreferences pref = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
        String stvId = pref.getString(SELECTED_CLUB_KEY_V1, "");
        if (!stvId.equals("")) {
            ClubModel clubModel = getClubByStvId(stvId);
            if (clubModel != null) {
                id = clubModel.getId();
            }
        }
        return id;
    }

    // backwards compatibility
    private int getActiveAdminClubIdFromDeprecatedKeyIfExist() {
        // Same lookup as the V1 fallback, but for the old admin key, and it is not migrated; only
        // logout deletes it.
        int id = -1;
        SharedPreferences pref = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
        String stvId = pref.getString(CLUB_ADMIN_LOGGED_IN_KEY_DEP, "");
        if (!stvId.equals("")) {
            ClubModel clubModel = getClubByStvId(stvId);
            if (clubModel != null) {
                id = clubModel.getId();
            }
        }
        return id;
    }

    private void showAdminHintDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.club_admin_hint_title)
                .content(R.string.club_admin_hint_message)
                .positiveText(android.R.string.ok)
                .show();
    }

    private void setUpAdminInterface() {
        // There are three states. With no club selected, both menu items are hidden and the
        // selection bar is shown. If the admin club is among the selected ones, logout and the
        // add-event bar replace the login item and the selection bar. Otherwise login is offered.
        // A stored admin id outside the selection is treated as logged out but is not erased.
        if (menuLogin == null || menuLogout == null) return;
        if (selectedClubIds.size() == 0) {
            menuLogin.setVisible(false);
            menuLogout.setVisible(false);
            addEventContainer.setVisibility(View.GONE);
            clubSelectionContainer.setVisibility(View.VISIBLE);
        } else {
            SharedPreferences pref = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
            int activeClubId = pref.getInt(CLUB_ADMIN_LOGGED_IN_KEY, -1);
            if (activeClubId == -1) {
                activeClubId = getActiveAdminClubIdFromDeprecatedKeyIfExist();
            }

            if (selectedClubIds.contains(activeClubId)) {
                menuLogin.setVisible(false);
                menuLogout.setVisible(true);
                clubSelectionContainer.setVisibility(View.GONE);
                addEventContainer.setVisibility(View.VISIBLE);
            } else {
                menuLogin.setVisible(true);
                menuLogout.setVisible(false);
                addEventContainer.setVisibility(View.GONE);
                clubSelectionContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showSelectClubHint() {
        clubRefresh.setVisibility(View.GONE);
        clubSelectHint.setVisibility(View.VISIBLE);
        clubSelection.setText(getString(R.string.club_select));
    }

    private void loadClubEventList() {
        // With an empty selection the list is hidden behind the hint. Otherwise the rows are
        // rebuilt from the configuration's events for the selected clubs, and events without a
        // start date are skipped.
        if (selectedClubIds.size() == 0) {
            setUpAdminInterface();
            showSelectClubHint();
        } else {
            setUpAdminInterface();
            eventListShown.clear();
            List<String> sectionHeaders = new ArrayList<>();
            // Uses day-level text as the grouping key, so two events at different times on the
            // same day produce the same string and share a header.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
            String clubName = "";
            for (EventListModel event : ((AppContext) getApplicationContext()).getConfiguration().getEventListByClub(selectedClubIds)) {
                if (event.getStartDate() != null) {
                    // A header is added the first time a day string appears, so the events of one
                    // day end up together under it only if getEventListByClub returns them next to
                    // each other.
                    if (!sectionHeaders.contains(sdf.format(event.getStartDate().getTime()))) {
                        eventListShown.add(new EventSectionHeaderModel(event.getStartDate()));
                        sectionHeaders.add(sdf.format(event.getStartDate().getTime()));
                    }
                    eventListShown.add(event);
                    // Keeps the first non-empty club name found among the events for the title.
                    if (clubName.equals("") && !event.getClub().equals("")) {
                        clubName = event.getClub();
                    }
                }
            }
            // With a single club, the title falls back to that club's name in clubMap when no
            // event carried one; with several clubs, the title shows how many are selected.
            if (selectedClubIds.size() == 1) {
                if (clubName.equals("")) {
                    ClubModel club = getClubById(selectedClubIds.get(0));
                    if (club != null) {
                        clubName = club.getName();
                    }
                }
                clubSelection.setText(clubName);
            } else {
                clubSelection.setText(getString(R.string.club_multiple_clubs_selected, selectedClubIds.size()));
            }
            programAdapter.notifyDataSetChanged();
            clubSelectHint.setVisibility(View.GONE);
            clubRefresh.setVisibility(View.VISIBLE);
        }
    }

    private ClubModel getClubByStvId(String stvId) {
        // Scans every club and returns the first whose stv id matches, or null if none does.
        for (int key : clubMap.keySet()) {
            if (clubMap.get(key).getStvId().equals(stvId)) {
                return clubMap.get(key);
            }
        }
        return null;
    }

    private ClubModel getClubById(int id) {
        // Compares each club's own getId rather than the map key, and returns null if no club
        // matches.
        for (int key : clubMap.keySet()) {
            if (clubMap.get(key).getId() == id) {
                return clubMap.get(key);
            }
        }
        return null;
    }

}
