/*
 * Shows the configuration's imprint entries in a list: after the layout is set, ButterKnife binds
 * imprintListView, then an ImprintAdapter over the configuration's ImprintModel list is attached.
 */
package ch.ktf.ktf17.activities.info;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.adapters.ImprintAdapter;
import ch.ktf.ktf17.models.info.ImprintModel;
import ch.ktf.ktf17.utils.AppContext;

import java.util.List;

public class ImprintActivity extends BaseActionbarActivity {

    /**
     * Filled by ButterKnife.bind, so null until onCreate reaches that call.
     */
    @Bind(R.id.imprintListView) ListView imprintListView;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_info_imprint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprint);
        // Must follow setContentView, since the bound view is looked up in the inflated layout.
        ButterKnife.bind(this);

        AppContext applicationContext = (AppContext) getApplicationContext();
        List<ImprintModel> imprintList = applicationContext.getConfiguration().getImprint();
        ImprintAdapter adapter = new ImprintAdapter(this, imprintList);
        imprintListView.setAdapter(adapter);
    }
}
