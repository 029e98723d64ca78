/*
 * Supplies imprint rows to an AdapterView, each showing a name, a logo drawable and an HTML
 * description. Rows are built once per recycled view: a holder with the looked-up children is
 * stored in the view's tag and reused on later calls. Every row reports itself as disabled, so the
 * list offers no row selection. Links inside a description still respond to taps through
 * LinkMovementMethod.
 */
package ch.ktf.ktf17.adapters;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.info.ImprintModel;

import java.util.List;

/**
 * Adapter used to generate list of imprints
 */
public class ImprintAdapter extends BaseAdapter {

    //properties
    private List<ImprintModel> imprintList;
    /**
     * Created once in the constructor from the given context and reused for every row inflation.
     */
    private LayoutInflater layoutInflater;

    /**
     * Contructor
     *
     * @param context    parent context
     * @param imprintList list with imprint information
     */
    public ImprintAdapter(Context context, List<ImprintModel> imprintList) {
        this.imprintList = imprintList;

        //create layout inflater
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * @see BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        return imprintList.size();
    }

    /**
     * @see BaseAdapter#getItem(int)
     */
    @Override
    public ImprintModel getItem(int index) {
        return imprintList.get(index);
    }

    /**
     * @see BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int index) {
        // Every row reports id 0, so these ids cannot tell rows apart.
        return 0;
    }

    /**
     * @see BaseAdapter#areAllItemsEnabled()
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled returning false for every index, this marks no row as clickable
        // or selectable.
        return false;
    }

    /**
     * @see BaseAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int index) {
        return false;
    }

    /**
     * @see BaseAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // With a null convertView there is nothing to recycle, so a row is inflated and its child
        // lookups are cached in a tagged holder. Otherwise the holder stored by an earlier
        // inflation is read back from the tag.
        if (convertView == null) {
            //inflate new view
            convertView = layoutInflater.inflate(R.layout.row_info_imprint, parent, false);

            //create new holder
            holder = new ViewHolder();
            holder.title = ButterKnife.findById(convertView, R.id.imprintTitle);
            holder.logo = ButterKnife.findById(convertView, R.id.imprintContentLogo);
            holder.content = ButterKnife.findById(convertView, R.id.imprintContentText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //update with new information
        ImprintModel model = getItem(index);
        holder.title.setText(model.getName());
        // Parsing as HTML renders markup such as links. The movement method set next makes those
        // links react to taps, even though the row itself is disabled.
        holder.content.setText(Html.fromHtml(model.getDescription()));
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        // The model supplies a drawable resource id rather than an image.
        holder.logo.setImageResource(model.getDrawableId());

        return convertView;
    }

    ///////////////////////////////
    //Inner holder class
    //////////////////////////////
    private class ViewHolder {
        public TextView title;
        public ImageView logo;
        public TextView content;
    }
}
