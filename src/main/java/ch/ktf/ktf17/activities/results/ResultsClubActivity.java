/*
 * Shows results for the clubs the user has picked. The chosen club ids are persisted as a
 * semicolon-separated string in shared preferences, and older single-club keys are migrated on
 * first read. onCreate loads the selection, wires a RecyclerView to a ResultAdapter that shares
 * the resultListShown list, and then builds that list from the app configuration, with a header
 * before each new category. The club picker returns name labels, which are mapped back to ids,
 * saved, registered for push, and used to rebuild the list. Refresh runs a ResultsLoader, and
 * loaderFinished reprocesses the loaded data before rebuilding the list. Two toolbar items show
 * the push notification state.
 */
package ch.ktf.ktf17.activities.results;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.activities.detail.DetailActivity;
import ch.ktf.ktf17.activities.events.ClubActivity;
import ch.ktf.ktf17.activities.filter.FilterMultiSelectionActivity;
import ch.ktf.ktf17.adapters.ResultAdapter;
import ch.ktf.ktf17.models.event.ClubModel;
import ch.ktf.ktf17.models.results.ResultListModel;
import ch.ktf.ktf17.models.results.ResultSectionHeaderModel;
import ch.ktf.ktf17.network.AsyncLoadCallback;
import ch.ktf.ktf17.network.ResultsLoader;
import ch.ktf.ktf17.utils.AppContext;
import ch.ktf.ktf17.utils.helper.PushHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Shows the results of the clubs selected by the user.
 */
public class ResultsClubActivity extends BaseActionbarActivity implements AsyncLoadCallback {

    // Views
    @Bind(R.id.clubRefreshLayout) SwipeRefreshLayout clubRefresh;
    @Bind(R.id.clubRecyclerView) RecyclerView clubRecyclerView;
    @Bind(R.id.clubSelectHintContainer) LinearLayout clubSelectHint;
    @Bind(R.id.clubNoDataContainer) LinearLayout noDataFoundContainer;
    @Bind(R.id.clubSelection) TextView clubSelection;

    /**
     * Only one of these two items is visible at a time; checkIfNotificationsAreEnabled decides
     * which, and both are null until the menu has been created.
     */
    private MenuItem menuNotificationDisabled;
    private MenuItem menuNotificationEnabled;

    // Loader
    private ResultsLoader resultsLoader;
    private static final int LOADER_CALLBACKS_AWAITING = 3;

    // Data for lists
    private List<ResultListModel> resultListShown = new ArrayList<>();
    /**
     * Always non-null after loadSelectedClubs, which onCreate calls before anything else reads
     * this list; an empty list means nothing is selected yet.
     */
    private List<Integer> selectedClubIds;
    /**
     * Request code that onActivityResult matches to recognise the club picker's answer.
     */
    private static final int REQ_CODE_CLUB = 2510;

    // Models
    private Map<Integer, ClubModel> clubMap;

