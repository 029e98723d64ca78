package ch.ktf.ktf17.activities.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.activities.events.EventsProgramActivity;
import ch.ktf.ktf17.activities.results.ResultsRankActivity;
import ch.ktf.ktf17.adapters.CategoryAdapter;
import ch.ktf.ktf17.models.category.CategoryModel;
import ch.ktf.ktf17.models.results.ResultListModel;
import ch.ktf.ktf17.models.types.ListType;
import ch.ktf.ktf17.network.AsyncLoadCallback;
import ch.ktf.ktf17.network.ResultsLoader;
import ch.ktf.ktf17.utils.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extension of {@see BaseActionbarActivity} that shows all categories of the events or results.
 * They serve as a filter. A category is chosen from a {@see RecyclerView}, not from a picker or list view.
 * Implements {@see AsyncLoadCallback}, because {@see CategoryActivity} runs a {@see ResultsLoader}.
 *
 */
public class CategoryActivity extends BaseActionbarActivity implements AsyncLoadCallback {

	//Keys of the intent extras
	public static final String RESULT_CATEGORY_KEY = "CategoryActivity.resultCategory";
	public static final String STRENGTH_CLASSES_KEY = "CategoryActivity.strengthClasses";
	public static final String PROGRAM_TYPE_KEY = "CategoryActivity.programType";

	/**
	 * {@see RecyclerView} that shows the categories.
	 */
	@Bind(R.id.programCategoryRecyclerView)
	RecyclerView categoryRecyclerView;

	/**
	 * {@see TextView} shown when there is no data
	 */
	@Bind(R.id.programCategorySinglesNoDataHint)
	TextView singlesNoDataHint;
	@Bind(R.id.programCategoryGamesNoDataHint)
	TextView gamesNoDataHint;
	@Bind(R.id.programCategoryResultsNoDataHint)
	TextView resultsNoDataHint;

	@Bind(R.id.resultsRefreshLayout)
	SwipeRefreshLayout categoryRefresh;

	private CategoryAdapter categoryAdapter;

	/**
	 * The categories shown to the user
	 */
	private List<CategoryModel> categories;

	/**
	 * Results loader that sends the request
	 */
	private ResultsLoader resultsLoader;


	/**
	 * The chosen result category, set only while strength classes are shown
	 */
	private CategoryModel category;

	/**
	 * The type of list whose categories are shown
	 */
	private ListType type;


