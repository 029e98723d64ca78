/*
 * Builds the rows of a logo-unlocking game screen. Each model is shown as a header, a footer, or a
 * logo. A logo shows its unlocked image with an unlock icon, or its locked image with a camera
 * icon. Every row also has top and bottom action buttons driven by LogoModel's static game state:
 * "show code" after participation, "participate" once all logos are unlocked, hidden otherwise.
 * Button taps log an analytics click and open the matching activity with a custom transition. Taps
 * elsewhere on a row go to an optional listener.
 */
package ch.ktf.ktf17.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.activities.BaseActivity;
import ch.ktf.ktf17.activities.game.LotteryCodeActivity;
import ch.ktf.ktf17.activities.game.LotteryParticipateActivity;
import ch.ktf.ktf17.models.game.LogoModel;

import java.util.List;

/**
 * Adapter used to generate list to show logo unlocking progress
 */
public class LogoAdapter extends RecyclerView.Adapter<LogoAdapter.LogoViewHolder> {
    //////////////////////////
    //Click listener
    /////////////////////////
    public interface OnItemClickListener {
        /**
         * Receives the tapped row view and the model bound to that row, which can be a header or
         * footer entry.
         */
        public void onItemClick(View view, LogoModel model);
    }
    //////////////////////////
    //properties
    //////////////////////////
    private Activity context;
    /**
     * Rows in display order, with header and footer entries included, so getItemCount counts them
     * as well.
     */
    private List<LogoModel> logoList;
    private OnItemClickListener onItemClickListener;
    private int contestLogoCount;
    //////////////////////////
    //Show code button listener
    /////////////////////////
    private View.OnClickListener onShowCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //track
            if (context instanceof BaseActionbarActivity) {
                // The analytics event is sent only when the host is a BaseActionbarActivity. Any
                // other host still opens the code screen, without tracking.
                BaseActivity activity = (BaseActivity) context;
                activity.trackClickEvent(context.getString(R.string.google_analytics_game_message));
            }

            // The context must be an Activity, not just any Context, because
            // overridePendingTransition is an Activity method. It has to follow startActivity to
            // apply to this launch.
            Intent intent = new Intent(context, LotteryCodeActivity.class);
            context.startActivity(intent);

