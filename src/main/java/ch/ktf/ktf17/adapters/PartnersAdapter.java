/*
 * Feeds an AdapterView with PartnerModel rows inflated from row_partner. Each entry is either a
 * section header that shows a title or a partner that shows a logo drawable. getView reuses
 * recycled row views through a ViewHolder stored in the view's tag. isEnabled makes header rows
 * non-selectable.
 */
package ch.ktf.ktf17.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.partner.PartnerModel;

import java.util.List;

public class PartnersAdapter extends BaseAdapter {

    /**
     * Caches the row's child views so that a recycled row skips the lookups; it is attached to the
     * row with setTag.
     */
    private class ViewHolder {
        public  RelativeLayout titleContainer;
        public RelativeLayout logoContainer;
        public TextView title;
        public ImageView logo;
    }

    private List<PartnerModel> partnerList;
    private LayoutInflater layoutInflater;

    public PartnersAdapter(Context context, List<PartnerModel> partnerList) {
        this.partnerList = partnerList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return partnerList.size();
    }

    @Override
    public PartnerModel getItem(int position) {
        return partnerList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Returning false makes the list ask isEnabled for each position instead of treating every row
     * as enabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        PartnerModel partner = partnerList.get(position);
        // Header rows and null entries are disabled; only non-null partners that are not headers
        // can be selected.
        return partner != null ? !partner.isHeader() : false;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so one is inflated and its holder is
        // built and tagged. Otherwise the holder is read back from the tag.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.row_partner, viewGroup, false);
            holder = new ViewHolder();
            holder.titleContainer = ButterKnife.findById(view, R.id.partnerTitleContainer);
            holder.logoContainer = ButterKnife.findById(view, R.id.partnerLogoContainer);
            holder.title = ButterKnife.findById(view, R.id.partnerTitle);
            holder.logo = ButterKnife.findById(view, R.id.partnerLogo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PartnerModel partner = partnerList.get(position);
        // Both containers' visibility is set in each case, because a recycled row may have shown
        // the other kind of entry.
        if(partner.isHeader()) {
            holder.titleContainer.setVisibility(View.VISIBLE);
            holder.logoContainer.setVisibility(View.GONE);
            holder.title.setText(partner.getTitle());
        } else {
            holder.titleContainer.setVisibility(View.GONE);
            holder.logoContainer.setVisibility(View.VISIBLE);
            holder.logo.setImageResource(partner.getDrawableId());
        }

        return view;
    }
}
