/*
 * Flattens the configuration's partner groups into one list, where each group's title becomes a
 * PartnerModel row followed by that group's partners, and shows it through PartnersAdapter. A tap
 * on any position logs that row's title and opens its url with an ACTION_VIEW intent.
 */
package ch.ktf.ktf17.activities.partners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.adapters.PartnersAdapter;
import ch.ktf.ktf17.models.partner.PartnerGroupModel;
import ch.ktf.ktf17.models.partner.PartnerModel;
import ch.ktf.ktf17.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the partner groups, each as a header row followed by its partners' logos. A partner opens
 * its website.
 */
public class PartnersActivity extends BaseActionbarActivity {

    /**
     * Same order as the adapter rows, so a click position indexes it directly; groups A with 2
     * partners and B with 1 give [A, a1, a2, B, b1], and position 4 is b1.
     */
    private List<PartnerModel> partnerList = new ArrayList<>();

    @Override
    protected String getScreenName() {
        return getString(R.string.main_partners);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partners);
        ListView partnersListView = ButterKnife.findById(this, R.id.partnersListView);

        for (PartnerGroupModel group : ((AppContext) getApplicationContext()).getConfiguration().getPartners()) {
            // Title-only model standing for the group heading row.
            partnerList.add(new PartnerModel(group.getTitle()));
            partnerList.addAll(group.getPartners());
        }
        partnersListView.setAdapter(new PartnersAdapter(this, partnerList));
        partnersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PartnerModel partner = partnerList.get(position);
                trackClickEvent(partner.getTitle());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(partner.getUrl())));
            }
        });
    }
}
