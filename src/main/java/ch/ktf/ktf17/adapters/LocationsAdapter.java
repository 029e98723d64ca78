package ch.ktf.ktf17.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.location.LocationModel;

import java.util.List;

/**
 * Adapter used to generate a list of fixed locations
 */
public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.LocationViewHolder> {

    /**
     * On item click listener interface
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, LocationModel model);
    }

    //properties
    private List<LocationModel> locationList;
    private OnItemClickListener onItemClickListener;

    /**
     * Constructor
     *
     * @param locationList list with locations
     */
    public LocationsAdapter(List<LocationModel> locationList) {
        super();
        this.locationList = locationList;
    }

    /**
     * Method creates a view holder for a row
     *
     * @param parent   the parent view group
     * @param viewType view type
     * @return viewHolder
     */
    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_location, parent, false);
        LocationViewHolder holder = new LocationViewHolder(v);
        return holder;
    }

    /**
     * Method updates the viewHolder with the given index of data
     *
     * @param holder   holder of row
     * @param position index of data
     */
    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        //set holder value
        LocationModel model = locationList.get(position);
        holder.model = model;

        // One layout serves both section headers and locations. Both containers are set on every
        // bind, because a recycled holder may have shown the other kind.
        if (model.isSectionHeader()) {
            //show text header
            holder.contentContainer.setVisibility(View.GONE);
            holder.headerContainer.setVisibility(View.VISIBLE);
            holder.headerText.setText(model.getTitle());
        } else {
            //show content container
            holder.contentContainer.setVisibility(View.VISIBLE);
            holder.headerContainer.setVisibility(View.GONE);

            //add text and icon
            holder.title.setText(model.getTitle());
            holder.icon.setImageResource(model.getIcon());
        }
    }

    /**
     * Set on item click listener
     *
     * @param onItemClickListener on item click listener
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
        return locationList.size();
    }

    /**
     * Inner holder class
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //properties
        public LocationModel model;
        public RelativeLayout headerContainer;
        public RelativeLayout contentContainer;
        public TextView headerText;
        public TextView title;
        public ImageView icon;

        public LocationViewHolder(View v) {
            super(v);

            //set properties
            headerContainer = (RelativeLayout) v.findViewById(R.id.locationHeaderContainer);
            contentContainer = (RelativeLayout) v.findViewById(R.id.locationContentContainer);
            headerText = (TextView) v.findViewById(R.id.locationSectionHeaderText);
            title = (TextView) v.findViewById(R.id.locationTitle);
            icon = (ImageView) v.findViewById(R.id.locationIcon);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only location rows reach the listener; a section header is not a location.
            if (onItemClickListener != null && !model.isSectionHeader()) {
                onItemClickListener.onItemClick(v, model);
            }
        }
    }
}
