/*
 * Serves as the program menu: each of six containers in its layout opens another screen when
 * clicked, always with the same opening transition. The favorites and general entries open
 * EventsProgramActivity, in favorites mode or with the festival list type. The club entry opens
 * ClubActivity, and the three competition and game entries open CategoryActivity, each with its
 * own list type. ButterKnife.bind in onCreate attaches these handlers.
 */
package ch.ktf.ktf17.activities.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.activities.category.CategoryActivity;
import ch.ktf.ktf17.models.types.ListType;

public class EventsActivity extends BaseActionbarActivity {

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_program);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        // Binding must follow setContentView because the click handlers are attached to views in
        // this layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.programOwnContainer)
    public void onOwnProgramClick(View view) {
        Intent intent = new Intent(this, EventsProgramActivity.class);
        intent.putExtra(EventsProgramActivity.PROGRAM_FAVORITES_MODE_KEY, true);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
    }

    @OnClick(R.id.programOwnClubContainer)
    public void onOwnClubProgramClick(View view) {
        // Unlike the other entries, this one passes no extras.
        Intent intent = new Intent(this, ClubActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
    }

    @OnClick(R.id.programGeneralContainer)
    public void onGeneralProgramClick(View view) {
        Intent intent = new Intent(this, EventsProgramActivity.class);
        intent.putExtra(EventsProgramActivity.PROGRAM_TYPE_KEY, ListType.FESTIVAL);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
    }

    @OnClick(R.id.programClubEventsContainer)
    public void onClubEventsProgramClick(View view) {
        Intent intent = new Intent(this, CategoryActivity.class);
        // The three CategoryActivity entries differ only in the list type passed under
        // PROGRAM_TYPE_KEY.
        intent.putExtra(CategoryActivity.PROGRAM_TYPE_KEY, ListType.EVENT_CLUB_COMPETITION);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);

    }

    @OnClick(R.id.programSingleEventsContainer)
    public void onSingleEventsProgramClick(View view) {
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.putExtra(CategoryActivity.PROGRAM_TYPE_KEY, ListType.EVENT_SINGLE_COMPETITION);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
    }

    @OnClick(R.id.programGamesContainer)
    public void onGameProgramClick(View view) {
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.putExtra(CategoryActivity.PROGRAM_TYPE_KEY, ListType.EVENT_GAME);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
    }
}
