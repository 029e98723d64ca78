/*
 * Binds a flat list of ResultListModel entries to RecyclerView rows. It reuses the row_event_list
 * layout and its view ids, so the time field shows points and the location field carries extra
 * text. Section-header entries show a rank title. Other entries are split by rank: rank 0 counts
 * as unranked and is shown according to whether the item is a club, single or game result. Ranked
 * items get a trophy icon for places one to three or an award icon. Each holder keeps its bound
 * model, and row clicks pass the view and that model to the listener from setOnItemClickListener.
 */
package ch.ktf.ktf17.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.results.ClubResultModel;
import ch.ktf.ktf17.models.results.GameResultModel;
import ch.ktf.ktf17.models.results.ResultListModel;
import ch.ktf.ktf17.models.results.SingleResultModel;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    /**
     * The view ids come from the program row layout; points is the view with id programTime.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout headerContainer;
        public RelativeLayout contentContainer;

        public TextView headerText;
        public TextView title;
        public TextView subTitle;
        public TextView location;
        public TextView points;
        public ImageView trophy;

        /**
         * Set on every bind, including header rows, so a click reports the entry currently shown.
         */
        public ResultListModel model;

        public ResultViewHolder(View v) {
            super(v);
            headerContainer = (RelativeLayout) v.findViewById(R.id.programHeaderContainer);
            contentContainer = (RelativeLayout) v.findViewById(R.id.programContentContainer);

            headerText = (TextView) v.findViewById(R.id.programSectionHeaderText);
            title = (TextView) v.findViewById(R.id.programTitle);
            subTitle = (TextView) v.findViewById(R.id.programSubTitle);
            location = (TextView) v.findViewById(R.id.programLocation);
            points = (TextView) v.findViewById(R.id.programTime);
            trophy = (ImageView) v.findViewById(R.id.resultTrophy);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, model);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ResultListModel model);
    }

    private List<ResultListModel> resultList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    private boolean multipleClubsSelected;


    /**
     * The context supplies the rank titles and the points prefix string during binding.
     */
    public ResultAdapter(Context context, List<ResultListModel> resultList) {
        this.context = context;
        this.resultList = resultList;
    }


    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_list, parent, false);
        ResultViewHolder viewHolder = new ResultViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {

        ResultListModel resultItem = resultList.get(position);
        holder.model = resultItem;

        if (resultItem.isSectionHeader()) {
            holder.contentContainer.setVisibility(View.GONE);
            holder.headerContainer.setVisibility(View.VISIBLE);
            // The header text comes from the model's rank title, which is given the context to
            // resolve it.
            holder.headerText.setText(resultItem.getRankTitle(context));
        } else {
            holder.contentContainer.setVisibility(View.VISIBLE);
            holder.headerContainer.setVisibility(View.GONE);

            // Rank 0 entries have no place. Each result subtype chooses its own title and which
            // secondary lines show, and no trophy is shown for any of them.
            if (resultItem.getRank() == 0) {
                // Club results use the rank subtitle as the title and hide both secondary lines.
                if(resultItem instanceof ClubResultModel) {
                    holder.title.setText(resultItem.getRankSubtitle());
                    holder.location.setVisibility(View.GONE);
                    holder.subTitle.setVisibility(View.GONE);

                }
                // Single results show their unranked title, with the rank subtitle placed in the
                // location line.
                if(resultItem instanceof SingleResultModel) {
                    holder.title.setText(((SingleResultModel)resultItem).getUnrankedTitle());
                    holder.location.setText(resultItem.getRankSubtitle());
                    holder.location.setVisibility(View.VISIBLE);
                    holder.subTitle.setVisibility(View.GONE);
                }
                // Game results show their unranked title, with the rank subtitle under it when it
                // is non-empty; the location line stays hidden.
                if(resultItem instanceof GameResultModel) {
                    holder.title.setText(((GameResultModel)resultItem).getUnrankedTitle());
                    if (resultItem.getRankSubtitle() != null && !resultItem.getRankSubtitle().equals("")) {
                        holder.subTitle.setText(resultItem.getRankSubtitle());
                        holder.subTitle.setVisibility(View.VISIBLE);
                    } else {
                        holder.subTitle.setVisibility(View.GONE);
                    }
                    holder.location.setVisibility(View.GONE);
                }
                holder.trophy.setVisibility(View.GONE);

            } else {
                // Ranked entries use the rank title, and the trophy follows the rank. Ranks 1, 2
                // and 3 get gold, silver and bronze. Any other non-zero rank gets the award icon
                // only when isAwarded is true, and no trophy otherwise.
                holder.title.setText(resultItem.getRankTitle(context));

                if (resultItem.getRank() == 1) {
                    holder.trophy.setImageResource(R.drawable.ic_trophy_gold);
                    holder.trophy.setVisibility(View.VISIBLE);
                } else if (resultItem.getRank() == 2) {
                    holder.trophy.setImageResource(R.drawable.ic_trophy_silver);
                    holder.trophy.setVisibility(View.VISIBLE);
                } else if (resultItem.getRank() == 3) {
                    holder.trophy.setImageResource(R.drawable.ic_trophy_bronze);
                    holder.trophy.setVisibility(View.VISIBLE);
                } else if(resultItem.isAwarded()) {
                    holder.trophy.setImageResource(R.drawable.ic_trophy_award);
                    holder.trophy.setVisibility(View.VISIBLE);
                }else {
                    holder.trophy.setVisibility(View.GONE);
                }

                // The subtitle shows only when it is non-null and non-empty; the location line is
                // always hidden for ranked entries.
                if (resultItem.getRankSubtitle() != null && !resultItem.getRankSubtitle().equals("")) {
                    holder.subTitle.setText(resultItem.getRankSubtitle());
                    holder.subTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subTitle.setVisibility(View.GONE);
                }
                holder.location.setVisibility(View.GONE);
            }

            // Points are shown as the localized prefix, a space and the grade string exactly as
            // the model returns it. A null or empty grade hides the line, for ranked and unranked
            // entries alike.
            if (resultItem.getGrade() != null && !resultItem.getGrade().equals("")) {
                holder.points.setText(context.getString(R.string.results_rank_points_prefix) + " " + resultItem.getGrade());
                holder.points.setVisibility(View.VISIBLE);
            } else {
                holder.points.setVisibility(View.GONE);
            }
            holder.model = resultItem;
        }
    }

    public void setMultipleClubsSelected(boolean multipleClubsSelected) {
        this.multipleClubsSelected = multipleClubsSelected;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }
}
