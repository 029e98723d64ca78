package ch.ktf.ktf17.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.category.CategoryModel;

import java.util.List;

/**
 * Adapter used to generate the category list
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Interface used to handle the click an a event category
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, CategoryModel model);
    }

    //properties
    private List<CategoryModel> categoryList;
    private OnItemClickListener onItemClickListener;

    /**
     * Constructor
     *
     * @param categoryList list with all categories
     */
    public CategoryAdapter(List<CategoryModel> categoryList) {
        super();
        // The list is kept by reference, so changes the caller makes to it show up in getItemCount
        // and in rows bound afterwards.
        this.categoryList = categoryList;
    }

    /**
     * Method creates a view holder for a row
     *
     * @param parent   the parent view group
     * @param viewType view type
     * @return viewHolder
     */
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_category, parent, false);
        CategoryViewHolder vh = new CategoryViewHolder(v);
        return vh;
    }

    /**
     * Method updates the viewHolder with the given index of data
     *
     * @param holder   holder of row
     * @param position index of data
     */
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        //set model and populate values to view
        CategoryModel model = categoryList.get(position);
        // The holder stores the model so that a click reports the item currently bound to the row,
        // not the item it was first created for.
        holder.model = model;
        holder.text.setText(model.getTitle());

        // Every branch sets all three separators, because recycled holders keep the visibility
        // from their previous row. Position 0 is tested first, so a one-item list shows the top
        // and item separators and no bottom separator.
        if (position == 0) {
            //show separators
            holder.separatorItem.setVisibility(View.VISIBLE);
            holder.separatorTop.setVisibility(View.VISIBLE);
            holder.separatorBottom.setVisibility(View.GONE);
        } else if (position == categoryList.size() - 1) {
            //last visible row
            holder.separatorItem.setVisibility(View.GONE);
            holder.separatorTop.setVisibility(View.GONE);
            holder.separatorBottom.setVisibility(View.VISIBLE);
        } else {
            //add separator
            holder.separatorItem.setVisibility(View.VISIBLE);
            holder.separatorTop.setVisibility(View.GONE);
            holder.separatorBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Set on item click listener
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Method returns the size of the data set
     *
     * @return number of items
     */
    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Inner view holder class
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //properties
        public CategoryModel model;
        public TextView text;
        public View separatorItem;
        public View separatorTop;
        public View separatorBottom;

        public CategoryViewHolder(View v) {
            super(v);
            text = (TextView) v.findViewById(R.id.categoryText);
            separatorItem = v.findViewById(R.id.categoryItemSeparatorBottom);
            separatorTop = v.findViewById(R.id.categorySeparatorTop);
            separatorBottom = v.findViewById(R.id.categorySeparatorBottom);
            v.setOnClickListener(this);
        }

        /**
         * Method called when a item is clicked
         *
         * @param v view clicked
         */
        @Override
        public void onClick(View v) {
            // Clicks that happen before a listener is set are ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, model);
            }
        }
    }
}