	/**
	 * Listener of the {@see SwipeRefreshLayout}
	 */
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			//Start a new loader to load the results
			resultsLoader = new ResultsLoader(CategoryActivity.this, CategoryActivity.this, false);
			resultsLoader.execute();
		}
	};


	/**
	 * Listener of the {@see CategoryAdapter}, handles the user's tap on a category
	 */
	private CategoryAdapter.OnItemClickListener onItemClickListener = new CategoryAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, CategoryModel category) {

			//What follows depends on the type: club competitions go from category to strength class, then show the results
			//for single competitions and games only the category is chosen and the results are shown
			//for the other types the events of the chosen category are shown
			if (type.equals(ListType.RESULT_CLUB_COMPETITION)) {
				// The field category is set only in the nested strength-class screen, so null
				// means the first level. There the clicked item is a strength class and goes in as
				// the second argument.
				if (CategoryActivity.this.category == null) {
					loadStrengthClasses(category);
				} else {
					startResultListActivity(CategoryActivity.this.category, category);
				}
			} else if (type.equals(ListType.RESULT_SINGLE_COMPETITION) || type.equals(ListType.RESULT_GAME)) {
				//for single competitions and games only the category leads to the results
				startResultListActivity(category, null);
			} else {
				startEventListActivity(category);
			}
		}
	};


	@Override
	protected String getScreenName() {
		//Returns the right Google Analytics screen name for what is shown (results or events, and the category)
		return !type.equals(ListType.RESULT_CLUB_COMPETITION) && !type.equals(ListType.RESULT_SINGLE_COMPETITION) && !type.equals(ListType.RESULT_GAME)
				? getString(R.string.google_analytics_category_event) : getString(R.string.google_analytics_category_result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		ButterKnife.bind(this);

		//Get the category data shown (results or events)
		type = (ListType) getIntent().getExtras().getSerializable(PROGRAM_TYPE_KEY);

		//Only club competitions, single competitions and games can be refreshed
		if (type == ListType.RESULT_CLUB_COMPETITION || type == ListType.RESULT_SINGLE_COMPETITION || type == ListType.RESULT_GAME) {
			categoryRefresh.setOnRefreshListener(onRefreshListener);
			categoryRefresh.setVisibility(View.VISIBLE);
		} else {
			categoryRefresh.setEnabled(false);
		}
		updateCategories();
	}

	@Override
	public void loaderFinished() {
		// Stop the spinner before reloading, also when the reload turns out empty.
		categoryRefresh.setRefreshing(false);
		updateCategories();
	}

	/**
	 * Initialises the {@see RecyclerView} and the {@see CategoryAdapter}
	 */
	private void initRecyclerView() {
		categoryAdapter = new CategoryAdapter(categories);
		categoryAdapter.setOnItemClickListener(onItemClickListener);
		categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
		categoryRecyclerView.setAdapter(categoryAdapter);
		categoryRecyclerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Updates the categories shown
	 */
	private void updateCategories() {
		categories = loadCategories();

		//If the type has no categories, a "No Data" text is shown
		if (categories == null || categories.size() == 0
				|| (categories.size() == 1 && categories.get(0).getTitle().equals(getString(R.string.program_all_categories)))) {
			categoryRecyclerView.setVisibility(View.GONE);
			// Only these types have a hint; for any other type the list is hidden with no text
			// shown.
			if (type == ListType.EVENT_SINGLE_COMPETITION)
				singlesNoDataHint.setVisibility(View.VISIBLE);
			else if (type == ListType.EVENT_GAME)
				gamesNoDataHint.setVisibility(View.VISIBLE);
			else if (type == ListType.RESULT_CLUB_COMPETITION ||
					type == ListType.RESULT_SINGLE_COMPETITION || type == ListType.RESULT_GAME) {
				resultsNoDataHint.setVisibility(View.VISIBLE);
			}

		} else {
			// All hints are hidden because an earlier load may have shown one.
			singlesNoDataHint.setVisibility(View.GONE);
			gamesNoDataHint.setVisibility(View.GONE);
			resultsNoDataHint.setVisibility(View.GONE);

			//The adapter is created anew each time, because after a reload the category list is a new list.
			initRecyclerView();
			categoryRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the categories. Without strength classes all categories of the type come from the configuration,
	 * otherwise a CategoryModel is created for each strength class.
	 *
	 * @return the categories to show
	 */
	private List<CategoryModel> loadCategories() {
		final List<CategoryModel> categories;

		//Without strength classes in the intent, the categories come from the configuration. Otherwise
		//the string array list is not empty and holds strength classes, each shown as a category
		if (getIntent().getStringArrayListExtra(STRENGTH_CLASSES_KEY) == null) {
			categories = ((AppContext) getApplicationContext()).getConfiguration().getCategoriesByType(type);
		} else {
			// Setting the field here is what switches onItemClick from loading strength classes to
			// opening results.
			category = (CategoryModel) getIntent().getSerializableExtra(RESULT_CATEGORY_KEY);

			categories = new ArrayList<>();
			for (String strengthClass : getIntent().getStringArrayListExtra(STRENGTH_CLASSES_KEY)) {
				categories.add(new CategoryModel(strengthClass));
			}
		}
		return categories;
	}

	/**
	 * Loads all results of the chosen category and takes the strength classes from them.
	 * With one strength class at most the results show directly, otherwise a second {@see CategoryActivity} shows the strength classes.
	 */
	private void loadStrengthClasses(CategoryModel category) {
		//Load the results of the type from the configuration and collect the strength classes
		List<ResultListModel> resultListComplete = ((AppContext) getApplicationContext()).getConfiguration().getResultListByType(type, category);

		ArrayList<String> strengthClasses = new ArrayList<>();

		for (ResultListModel result : resultListComplete) {
			// Null, empty and repeated strength classes are skipped, so each appears once as a
			// category.
			if (result.getStrengthClass() != null && !result.getStrengthClass().equals("") && !strengthClasses.contains(result.getStrengthClass())){
				strengthClasses.add(result.getStrengthClass());
			}
		}

		// Natural String order, case-sensitive: "B", "A", "B" becomes "A", "B".
		Collections.sort(strengthClasses);

		// Zero or one class opens results without a strength-class filter. Several open a nested
		// CategoryActivity.
		if (strengthClasses.size() <= 1) {
			startResultListActivity(category, null);
		} else {
			startStrengthClassCategoriesActivity(strengthClasses, category);
		}
	}

	/**
	 * Starts {@see EventsProgramActivity} and hands it the chosen category.
	 * @param category the chosen category
	 */
	private void startEventListActivity(CategoryModel category) {
		final Intent eventListIntent = new Intent(this, EventsProgramActivity.class);
		eventListIntent.putExtra(EventsProgramActivity.PROGRAM_TYPE_KEY, type);
		eventListIntent.putExtra(EventsProgramActivity.PROGRAM_CATEGORY_KEY, category);
		startActivity(eventListIntent);

		//Start animation
		overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
	}

	/**
	 * Starts {@see ResultsRankActivity} and hands it the chosen category.
	 *
	 * @param category      selected category
	 * @param strengthClass the chosen strength class, may be null.
	 */
	private void startResultListActivity(CategoryModel category, CategoryModel strengthClass) {
		final Intent resultListIntent = new Intent(this, ResultsRankActivity.class);
		resultListIntent.putExtra(ResultsRankActivity.RESULT_TYPE_KEY, type);
		resultListIntent.putExtra(ResultsRankActivity.RESULT_CATEGORY_KEY, category);
		// The strength-class extra is left out entirely when there is no filter.
		if (strengthClass != null)
			resultListIntent.putExtra(ResultsRankActivity.STRENGTH_CLASSES_KEY, strengthClass);
		startActivity(resultListIntent);
		overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
	}

	/**
	 * Starts another category activity to filter further by strength class
	 *
	 * @param strengthClasses the string array list to show
	 * @param category        the chosen category
	 */
	private void startStrengthClassCategoriesActivity(ArrayList<String> strengthClasses, CategoryModel category) {
		final Intent strengthCategoryIntent = new Intent(this, CategoryActivity.class);
		// The same type is passed on so the nested screen keeps the result click handling and
		// pull-to-refresh.
		strengthCategoryIntent.putExtra(PROGRAM_TYPE_KEY, type);
		strengthCategoryIntent.putStringArrayListExtra(STRENGTH_CLASSES_KEY, strengthClasses);
		strengthCategoryIntent.putExtra(RESULT_CATEGORY_KEY, category);
		startActivity(strengthCategoryIntent);
		overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
	}
}