            //load animation
            context.overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
        }
    };
    /**
     * Same flow and analytics label as the show-code listener, but opens the participation screen
     * instead.
     */
    private View.OnClickListener onParticipatedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //track
            if (context instanceof BaseActionbarActivity) {
                BaseActivity activity = (BaseActivity) context;
                activity.trackClickEvent(context.getString(R.string.google_analytics_game_message));
            }

            Intent intent = new Intent(context, LotteryParticipateActivity.class);
            context.startActivity(intent);

            //load animation
            context.overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
        }
    };

    /**
     * Constructor
     *
     * @param context          parent activity
     * @param logoList         list with logos in correct order
     * @param contestLogoCount number of contest logos
     */
    public LogoAdapter(Activity context, List<LogoModel> logoList, int contestLogoCount) {
        super();
        // Kept as an Activity because the button listeners need it to start screens, set
        // transitions and reach tracking.
        this.context = context;
        this.logoList = logoList;
        this.contestLogoCount = contestLogoCount;
    }

    /**
     * Method creates a view holder for a row
     *
     * @param parent   the parent view group
     * @param viewType view type
     * @return viewHolder
     */
    @Override
    public LogoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_game_logo, parent, false);
        LogoViewHolder holder = new LogoViewHolder(v);
        return holder;
    }

    /**
     * Method updates the viewHolder with the given index of data
     *
     * @param holder   holder of row
     * @param position index of data
     */
    @Override
    public void onBindViewHolder(LogoViewHolder holder, int position) {
        LogoModel model = logoList.get(position);
        // Storing the model on the holder lets onClick report whichever model is currently bound,
        // since holders are recycled across positions.
        holder.model = model;

        // Header is checked first, so a model flagged as both header and footer is shown as a
        // header.
        if (model.isHeader()) {
            //show header
            holder.headerContainer.setVisibility(View.VISIBLE);
            holder.footerContainer.setVisibility(View.GONE);
            holder.logoContainer.setVisibility(View.GONE);
        } else if (model.isFooter()) {
            //show footer
            holder.headerContainer.setVisibility(View.GONE);
            holder.footerContainer.setVisibility(View.VISIBLE);
            holder.logoContainer.setVisibility(View.GONE);
        } else {
            //show logo
            holder.headerContainer.setVisibility(View.GONE);
            holder.footerContainer.setVisibility(View.GONE);
            holder.logoContainer.setVisibility(View.VISIBLE);

            //set logo image an icon status
            if (model.isUnlocked()) {
                // Unlocked logos use CENTER_INSIDE so the whole logo fits. Locked images use
                // CENTER_CROP and fill the frame. Both branches set the scale type because a
                // recycled holder keeps the previous row's setting.
                holder.logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.logoImage.setImageResource(model.getDrawableId());

                holder.unlockIcon.setVisibility(View.VISIBLE);
                holder.cameraIcon.setVisibility(View.GONE);
            } else {
                holder.logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.logoImage.setImageResource(model.getDrawableIdLocked());

                holder.unlockIcon.setVisibility(View.GONE);
                holder.cameraIcon.setVisibility(View.VISIBLE);
            }
        }

        //show show code or participate button depending on game state
        if (LogoModel.getGameState() == LogoModel.GameState.Participated) {
            // The game state is static on LogoModel and read at each bind, so every row gets the
            // same buttons. A row already on screen keeps its old buttons until it is bound again.
            holder.participateGameTop.setVisibility(View.VISIBLE);
            holder.participateGameTextTop.setText(context.getString(R.string.game_show_code));
            holder.participateGameBottom.setVisibility(View.VISIBLE);
            holder.participateGameTextBottom.setText(context.getString(R.string.game_show_code));
            // Listeners are reassigned at every bind, so a recycled holder never keeps a listener
            // from an earlier game state.
            holder.participateGameTop.setOnClickListener(onShowCodeClickListener);
            holder.participateGameBottom.setOnClickListener(onShowCodeClickListener);
        } else if (LogoModel.getGameState() == LogoModel.GameState.UnlockedAll) {
            holder.participateGameTop.setVisibility(View.VISIBLE);
            holder.participateGameTextTop.setText(context.getString(R.string.game_participate));
            holder.participateGameBottom.setVisibility(View.VISIBLE);
            holder.participateGameTextBottom.setText(context.getString(R.string.game_participate));
            holder.participateGameTop.setOnClickListener(onParticipatedClickListener);
            holder.participateGameBottom.setOnClickListener(onParticipatedClickListener);
        } else {
            // Hidden buttons may still carry a listener from an earlier bind, but as GONE views
            // they cannot be tapped.
            holder.participateGameTop.setVisibility(View.GONE);
            holder.participateGameBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Set on item click listener
     *
     * @param onItemClickListener on item click listener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // May be null. Row taps are then ignored, while the action buttons keep working through
        // their own listeners.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Method returns the size of the data set
     *
     * @return number of items
     */
    @Override
    public int getItemCount() {
        // Includes header and footer entries, not just logos.
        return logoList.size();
    }

    ///////////////////////////////////////
    //Inner View holder clas
    //////////////////////////////////////
    public class LogoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //properties
        public LogoModel model;
        /**
         * Only one of the header, footer and logo containers is made visible per bind, depending
         * on the model's type.
         */
        public RelativeLayout headerContainer;
        public RelativeLayout footerContainer;
        public RelativeLayout logoContainer;
        /**
         * Present in every row layout, whatever the row type; onBindViewHolder sets their
         * visibility for every row.
         */
        public RelativeLayout participateGameTop;
        public RelativeLayout participateGameBottom;
        public TextView participateGameTextTop;
        public TextView participateGameTextBottom;
        public View gameLogoSeparator;
        public ImageView logoImage;
        public ImageView unlockIcon;
        public ImageView cameraIcon;

        //Constructor
        public LogoViewHolder(View v) {
            // Each child is looked up once here, so onBindViewHolder does no view searches.
            super(v);

            //read properties
            headerContainer = (RelativeLayout) v.findViewById(R.id.logoHeader);
            footerContainer = (RelativeLayout) v.findViewById(R.id.logoFooter);
            logoContainer = (RelativeLayout) v.findViewById(R.id.logoContainer);
            participateGameTop = (RelativeLayout) v.findViewById(R.id.gameParticipateTop);
            participateGameBottom = (RelativeLayout) v.findViewById(R.id.gameParticipateBottom);
            participateGameTextTop = (TextView) v.findViewById(R.id.gameParticipateTextTop);
            participateGameTextBottom = (TextView) v.findViewById(R.id.gameParticipateTextBottom);
            gameLogoSeparator = v.findViewById(R.id.gameLogoSeparator);
            logoImage = (ImageView) v.findViewById(R.id.gameLogo);
            unlockIcon = (ImageView) v.findViewById(R.id.gameUnlockedIcon);
            cameraIcon = (ImageView) v.findViewById(R.id.gameCameraIcon);

            //add listener
            v.setOnClickListener(this);
        }

        //////////////////////////
        //View.OnClickListener
        ////////////////////////
        @Override
        public void onClick(View v) {
            // A null listener means taps on the row are dropped. Header and footer rows are passed
            // on too, with their own model.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, model);
            }
        }
    }

}
