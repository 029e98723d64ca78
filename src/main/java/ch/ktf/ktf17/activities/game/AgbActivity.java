/*
 * Static screen: the title comes from a string resource and the content from the activity_agb
 * layout, while Up and Back behaviour come from BaseActionbarActivity.
 */
package ch.ktf.ktf17.activities.game;

import android.os.Bundle;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;

/**
 * Shows the terms of participation of the lottery.
 */
public class AgbActivity extends BaseActionbarActivity {

    @Override
    protected String getScreenName() {
        return getString(R.string.info_agb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agb);
    }
}
