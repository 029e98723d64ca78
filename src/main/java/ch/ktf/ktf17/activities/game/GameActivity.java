/*
 * Builds the logo list from the contest partner group of the loaded configuration, starts an
 * external barcode scanner when a locked logo is tapped, and stores each scanned tag that matches
 * a contest logo in shared preferences. updateGameState, run on resume and after each scan,
 * derives every logo's unlocked flag and the static game state from those preferences, then
 * redraws the list. Both lists hold the same LogoModel objects, so flags set through contestLogos
 * show in the adapter.
 */
package ch.ktf.ktf17.activities.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.adapters.LogoAdapter;
import ch.ktf.ktf17.models.game.LogoModel;
import ch.ktf.ktf17.models.partner.PartnerGroupModel;
import ch.ktf.ktf17.models.partner.PartnerModel;
import ch.ktf.ktf17.utils.AppContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The logo game: the logos of the contest partners are found on the festival grounds and unlocked
 * by scanning their code with the device's barcode scanner app. With all of them unlocked, the
 * lottery can be entered.
 */
public class GameActivity extends BaseActionbarActivity {

    /**
     * Preferences key of the set of scanned tags that matched a contest logo.
     */
    public static final String UNLOCKED_LOGOS_KEY = "unlockedLogos";
    /**
     * Only partner groups with this tag supply game logos; their partner tags are the values a
     * scan must equal.
     */
    private static final String CONTEST_GROUP_TAG = "contest";
    /**
     * Action the external scanner app answers, and the extra it puts the scanned text in.
     */
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    private static final String SCAN_RESULT = "SCAN_RESULT";
    private static final int REQ_CODE_SCAN = 1;

    /**
     * Adapter list: one extra entry before the contest logos, the logos, and one extra entry
     * after.
     */
    private List<LogoModel> logoList = new ArrayList<>();
    private List<LogoModel> contestLogos = new ArrayList<>();
    private LogoAdapter logoAdapter;

    @Override
    protected String getScreenName() {
        return getString(R.string.main_game);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        RecyclerView gameRecyclerView = ButterKnife.findById(this, R.id.gameRecyclerView);

        // Every group carrying the contest tag contributes, in configuration order.
        for (PartnerGroupModel group : ((AppContext) getApplicationContext()).getConfiguration().getPartners()) {
            if (CONTEST_GROUP_TAG.equals(group.getTag())) {
                for (PartnerModel partner : group.getPartners()) {
                    contestLogos.add(new LogoModel(this, partner.getTag()));
                }
            }
        }
        logoList.add(new LogoModel(true, false));
        logoList.addAll(contestLogos);
        logoList.add(new LogoModel(false, true));

        // The adapter also gets the number of contest logos, which excludes the two extra entries.
        logoAdapter = new LogoAdapter(this, logoList, contestLogos.size());
        logoAdapter.setOnItemClickListener(new LogoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LogoModel model) {
                // Only locked logos start a scan; taps on the extra entries or on unlocked logos
                // do nothing.
                if (!model.isHeader() && !model.isFooter() && !model.isUnlocked()) {
                    startActivityForResult(new Intent(SCAN_ACTION), REQ_CODE_SCAN);
                }
            }
        });
        gameRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        gameRecyclerView.setAdapter(logoAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lottery may have been entered since this screen was last shown.
        updateGameState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, other request codes and empty results leave the preferences as they
        // were.
        if (requestCode == REQ_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            String scanned = data.getStringExtra(SCAN_RESULT);
            SharedPreferences preferences = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
            // Edits a copy rather than the set the preferences returned.
            Set<String> unlocked = new HashSet<>(preferences.getStringSet(UNLOCKED_LOGOS_KEY, new HashSet<String>()));
            // A scan equal to no contest tag adds nothing; e.g. tags {a, b} and scan "c" write
            // back the unchanged set.
            for (LogoModel logo : contestLogos) {
                if (logo.getTag().equals(scanned)) {
                    unlocked.add(scanned);
                    trackClickEvent(scanned);
                }
            }
            // apply() updates the in-memory preferences at once, so updateGameState below already
            // reads the new tag.
            preferences.edit().putStringSet(UNLOCKED_LOGOS_KEY, unlocked).apply();
            updateGameState();
        }
    }

    private void updateGameState() {
        SharedPreferences preferences = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
        Set<String> unlocked = preferences.getStringSet(UNLOCKED_LOGOS_KEY, new HashSet<String>());
        // Starts true, so with no contest logos the state becomes UnlockedAll; with tags a, b, c
        // and only a, b stored, c clears it and the state is Playing.
        boolean unlockedAll = true;
        for (LogoModel logo : contestLogos) {
            logo.setUnlocked(unlocked.contains(logo.getTag()));
            unlockedAll &= logo.isUnlocked();
        }
        // Having entered the lottery wins over having all logos unlocked.
        if (preferences.getBoolean(LotteryParticipateActivity.PARTICIPATED_LOTTERY_KEY, false)) {
            LogoModel.setGameState(LogoModel.GameState.Participated);
        } else if (unlockedAll) {
            LogoModel.setGameState(LogoModel.GameState.UnlockedAll);
        } else {
            LogoModel.setGameState(LogoModel.GameState.Playing);
        }
        logoAdapter.notifyDataSetChanged();
    }
}
