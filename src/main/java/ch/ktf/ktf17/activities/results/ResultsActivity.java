/*
 * Front page of the results section. It shows a load indicator while a ResultsLoader runs and then
 * reveals the scrollable content. Pulling to refresh starts another loader. Four tappable cards
 * open the results screens: one opens the user's own clubs, and the other three open
 * CategoryActivity with a ListType that picks the kind of result list. Views are bound through
 * ButterKnife in onCreate, and every view access depends on that binding.
 */
package ch.ktf.ktf17.activities.results;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.activities.category.CategoryActivity;
import ch.ktf.ktf17.models.types.ListType;
import ch.ktf.ktf17.network.AsyncLoadCallback;
import ch.ktf.ktf17.network.ResultsLoader;

/**
 * Description: ResultsActivity. Main frontpage from the results part of the app.
 */
public class ResultsActivity extends BaseActionbarActivity implements AsyncLoadCallback {

    // Views
    @Bind(R.id.resultsLoadIndicatorContainer) RelativeLayout loadIndicator ;
    @Bind(R.id.resultsScrollContainer) ScrollView resultsScrollContainer;
    @Bind(R.id.resultsRefreshLayout) SwipeRefreshLayout resultsRefresh;

    // Loader
    private ResultsLoader resultsLoader;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_results);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, and the binding must happen before
        // the refresh listener is attached; otherwise resultsRefresh is still null.
        setContentView(R.layout.activity_results);

        // Set up butterknife
        ButterKnife.bind(this);

        // Set up refresh layout
        resultsRefresh.setOnRefreshListener(onRefreshListener);

        // Trigger loader
        new ResultsLoader(this, this, true).execute();
    }

    /**
     * Implementation of onRefreshListener.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Trigger loader
            resultsLoader = new ResultsLoader(ResultsActivity.this, ResultsActivity.this, false);
            // The manual refresh passes false where the initial load in onCreate passes true, so
            // the two loads are configured differently.
            resultsLoader.execute();
        }
    };

    /**
     * AsyncLoadCallback hook; each ResultsLoader started here receives this activity as its
     * callback. It swaps the indicator for the content and stops the pull-to-refresh spinner,
     * whichever load caused the call.
     */
    @Override
    public void loaderFinished() {
        loadIndicator.setVisibility(View.GONE);
        resultsScrollContainer.setVisibility(View.VISIBLE);
        resultsRefresh.setRefreshing(false);
    }

    /**
     * Handler for CardView tab events.
     */
    @OnClick(R.id.resultsOwnClubContainer)
    public void onOwnClubClick(View v) {
        // Own-club results have a dedicated screen, while the other three cards share
        // CategoryActivity and differ only in the ListType extra.
        Intent intent = new Intent(this, ResultsClubActivity.class);
        startActivity(intent);
        // The same open-enter/open-exit animation pair is used by every card, so all transitions
        // look alike.
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
    }

    @OnClick(R.id.resultsClubContainer)
    public void onClubClick(View v) {
        Intent intent = new Intent(this, CategoryActivity.class);
        // CategoryActivity reads PROGRAM_TYPE_KEY to decide which result list to show.
        intent.putExtra(CategoryActivity.PROGRAM_TYPE_KEY, ListType.RESULT_CLUB_COMPETITION);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
    }

    @OnClick(R.id.resultsSingleContainer)
    public void onSingleClick(View v) {
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.putExtra(CategoryActivity.PROGRAM_TYPE_KEY, ListType.RESULT_SINGLE_COMPETITION);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
    }

    @OnClick(R.id.resultsGamesContainer)
    public void onGamesClick(View v) {
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.putExtra(CategoryActivity.PROGRAM_TYPE_KEY, ListType.RESULT_GAME);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);

    }
}
