package ch.ktf.ktf17.activities.filter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActivity;
import ch.ktf.ktf17.adapters.FilterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic filter activity which can be provided a list of strings to search in and
 * display a search field and a list.
 */
public class FilterActivity extends BaseActivity {

	/**
	 * These key strings are identical to those in FilterMultiSelectionActivity, so callers can use
	 * either class's constants for either screen.
	 */
	public static final String FILTER_LIST_KEY = "EventsProgramActivity.filterListKey";
	public static final String FILTER_SELECTION_KEY = "EventsProgramActivity.filterSelectionKey";
	public static final String RESULT_KEY_FILTER = "EventsProgramActivity.filterKey";

	private List<String> filterListComplete;
	private List<String> filterListShown = new ArrayList<String>();
	private String currentActiveFilter;
	private FilterAdapter filterAdapter;

	@Bind(R.id.programFilterRecyclerView)
	RecyclerView filterRecyclerView;

	@Bind(R.id.programFilterSearch)
	EditText filterSearch;

	/**
	 * Each keystroke refilters the complete list from scratch, so the before and after callbacks
	 * have nothing to do.
	 */
	private TextWatcher searchTextChanged = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			updateList(charSequence.toString());
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	@Override
	protected String getScreenName() {
		return getString(R.string.google_analytics_program_filter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events_program_filter);
		ButterKnife.bind(this);

		// Get the list of filterItems and the current filterSelection from the intent extras
		filterListComplete = getIntent().getExtras().getStringArrayList(FILTER_LIST_KEY);
		// Both extras are needed: getExtras() must be non-null and a missing list makes updateList
		// fail. The selection may be absent and is then null.
		currentActiveFilter = getIntent().getExtras().getString(FILTER_SELECTION_KEY);

		// Create the filterAdapter and set the listener for when an item is clicked
		filterAdapter = new FilterAdapter(filterListShown, currentActiveFilter);
		filterAdapter.setOnItemClickListener(onItemClickListener);

		// Attach the layout manager, item animator and adapter to the list control
		filterRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		filterRecyclerView.setItemAnimator(new DefaultItemAnimator());
		filterRecyclerView.setAdapter(filterAdapter);

		// Listen to text change and show also the complete list initially
		filterSearch.addTextChangedListener(searchTextChanged);
		// The watcher does not fire for the starting empty text, so the full list is filled
		// explicitly. This must run after the adapter is created, since updateList notifies it.
		updateList("");
	}

	// Trigger on cancelClick (and closing the activity)
	@OnClick(R.id.programFilterCancel)
	public void onCancelClick(View view) {
		// Finishing without setResult leaves the caller with RESULT_CANCELED.
		finish();
		overridePendingTransition(R.anim.trans_no_change, R.anim.trans_slide_down);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.trans_no_change, R.anim.trans_slide_down);
	}

	// Trigger on itemClick. Set the result and exit
	private FilterAdapter.OnItemClickListener onItemClickListener = new FilterAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View itemView, String filter) {
			// Send the click event (with reset if empty)
			if (filter.equals("")) {
				trackClickEvent(getString(R.string.program_filter_reset));
			} else {
				trackClickEvent(filter);
			}
			// Return the filter result and close the activity
			Intent returnIntent = new Intent();
			// The result is the chosen string, and an empty string stands for resetting the
			// filter.
			returnIntent.putExtra(RESULT_KEY_FILTER, filter);
			setResult(RESULT_OK, returnIntent);
			finish();
			overridePendingTransition(R.anim.trans_no_change, R.anim.trans_slide_down);
		}
	};

	// Update the list using the filterString as criteria
	private void updateList(String searchCriteria) {
		// The list object given to the adapter is refilled in place rather than replaced.
		filterListShown.clear();
		if (searchCriteria.equals("")) {
			filterListShown.addAll(filterListComplete);
		} else {
			for (String filterItem : filterListComplete) {
				// Case-insensitive substring match, so typing "bar" keeps "Barbecue". Items keep
				// the order of the complete list.
				if (filterItem.toLowerCase().contains(searchCriteria.toLowerCase())) {
					filterListShown.add(filterItem);
				}
			}
		}

		// An empty result hides the list entirely.
		if (filterListShown.size() == 0) {
			filterRecyclerView.setVisibility(View.GONE);
		} else {
			filterRecyclerView.setVisibility(View.VISIBLE);
		}

		filterAdapter.notifyDataSetChanged();
		// Jump back to the top so a new result set is not shown mid-scroll.
		filterRecyclerView.scrollToPosition(0);
	}
}
