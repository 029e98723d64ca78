/*
 * Binds a flat list of EventListModel entries to RecyclerView rows from row_event_list.
 * Section-header entries show a formatted day, and the other entries show an event's title,
 * subtitle, location or club, and start time. clubView is fixed at construction and passed to the
 * model's title and subtitle getters. multipleClubsSelected can change later and decides whether
 * the club name replaces the location. Locations are looked up by id in the configuration held by
 * the application context, which must be an AppContext. Clicks pass the row view and its bound
 * model to the listener set through setOnItemClickListener.
 */
package ch.ktf.ktf17.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.event.EventListModel;
import ch.ktf.ktf17.models.location.LocationModel;
import ch.ktf.ktf17.utils.AppContext;

import java.text.SimpleDateFormat;
import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {

    /**
     * One holder type serves both header and event entries; binding toggles which container is
     * visible.
     */
    public class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout headerContainer;
        public RelativeLayout contentContainer;

        public TextView headerText;
        public TextView title;
        public TextView subTitle;
        public TextView location;
        public TextView time;

        public EventListModel model;

        public ProgramViewHolder(View v) {
            super(v);
            headerContainer = (RelativeLayout) v.findViewById(R.id.programHeaderContainer);
            contentContainer = (RelativeLayout) v.findViewById(R.id.programContentContainer);

            headerText = (TextView) v.findViewById(R.id.programSectionHeaderText);
            title = (TextView) v.findViewById(R.id.programTitle);
            subTitle = (TextView) v.findViewById(R.id.programSubTitle);
            location = (TextView) v.findViewById(R.id.programLocation);
            time = (TextView) v.findViewById(R.id.programTime);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks do nothing. Header rows are clickable too, so the
            // listener receives header entries as well.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, model);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, EventListModel model);
    }

    private List<EventListModel> eventList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Passed to EventListModel's getTitle and getSubTitle. Together with multipleClubsSelected, it
     * switches the location line to the club name.
     */
    private boolean clubView;
    private boolean multipleClubsSelected;


    /**
     * With this constructor, clubView stays false.
     */
    public ProgramAdapter(Context context, List<EventListModel> eventList) {
        this.context = context;
        this.eventList = eventList;
    }

    public ProgramAdapter(Context context, List<EventListModel> eventList, boolean clubView) {
        this(context, eventList);
        this.clubView = clubView;
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_list, parent, false);
        ProgramViewHolder viewHolder = new ProgramViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {

        EventListModel eventItem = eventList.get(position);
        // Assigned before the branch so that header rows also report their model when clicked.
        holder.model = eventItem;

        if (eventItem.isSectionHeader()) {
            holder.contentContainer.setVisibility(View.GONE);

            holder.headerContainer.setVisibility(View.VISIBLE);
            // The header shows the full weekday name, the day, the full month name and the
            // four-digit year, in the default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
            holder.headerText.setText(dateFormat.format(eventItem.getStartDate().getTime()));
        } else {
            holder.contentContainer.setVisibility(View.VISIBLE);
            holder.headerContainer.setVisibility(View.GONE);
            holder.title.setText(eventItem.getTitle(clubView));

            // The subtitle line is hidden when the subtitle is null or empty, so rows without one
            // leave no blank line.
            if (eventItem.getSubTitle(clubView) != null && !eventItem.getSubTitle(clubView).equals("")) {
                holder.subTitle.setText(eventItem.getSubTitle(clubView));
                holder.subTitle.setVisibility(View.VISIBLE);
            } else {
                holder.subTitle.setVisibility(View.GONE);
            }

            // The cast requires the application context to be an AppContext. A location id that is
            // missing from the map yields null, which is handled below.
            LocationModel locationModel = ((AppContext) context.getApplicationContext())
                    .getConfiguration()
                    .getLocationMap()
                    .get(eventItem.getLocationId());

            // The club name wins when several clubs are being viewed. Otherwise the location title
            // is shown if it is known and non-empty; failing both, the line is hidden.
            if (clubView && multipleClubsSelected) {
                holder.location.setText(eventItem.getClub());
                holder.location.setVisibility(View.VISIBLE);
            } else if (locationModel != null && !locationModel.getTitle().equals("")) {
                holder.location.setText(locationModel.getTitle());
                holder.location.setVisibility(View.VISIBLE);
            } else {
                holder.location.setVisibility(View.GONE);
            }

            // Full-time events show no time. Other events show the start time as hours on a
            // 24-hour clock and minutes.
            if (!eventItem.isFullTime()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                holder.time.setText(dateFormat.format(eventItem.getStartDate().getTime()));
                holder.time.setVisibility(View.VISIBLE);
            } else {
                holder.time.setVisibility(View.GONE);
            }

            holder.model = eventItem;
        }
    }

    /**
     * Affects only rows bound after the call; rows already shown keep their text until they are
     * rebound.
     */
    public void setMultipleClubsSelected(boolean multipleClubsSelected) {
        this.multipleClubsSelected = multipleClubsSelected;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }
}