    // Adapter
    private ResultAdapter resultAdapter;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_results_club);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_club);

        // Setup butterknife
        ButterKnife.bind(this);

        // Set up data
        clubMap = ((AppContext) getApplicationContext()).getConfiguration().getClubMap();
        // clubMap must already be set, because migrating from the oldest key looks clubs up in it;
        // the selection must exist before loadClubResultList runs below.
        loadSelectedClubs();
        // The adapter keeps this exact list instance, so later rebuilds clear and refill it in
        // place rather than assigning a new list, which would leave the adapter showing stale
        // rows.
        resultListShown = new ArrayList<>();
        resultAdapter = new ResultAdapter(this, resultListShown);
        resultAdapter.setOnItemClickListener(onItemClickListener);

        // Set up list layout
        clubRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        clubRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Set adapter
        clubRecyclerView.setAdapter(resultAdapter);

        // Set up refresh layout
        clubRefresh.setOnRefreshListener(onRefreshListener);

        // Set up data
        loadClubResultList();
    }

    /***
     * Handler when selection for clubs has been returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or unrelated result leaves the current selection untouched.
        if (requestCode == REQ_CODE_CLUB && resultCode == RESULT_OK) {

            selectedClubIds = new ArrayList<>();
            // The picker returns display labels, not ids. Each club's label is rebuilt as name
            // plus a space plus part, and every club whose label was chosen is collected, so clubs
            // sharing one label all get selected together.
            List<String> selectedClubs = new ArrayList<>(Arrays.asList(data.getStringArrayExtra(FilterMultiSelectionActivity.RESULT_KEY_FILTER)));
            for (Integer key : clubMap.keySet()) {
                if (selectedClubs.contains(clubMap.get(key).getName() + " " + clubMap.get(key).getPart())) {
                    selectedClubIds.add(clubMap.get(key).getId());
                }
            }

            // The new selection is persisted first, then registered with the push service, and
            // finally the list is rebuilt from it.
            saveSelectedClubs();

            PushHelper.registerClubIdAtPushApi(this, selectedClubIds);

            loadClubResultList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // The two item fields are assigned here, which must happen before
        // checkIfNotificationsAreEnabled uses them.
        getMenuInflater().inflate(R.menu.menu_club_push, menu);

        menuNotificationEnabled = menu.findItem(R.id.action_club_push_enabled);
        menuNotificationDisabled = menu.findItem(R.id.action_club_push_disabled);

        Drawable icon = menuNotificationEnabled.getIcon();
        // mutate() gives this item its own drawable state, so the tint is not shared with other
        // users of the same icon resource.
        icon.mutate().setColorFilter(ContextCompat.getColor(this, R.color.default_toolbar), PorterDuff.Mode.SRC_IN);
        menuNotificationEnabled.setIcon(icon);

        icon = menuNotificationDisabled.getIcon();
        icon.mutate().setColorFilter(ContextCompat.getColor(this, R.color.default_toolbar), PorterDuff.Mode.SRC_IN);
        menuNotificationDisabled.setIcon(icon);

        // The visibility decision runs once when the menu is created.
        checkIfNotificationsAreEnabled();

        return true;
    }

    @Override
    public void loaderFinished() {
        // The spinner stops before the loaded data is processed into the configuration, and the
        // list is then rebuilt from the updated data.
        clubRefresh.setRefreshing(false);
        ((AppContext) getApplicationContext()).getConfiguration().processLoadedResultData();
        loadClubResultList();
    }

    /**
     * Implementation of onRefreshListener.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Trigger loader
            resultsLoader = new ResultsLoader(ResultsClubActivity.this, ResultsClubActivity.this, false);
            resultsLoader.execute();
        }
    };

    /**
     * Implementation of onClickListener from ResultAdapter.
     */
    private ResultAdapter.OnItemClickListener onItemClickListener = new ResultAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, ResultListModel resultListModel) {
            // Section headers are not clickable; only real result rows open the detail screen with
            // the row's model.
            if (!resultListModel.isSectionHeader()) {
                // Start detail page
                Intent intent = new Intent(ResultsClubActivity.this, DetailActivity.class);
                intent.putExtra(DetailActivity.DETAIL_KEY, resultListModel);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
            }
        }
    };

    /**
     * Handler for selectClub button. Opens FilterMultiSelectionActivity for selecting clubs
     */
    public void onSelectClubClick(View v) {
        // Sort club list on selection so that selected clubs are shown on top
        ArrayList<String> selectedClubNames = new ArrayList<>();
        // Labels are built as name plus space plus part; example: name A and part B give the label
        // "A B".
        ArrayList<String> clubNames = new ArrayList<>();

        // Collects clubs that are selected and adds them to a list to use them as initial
        // selection on the select screen. Remaining clubs are collected as well.
        for (ClubModel club : clubMap.values()) {
            // Selected clubs are added without a duplicate check, but unselected labels are
            // deduplicated, because several clubs can share one label.
            if (selectedClubIds.contains(club.getId())) {
                selectedClubNames.add(club.getName() + " " + club.getPart());
            } else {
                if (!clubNames.contains(club.getName() + " " + club.getPart())) {
                    clubNames.add(club.getName() + " " + club.getPart());
                }
            }
        }
        Collections.sort(selectedClubNames);
        Collections.sort(clubNames);
        // Sorted selected labels go to the front of the sorted rest; example: selected ["B x"] and
        // others ["C z", "A y"] give ["B x", "A y", "C z"].
        clubNames.addAll(0, selectedClubNames);

        Intent intent = new Intent(this, FilterMultiSelectionActivity.class);
        intent.putExtra(FilterMultiSelectionActivity.FILTER_LIST_KEY, clubNames);
        // The selected labels also serve as the picker's initial checked items.
        intent.putExtra(FilterMultiSelectionActivity.FILTER_SELECTION_KEY, selectedClubNames);
        startActivityForResult(intent, REQ_CODE_CLUB);
        overridePendingTransition(R.anim.trans_slide_up, R.anim.trans_no_change);
    }

    /**
     * Informational dialog with only an OK button.
     */
    public void showNotificationsEnabled(MenuItem menuItem) {
        new MaterialDialog.Builder(this)
                .title(R.string.results_notification_enabled_dialog_title)
                .content(R.string.results_notification_enabled_dialog_message)
                .positiveText(R.string.results_notification_dialog_ok)
                .show();
    }

    /**
     * Besides OK, this dialog offers a button that opens the system notification settings for this
     * app.
     */
    public void showNotificationsDisabled(MenuItem menuItem) {
        new MaterialDialog.Builder(this)
                .title(R.string.results_notification_disabled_dialog_title)
                .content(R.string.results_notification_disabled_dialog_message)
                .positiveText(R.string.results_notification_dialog_ok)
                .negativeText(R.string.results_notification_disabled_dialog_open_settings)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                        intent.putExtra("app_package", getPackageName());
                        // The package name and uid identify this app to the settings screen.
                        intent.putExtra("app_uid",getApplicationInfo().uid);

                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * The callback uses both menu items, so it must only run after onCreateOptionsMenu has found
     * them.
     */
    private void checkIfNotificationsAreEnabled() {
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                // With no OneSignal user id, the disabled icon is shown regardless of the system
                // setting. With an id, the system-level notification permission decides which icon
                // appears.
                if (userId == null || userId.equals("")) {
                    menuNotificationDisabled.setVisible(true);
                    menuNotificationEnabled.setVisible(false);
                } else {
                    if (NotificationManagerCompat.from(ResultsClubActivity.this).areNotificationsEnabled()) {
                        menuNotificationDisabled.setVisible(false);
                        menuNotificationEnabled.setVisible(true);
                    } else {
                        menuNotificationDisabled.setVisible(true);
                        menuNotificationEnabled.setVisible(false);
                    }
                }
            }
        });
    }

    /**
     * Loads saved selected clubs from shared preferences.
     */
    private void loadSelectedClubs() {
        selectedClubIds = new ArrayList<>();
        // The same preferences file and list key are written by saveSelectedClubs.
        SharedPreferences preferences = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
        String savedString = preferences.getString(ClubActivity.SELECTED_CLUB_LIST_KEY, "");
        // The stored format is ids joined by semicolons with a trailing one; example: "12;34;"
        // yields [12, 34], because StringTokenizer skips the empty token at the end.
        if (!savedString.equals("")) {
            StringTokenizer tokenizer = new StringTokenizer(savedString, ";");
            while (tokenizer.hasMoreTokens()) {
                selectedClubIds.add(Integer.parseInt(tokenizer.nextToken()));
            }
        } else {
            // Check for deprecated keys and map them to the new one
            int clubId;
            // When no list is stored, the newer single-club key holds an int id, and -1 means it
            // is absent.
            clubId = preferences.getInt(ClubActivity.SELECTED_CLUB_KEY_V2, -1);
            if (clubId == -1) {
                // Try from deprecated key Stv
                clubId = getSelectedClubIdFromDeprecatedKeyIfExist();
            }

            // A club found under either legacy key is moved into the list format. Both old keys
            // are removed, so this migration only happens once.
            if (clubId != -1) {
                // Migrate value to new storage system
                selectedClubIds.add(clubId);
                preferences.edit()
                        .remove(ClubActivity.SELECTED_CLUB_KEY_V1)
                        .remove(ClubActivity.SELECTED_CLUB_KEY_V2)
                        .apply();
                saveSelectedClubs();
            }
        }
    }

    /**
     * Save selected club IDS to shared preferences.
     */
    private void saveSelectedClubs() {
        // An empty selection saves "", which loadSelectedClubs reads back as "no list stored" and
        // answers by checking the legacy keys again.
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer clubId : selectedClubIds) {
            stringBuilder.append(clubId).append(";");
        }
        SharedPreferences preferences = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
        preferences.edit().putString(ClubActivity.SELECTED_CLUB_LIST_KEY, stringBuilder.toString()).apply();
    }

    /**
     * Retrieves selected club ID from deprecated key if it exist.
     * @return Club ID. -1 if key doesnt exist or no club matches.
     */
    private int getSelectedClubIdFromDeprecatedKeyIfExist() {
        int res = -1;
        SharedPreferences prefs = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);

        // The oldest key stores a string stv id, which is matched against clubMap to obtain the
        // club id; an unknown stv id yields -1.
        String clubStvId = prefs.getString(ClubActivity.SELECTED_CLUB_KEY_V1, "");
        if (!clubStvId.equals("")) {
            ClubModel clubModel = getClubByStvId(clubStvId);
            if (clubModel != null) {
                res = clubModel.getId();
            }
        }
        return res;
    }

    /**
     * Displays hint which club should be selected.
     */
    private void showSelectClubHint() {
        // Hiding the refresh layout hides the list and the empty-state container with it, so only
        // the hint remains visible.
        clubRefresh.setVisibility(View.GONE);
        clubSelectHint.setVisibility(View.VISIBLE);
        clubSelection.setText(getString(R.string.club_select));
    }

    /**
     * Loads data for club list.
     */
    private void loadClubResultList() {
        // With no clubs selected, the list is left as it is and only the hint is shown.
        if (selectedClubIds.size() == 0) {
            showSelectClubHint();
        } else {
            // Load events
            resultListShown.clear();
            String clubName = "";
            // Categories that already have a header. Rows keep the order in which the
            // configuration returns them, and a header is inserted only at a category's first
            // appearance; example: rows in categories A, B, A give [header A, a1, header B, b1,
            // a2].
            List<String> seen = new ArrayList<>();
            List<ResultListModel> clubResultList = ((AppContext) getApplicationContext()).getConfiguration().getResultListByClub(selectedClubIds);

            for (ResultListModel model : clubResultList) {
                if (!seen.contains(model.getCategory())) {
                    resultListShown.add(new ResultSectionHeaderModel(model.getCategory()));
                    seen.add(model.getCategory());
                }

                resultListShown.add(model);

                // The first non-empty club name among the result rows is kept for the title.
                if (clubName.equals("") && !model.getClubName().equals("")) {
                    clubName = model.getClubName();
                }
            }

            // A single club is titled by name, falling back to clubMap when no row carried a name.
            // Several clubs are titled with a count string; example: 3 selected clubs pass 3 into
            // the format.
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

            // Refresh adapter
            resultAdapter.notifyDataSetChanged();

            // The list is empty only when the configuration returned no results, since headers are
            // only added alongside rows.
            if (resultListShown.size() == 0) {
                // Show hint
                noDataFoundContainer.setVisibility(View.VISIBLE);
                clubRecyclerView.setVisibility(View.GONE);
            } else {
                noDataFoundContainer.setVisibility(View.GONE);
                clubRecyclerView.setVisibility(View.VISIBLE);
            }

            // Show list
            clubSelectHint.setVisibility(View.GONE);
            // The refresh layout was hidden by showSelectClubHint and must be shown again for the
            // list or empty state to appear.
            clubRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retrieves a club by a given stv ID
     * @param stvId String stv Id (old format)
     * @return Club or null.
     */
    private ClubModel getClubByStvId(String stvId) {
        // Linear scan over clubMap that returns the first club whose stv id matches, or null when
        // none does.
        ClubModel res = null;
        for (Integer key : clubMap.keySet()) {
            if (clubMap.get(key).getStvId().equals(stvId)) {
                res = clubMap.get(key);
                break;
            }
        }
        return res;
    }

    /**
     * Retrieves a club by a given ID.
     * @param id int club Id.
     * @return Club or null.
     */
    private ClubModel getClubById(int id) {
        // Matches on each club's getId() rather than the map key, returning the first match or
        // null.
        ClubModel res = null;
        for (Integer key : clubMap.keySet()) {
            if (clubMap.get(key).getId() == id) {
                res = clubMap.get(key);
                break;
            }
        }
        return res;
    }
}
