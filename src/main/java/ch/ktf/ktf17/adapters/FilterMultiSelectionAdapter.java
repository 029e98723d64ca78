package ch.ktf.ktf17.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ktf.ktf17.R;

import java.util.List;

/**
 * Adapter used to generate the filter list for events
 */
public class FilterMultiSelectionAdapter extends RecyclerView.Adapter<FilterMultiSelectionAdapter.FilterViewHolder> {

    /**
     * Interface used to handle the click on a filter
     */
    public interface OnItemClickListener {
        /**
         * The listener receives the holder instead of the row view, which gives it the holder's
         * icon and filter fields.
         */
        public void onItemClick(FilterViewHolder holder, String filter);
    }

    //properties
    private List<String> filterList;
    /**
     * Kept by reference, so changes to this list show up in rows the next time they are bound.
     */
    private List<String> currentActiveFilters;
    private OnItemClickListener onItemClickListener;

    /**
     * Constructor
     *
     * @param filterList          filter list
     * @param currentActiveFilter currently active filters
     */
    public FilterMultiSelectionAdapter(List<String> filterList, List<String> currentActiveFilters) {
        super();
        this.filterList = filterList;
        this.currentActiveFilters = currentActiveFilters;
    }

    /**
     * Method creates a view holder for a row
     *
     * @param parent   the parent view group
     * @param viewType view type
     * @return viewHolder
     */
    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter, parent, false);
        FilterViewHolder vh = new FilterViewHolder(v);
        return vh;
    }

    /**
     * Method updates the viewHolder with the given index of data
     *
     * @param holder   holder of row
     * @param position index of data
     */
    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        //set model and populate values to view
        String filter = filterList.get(position);
        holder.filter = filter;
        holder.name.setText(filter);

        //if filter is active show icon
        if (currentActiveFilters.contains(filter)) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            // The icon is hidden explicitly, because a recycled row may still show it from its
            // previous binding.
            holder.icon.setVisibility(View.GONE);
        }
    }

    /**
     * Set on item click listener
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Method returns the size of the data set
     *
     * @return number of items
     */
    @Override
    public int getItemCount() {
        return filterList.size();
    }

    /**
     * Inner view holder class
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //properties
        public String filter;
        public TextView name;
        public ImageView icon;

        public FilterViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.filterName);
            icon = (ImageView) v.findViewById(R.id.filterActiveIcon);
            v.setOnClickListener(this);
        }

        /**
         * Method called when a item is clicked
         *
         * @param v view clicked
         */
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // Clicks that happen before a listener is set are ignored.
                onItemClickListener.onItemClick(this, filter);
            }
        }
    }
}
