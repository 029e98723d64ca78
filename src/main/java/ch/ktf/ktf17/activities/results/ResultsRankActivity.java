/*
 * Shows one ranked result list, chosen by a list type and category from the intent, and lets the
 * user narrow it by strength class and search text. onCreate takes the complete list from the
 * application's configuration, and updateList copies the matching entries into resultListShown,
 * which the adapter displays. A swipe refresh runs a ResultsLoader whose loaderFinished callback
 * reprocesses the configuration, fetches the complete list again and filters it anew. The strength
 * class is picked in FilterActivity and returned through onActivityResult, and both filter values
 * survive recreation through the saved state.
 */
package ch.ktf.ktf17.activities.results;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.activities.detail.DetailActivity;
import ch.ktf.ktf17.activities.filter.FilterActivity;
import ch.ktf.ktf17.adapters.ResultAdapter;
import ch.ktf.ktf17.models.category.CategoryModel;
import ch.ktf.ktf17.models.results.ResultListModel;
import ch.ktf.ktf17.models.types.ListType;
import ch.ktf.ktf17.network.AsyncLoadCallback;
import ch.ktf.ktf17.network.ResultsLoader;
import ch.ktf.ktf17.utils.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResultsRankActivity extends BaseActionbarActivity implements AsyncLoadCallback {

    /**
     * Intent extra keys: the type is read back as a ListType, and the category and strength class
     * as CategoryModel instances, of which only the strength class title is kept.
     */
    public static final String RESULT_TYPE_KEY = "ResultsRankActivity.resultType";
    public static final String RESULT_CATEGORY_KEY = "ResultsRankActivity.resultCategory";
    public static final String STRENGTH_CLASSES_KEY = "ResultsRankActivity.strengthClass";

    /**
     * Saved-state keys; an empty filter is not stored and reads back as the default empty string.
     */
    private static final String FILTER_STRENGTH_CLASS_INSTANCE_KEY = "ResultsRankActivity.currentStrengthClass";
    private static final String FILTER_SEARCH_INSTANCE_KEY = "ResultsRankActivity.currentSearch";

    @Bind(R.id.resultsRecyclerView)
    RecyclerView resultsRecyclerView;
    @Bind(R.id.resultsRefreshLayout)
    SwipeRefreshLayout resultsRefresh;

    @Bind(R.id.resultsFilterContainer)
    RelativeLayout filterContainer;
    @Bind(R.id.resultsStrengthClassSelection)
    TextView strengthClassFilter;
    @Bind(R.id.resultsFilterSearch)
    EditText filterSearch;

    private ResultAdapter resultsAdapter;
    /**
     * Handed to the adapter once in onCreate, so it is emptied and refilled in place and never
     * replaced; a new list object would leave the adapter showing the old one.
     */
    private List<ResultListModel> resultListShown = new ArrayList<>();
    /**
     * Every entry for the selected type and category; replaced only in onCreate and
     * loaderFinished.
     */
    private List<ResultListModel> resultListComplete;
    private ListType selectedResultType;
    private CategoryModel selectedCategory;

    private ResultsLoader resultsLoader;

    private ArrayList<String> strengthClassList;
    /**
     * An empty string means updateList applies no filter for that value.
     */
    private String currentStrengthClass = "";
    private String currentSearch = "";

    /**
     * Matched in onActivityResult to recognise the reply from FilterActivity.
     */
    private static final int REQ_CODE_STRENGTH_CLASS = 2516;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_results_rank);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_rank);
        ButterKnife.bind(this);

        // getExtras() is used directly, so the starting intent must carry extras.
        selectedResultType = (ListType) getIntent().getExtras().getSerializable(RESULT_TYPE_KEY);
        selectedCategory = (CategoryModel) getIntent().getExtras().getSerializable(RESULT_CATEGORY_KEY);

        if(selectedCategory != null) {
            super.setTitle(selectedCategory.getTitle());
        }

        resultListComplete = ((AppContext)getApplicationContext()).getConfiguration().getResultListByType(selectedResultType, selectedCategory);

        resultsAdapter = new ResultAdapter(this, resultListShown);
        resultsAdapter.setOnItemClickListener(onItemClickListener);

        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        resultsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        resultsRecyclerView.setAdapter(resultsAdapter);

        resultsRefresh.setOnRefreshListener(onRefreshListener);

        // The watcher is attached before the saved search is restored below, so setText there also
        // sets currentSearch and runs updateList.
        filterSearch.addTextChangedListener(searchTextChanged);

        // The strength class from the intent is only a default: restored state below replaces it,
        // even with an empty string when none was saved.
        if (getIntent().getExtras().getSerializable(STRENGTH_CLASSES_KEY) != null)
            currentStrengthClass = ((CategoryModel) getIntent().getExtras().getSerializable(STRENGTH_CLASSES_KEY)).getTitle();

        if (savedInstanceState != null) {
            currentStrengthClass = savedInstanceState.getString(FILTER_STRENGTH_CLASS_INSTANCE_KEY, "");
            currentSearch = savedInstanceState.getString(FILTER_SEARCH_INSTANCE_KEY, "");
            filterSearch.setText(currentSearch);
        }

        // Only club competitions build the strength class selector; for other types a strength
        // class from the intent still filters the list.
        if (selectedResultType == ListType.RESULT_CLUB_COMPETITION)
            loadFilterList();
        updateList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK reply from the picker changes the filter, but the list is filtered again
        // after any result, a cancelled one included.
        if (requestCode == REQ_CODE_STRENGTH_CLASS && resultCode == RESULT_OK) {
            currentStrengthClass = data.getStringExtra(FilterActivity.RESULT_KEY_FILTER);
            strengthClassFilter.setText(currentStrengthClass);
        }
        updateList();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches this activity from a running load so loaderFinished does not touch a stopped
        // screen; the spinner keeps its refreshing state, which onRestart checks.
        if(resultsLoader != null)
            resultsLoader.removeCallback();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A refresh detached by onStop starts again, so its spinner stops and its results show.
        if (resultsRefresh.isRefreshing())
            refreshResultList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!currentStrengthClass.equals(""))
            outState.putString(FILTER_STRENGTH_CLASS_INSTANCE_KEY, currentStrengthClass);
        if (!currentSearch.equals(""))
            outState.putString(FILTER_SEARCH_INSTANCE_KEY, currentSearch);
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshResultList();
        }
    };

    @Override
    public void loaderFinished() {
        // The configuration processes the loaded data before the complete list is read again,
        // because the list comes from the configuration and reading it first would keep the old
        // entries. The strength class selector is not rebuilt here.
        resultsRefresh.setRefreshing(false);
        ((AppContext)getApplicationContext()).getConfiguration().processLoadedData();
        resultListComplete = ((AppContext)getApplicationContext()).getConfiguration().getResultListByType(selectedResultType, selectedCategory);
        updateList();
    }

    private void refreshResultList(){
        // A new loader for each refresh, kept in the field so onStop can detach it.
        resultsLoader = new ResultsLoader(this, this, false);
        resultsLoader.execute();
    }

    private ResultAdapter.OnItemClickListener onItemClickListener = new ResultAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, ResultListModel model) {
            Intent intent = new Intent(ResultsRankActivity.this, DetailActivity.class);
            // The tapped model travels to the detail screen as an extra under
            // DetailActivity.DETAIL_KEY.
            intent.putExtra(DetailActivity.DETAIL_KEY, model);
            startActivity(intent);
            overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
        }
    };

    public void onSelectStrengthClass(View view) {
        // Hands the picker the available classes and the current choice; its reply arrives in
        // onActivityResult under REQ_CODE_STRENGTH_CLASS.
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra(FilterActivity.FILTER_LIST_KEY, strengthClassList);
        intent.putExtra(FilterActivity.FILTER_SELECTION_KEY, currentStrengthClass);
        startActivityForResult(intent, REQ_CODE_STRENGTH_CLASS);
        overridePendingTransition(R.anim.trans_slide_up, R.anim.trans_no_change);
    }

    // Shows results matching the selected strength class and the search text (club name or rank title)
    private void updateList()
    {
        // An entry is kept when both tests pass: its strength class equals the selected one, or
        // none is selected; and the search, compared case-insensitively, is empty or found in the
        // club name or rank title. Example: class "A" and search "ber" keep a class "A" entry of
        // club "Bern" but drop a class "B" entry of the same club.
        resultListShown.clear();
        for (ResultListModel result: resultListComplete) {
            if ((currentStrengthClass.equals("") || currentStrengthClass.equals(result.getStrengthClass())) && (currentSearch.equals("") || result.getClubName().toLowerCase().contains(currentSearch.toLowerCase()) || result.getRankTitle(this).toLowerCase().contains(currentSearch.toLowerCase())))
                resultListShown.add(result);
        }
        // An empty result hides the list view instead of showing an empty list.
        if (resultListShown.size() == 0)
            resultsRecyclerView.setVisibility(View.GONE);
        else
            resultsRecyclerView.setVisibility(View.VISIBLE);
        resultsAdapter.notifyDataSetChanged();
        // Scrolling to the top after every filter pass, each typed character included, keeps the
        // first match in view.
        resultsRecyclerView.scrollToPosition(0);
    }

    private void loadFilterList() {
        // Collects each distinct, non-empty strength class of ranked entries (rank not 0) whose
        // club name contains the current search, ignoring case; unlike updateList, rank titles are
        // not searched.
        strengthClassList = new ArrayList<>();
        for (ResultListModel result: resultListComplete) {
            if (result.getRank() != 0 && result.getStrengthClass() != null && !result.getStrengthClass().equals("") && (currentSearch.equals("") || result.getClubName().toLowerCase().contains(currentSearch.toLowerCase())) && !strengthClassList.contains(result.getStrengthClass()))
                strengthClassList.add(result.getStrengthClass());
        }
        // With one class or none there is nothing to choose, so the selector is hidden and the
        // filter cleared, letting every class show.
        if (strengthClassList.size() <= 1) {
            filterContainer.setVisibility(View.GONE);
            currentStrengthClass = "";
        }
        else {
            // Sorted in natural string order so the default is the first: classes "B", "A", "B"
            // give ["A", "B"] and select "A" when nothing was chosen.
            Collections.sort(strengthClassList);
            filterContainer.setVisibility(View.VISIBLE);
            if (currentStrengthClass.equals("")) {
                currentStrengthClass = strengthClassList.get(0);
            }
            strengthClassFilter.setText(currentStrengthClass);
        }
    }

    private TextWatcher searchTextChanged = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke filters the list again at once.
            currentSearch = s.toString();
            updateList();
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };
}
