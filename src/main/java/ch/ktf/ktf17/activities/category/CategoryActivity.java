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
 * {@see BaseActionbarActivity}的扩展，此活动用于显示活动/结果项目的所有活动/类别。
 * 用作过滤器。类别不是通过选择器或列表视图项视图选择的，而是通过{@see RecyclerView}选择的。
 * 已实现{@see AsyncLoadCallback}，因为{@see CategoryActivity}运行了{@see ResultsLoader}。
 *
 */
public class CategoryActivity extends BaseActionbarActivity implements AsyncLoadCallback {

	//Intent附加数据的键
	public static final String RESULT_CATEGORY_KEY = "CategoryActivity.resultCategory";
	public static final String STRENGTH_CLASSES_KEY = "CategoryActivity.strengthClasses";
	public static final String PROGRAM_TYPE_KEY = "CategoryActivity.programType";

	/**
	 * {@see RecyclerView}用来显示类别。
	 */
	@Bind(R.id.programCategoryRecyclerView)
	RecyclerView categoryRecyclerView;

	/**
	 * 没有数据时显示的{@see TextView}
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
	 * 向用户显示的类别
	 */
	private List<CategoryModel> categories;

	/**
	 * 用于发送请求的结果加载程序
	 */
	private ResultsLoader resultsLoader;


	/**
	 * 选定的结果类别，仅在显示强度等级时设置
	 */
	private CategoryModel category;

	/**
	 * 显示过滤类别的列表项的类型
	 */
	private ListType type;


	/**
	 * 对{@see SwipeRefreshLayout}的监听器
	 */
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			//启动新的加载程序来加载结果
			resultsLoader = new ResultsLoader(CategoryActivity.this, CategoryActivity.this, false);
			resultsLoader.execute();
		}
	};


	/**
	 * {@see CategoryAdapter}的监听器，负责用户点击各个类别
	 */
	private CategoryAdapter.OnItemClickListener onItemClickListener = new CategoryAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, CategoryModel category) {

			//不同的类别取决于单击哪个类别/表格类型，俱乐部竞赛取决于类别，力量等级，然后显示结果
			//对于单一竞赛和游戏类别，只选择类别并显示结果
			//对于其他类型，显示所选类别的事件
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
				//对于单一的竞赛和游戏，只有类别应该显示结果
				startResultListActivity(category, null);
			} else {
				startEventListActivity(category);
			}
		}
	};


	@Override
	protected String getScreenName() {
		//根据所显示的内容（结果/事件+竞争类别）返回Google Analytics的正确屏幕名称。
		return !type.equals(ListType.RESULT_CLUB_COMPETITION) && !type.equals(ListType.RESULT_SINGLE_COMPETITION) && !type.equals(ListType.RESULT_GAME)
				? getString(R.string.google_analytics_category_event) : getString(R.string.google_analytics_category_result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		ButterKnife.bind(this);

		//获取显示的类别数据（结果或事件）
		type = (ListType) getIntent().getExtras().getSerializable(PROGRAM_TYPE_KEY);

		//只有俱乐部竞争，单个竞争和游戏都可以刷新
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
	 * 初始化{@see RecyclerView}和{@see CategoryAdapter}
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
	 * 更新要显示的类别
	 */
	private void updateCategories() {
		categories = loadCategories();

		//如果指定类型中没有类别，则显示一条文本“No Data”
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

			//每次重新创建适配器，因为重新加载后类别列表是一个新列表。
			initRecyclerView();
			categoryRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载类别。如果没有强度等级，则从配置中按类型加载所有类别，
	 * 否则为每个强度等级创建一个CategoryModel。
	 *
	 * @return 要显示的类别
	 */
	private List<CategoryModel> loadCategories() {
		final List<CategoryModel> categories;

		//如果比赛中没有强度等级，只加载参数并将它们显示为类别。 否则
		//字符串数组列表不为空，表示力量等级，应该显示在单个类别中
		if (getIntent().getStringArrayListExtra(STRENGTH_CLASSES_KEY) == null) {
			categories = ((AppContext) getApplicationContext()).getConfiguration().getCategoriesByType(type);
		} else {
			// Setting the field here is what switches onItemClick from loading strength classes to
			// opening results.
			category = (CategoryModel) getIntent().getSerializableExtra(RESULT_CATEGORY_KEY);

			categories = new ArrayList<>();
			for (String strengthclass : getIntent().getStringArrayListExtra(STRENGTH_CLASSES_KEY)) {
				categories.add(new CategoryModel(strengthclass));
			}
		}
		return categories;
	}

	/**
	 * 加载所选类别的所有结果，并从中获取强度等级。
	 * 如果只有一个强度等级，则直接显示结果，否则在第二个{@see CategoryActivity}中显示强度等级。
	 */
	private void loadStrengthClasses(CategoryModel category) {
		//从配置加载所需类型的结果，找出强度等级列表
		List<ResultListModel> resulListComplete = ((AppContext) getApplicationContext()).getConfiguration().getResultListByType(type, category);

		ArrayList<String> strengthClasses = new ArrayList<>();

		for (ResultListModel result : resulListComplete) {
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
	 * 启动{@see EventsProgramActivity}并将所选类别传递给它。
	 * @param category 所选类别
	 */
	private void startEventListActivity(CategoryModel category) {
		final Intent resultListIntent = new Intent(this, EventsProgramActivity.class);
		// These literal keys must stay equal to the names the target activity reads.
		resultListIntent.putExtra("EventsProgramActivity.programType", type);
		resultListIntent.putExtra("EventsProgramActivity.programCategory", category);
		startActivity(resultListIntent);

		//启动动画
		overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
	}

	/**
	 * 启动{@see ResultsRankActivity}并将所选类别传递给它。
	 *
	 * @param category      selected category
	 * @param strengthClass 选定的强度等级，可以为null。
	 */
	private void startResultListActivity(CategoryModel category, CategoryModel strengthClass) {
		final Intent resultListIntent = new Intent(this, ResultsRankActivity.class);
		resultListIntent.putExtra("ResultsRankActivity.resultType", type);
		resultListIntent.putExtra("ResultsRankActivity.resultCategory", category);
		// The strength-class extra is left out entirely when there is no filter.
		if (strengthClass != null)
			resultListIntent.putExtra("ResultsRankActivity.strengthClass", strengthClass);
		startActivity(resultListIntent);
		overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
	}

	/**
	 * 为强度等级的进一步过滤启动另一个类别活动
	 *
	 * @param strengthClasses 要显示的字符串数组列表
	 * @param category        所选类别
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
