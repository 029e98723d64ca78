/*
 * Shows a searchable list of strings and lets the user toggle up to MAX_SELECTIONS of them, then
 * returns the chosen ones to the caller. onCreate reads the full list and the preselected list
 * from the intent extras and hands the preselected list and filterListShown to the adapter, then
 * fills the list. Typing in the search field reruns updateList, which refills filterListShown in
 * place and notifies the adapter. An item click adds the item to or removes it from
 * currentActiveFilters and refreshes the save label. The cancel control returns that list as a
 * String array, while back leaves without setting a result.
 */
package ch.ktf.ktf17.activities.filter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActivity;
import ch.ktf.ktf17.adapters.FilterMultiSelectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterMultiSelectionActivity extends BaseActivity {

	/**
	 * These key strings match the ones in FilterActivity, so a caller can fill the extras using
	 * either set of constants.
	 */
	public static final String FILTER_LIST_KEY = "EventsProgramActivity.filterListKey";
	public static final String FILTER_SELECTION_KEY = "EventsProgramActivity.filterSelectionKey";
	public static final String RESULT_KEY_FILTER = "EventsProgramActivity.filterKey";

	private static final int MAX_SELECTIONS = 10;

	private List<String> filterListComplete;
	private List<String> filterListShown = new ArrayList<String>();
	/**
	 * This is the same list object passed to the adapter and returned on cancel, so each toggle
	 * changes it in place.
	 */
	private List<String> currentActiveFilters;
	private FilterMultiSelectionAdapter filterAdapter;

	@Bind(R.id.programFilterRecyclerView)
	RecyclerView filterRecyclerView;

	@Bind(R.id.programFilterSearch)
	EditText filterSearch;

	@Bind(R.id.filterSelectionSaveText)
	TextView filterSelectionSaveText;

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
		setContentView(R.layout.activity_events_program_multi_selection_filter);
		ButterKnife.bind(this);

		// Get the list of filter items and the current active filters from the extras
		filterListComplete = getIntent().getExtras().getStringArrayList(FILTER_LIST_KEY);
		// Both extras must be present, because the extras and both lists are used without null
		// checks.
		currentActiveFilters = getIntent().getExtras().getStringArrayList(FILTER_SELECTION_KEY);

		// Create the filterAdapter and set the listener for when an item is clicked
		filterAdapter = new FilterMultiSelectionAdapter(filterListShown, currentActiveFilters);
		filterAdapter.setOnItemClickListener(onItemClickListener);

		// Attach the layout manager, item animator and adapter to the list control
		filterRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		filterRecyclerView.setItemAnimator(new DefaultItemAnimator());
		filterRecyclerView.setAdapter(filterAdapter);

		// Listen to text change and show also the complete list initially
		filterSearch.addTextChangedListener(searchTextChanged);
		// This runs only after the adapter and RecyclerView are set up, since updateList notifies
		// the adapter and changes the view's visibility. updateSelectionCount then shows the count
		// for the preselected entries.
		updateList("");
		updateSelectionCount();
	}

	// Trigger on cancelClick (and closing the activity)
	@OnClick(R.id.programFilterCancel)
	public void onCancelClick(View view) {
		// Return the filter result and close the activity
		Intent returnIntent = new Intent();
		// The selection is sent as a String array with RESULT_OK, e.g. a list of "A" and "B"
		// becomes {"A", "B"}, so this control acts as save.
		returnIntent.putExtra(RESULT_KEY_FILTER, currentActiveFilters.toArray(new String[currentActiveFilters.size()]));
		setResult(RESULT_OK, returnIntent);
		finish();
		overridePendingTransition(R.anim.trans_no_change, R.anim.trans_slide_down);
	}

	@Override
	public void onBackPressed() {
		// No result is set here, so the caller gets the default cancelled result and the toggles
		// made on this screen are not passed back.
		finish();
		overridePendingTransition(R.anim.trans_no_change, R.anim.trans_slide_down);
	}

	// Trigger on itemClick. Toggle the selection of the clicked filter
	private FilterMultiSelectionAdapter.OnItemClickListener onItemClickListener = new FilterMultiSelectionAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(FilterMultiSelectionAdapter.FilterViewHolder viewHolder, String filter) {
			// Send the click event (with reset if empty)
			if (filter.equals("")) {
				trackClickEvent(getString(R.string.program_filter_reset));
			} else {
				trackClickEvent(filter);
			}

			// Add or remove the selected filter
			if (currentActiveFilters.contains(filter)) {
				// The row's icon is switched directly on the holder rather than through the
				// adapter, so only the clicked row changes.
				viewHolder.icon.setVisibility(View.GONE);
				currentActiveFilters.remove(filter);
				updateSelectionCount();
			} else if (currentActiveFilters.size() >= MAX_SELECTIONS) {
				AlertDialog dialog = new AlertDialog.Builder(FilterMultiSelectionActivity.this)
						.setTitle(R.string.filter_max_selection_reached_title)
						.setMessage(getString(R.string.filter_max_selection_reached_message, MAX_SELECTIONS))
						.setCancelable(false)
						.setIcon(0)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						})
						.create();
				dialog.show();
			} else {
				viewHolder.icon.setVisibility(View.VISIBLE);
				currentActiveFilters.add(filter);
				updateSelectionCount();
			}
		}
	};

	/**
	 * The label shows the count when anything is selected, e.g. 3 selections format
	 * filter_save_with_count with 3; otherwise it shows the plain save text.
	 */
	private void updateSelectionCount() {
		if (currentActiveFilters.size() > 0) {
			filterSelectionSaveText.setText(getString(R.string.filter_save_with_count, currentActiveFilters.size()));
		} else {
			filterSelectionSaveText.setText(getString(R.string.filter_save));
		}
	}

	// Update the list using the filterString as criteria
	private void updateList(String searchCriteria) {
		// filterListShown is refilled in place, since it is the list object given to the adapter
		// in onCreate; the adapter is then notified.
		filterListShown.clear();
		if (searchCriteria.equals("")) {
			filterListShown.addAll(filterListComplete);
		} else {
			for (String filterItem : filterListComplete) {
				// This is a case-insensitive substring match, e.g. "ball" keeps "Basketball";
				// lowercasing uses the default locale.
				if (filterItem.toLowerCase().contains(searchCriteria.toLowerCase())) {
					filterListShown.add(filterItem);
				}
			}
		}

		// An empty result hides the list completely instead of showing an empty view.
		if (filterListShown.size() == 0) {
			filterRecyclerView.setVisibility(View.GONE);
		} else {
			filterRecyclerView.setVisibility(View.VISIBLE);
		}

		filterAdapter.notifyDataSetChanged();
		// Scrolls back to the top so that each new result set starts at its first match.
		filterRecyclerView.scrollToPosition(0);
	}
}
