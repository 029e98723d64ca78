/*
 * Binds a list of MediaModel items to RecyclerView rows inflated from row_media, where each row
 * shows a title, an optional description and an image loaded through Glide. onCreateViewHolder
 * inflates a row and wraps it in a MediaViewHolder that registers itself as the row's click
 * listener. onBindViewHolder fills the row for a position and stores the bound model in the
 * holder. A click hands the row view and that stored model to the listener given to
 * setOnItemClickListener. The listener is read at click time, so it may be set before or after
 * rows exist. Image and overlay heights come from the screen width and the item's feed type.
 */
package ch.ktf.ktf17.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.feeds.FeedType;
import ch.ktf.ktf17.models.feeds.MediaModel;

import com.bumptech.glide.Glide;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    /**
     * Holds the row's views, looked up once when the row is created, plus the model bound last, so
     * a recycled row reports the item it currently shows.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView description;
        public View overlay;
        public ImageView image;
        public ImageView icon;
        public MediaModel model;

        public MediaViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.mediaTitle);
            description = (TextView) v.findViewById(R.id.mediaDescription);
            image = (ImageView) v.findViewById(R.id.mediaImage);
            overlay = v.findViewById(R.id.mediaImageOverlay);
            icon = (ImageView) v.findViewById(R.id.mediaIcon);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is optional; with none set, clicks are ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, model);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, MediaModel model);
    }

    private List<MediaModel> mediaList;
    private OnItemClickListener onItemClickListener;
    /**
     * Kept as an Activity rather than a plain Context because binding needs its window manager to
     * read the display width.
     */
    private Activity context;

    public MediaAdapter(Activity context, List<MediaModel> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_media, parent, false);
        MediaViewHolder viewHolder = new MediaViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {

        MediaModel mediaItem = mediaList.get(position);

        holder.model = mediaItem;
        // The title is set from HTML here for every type; the Instagram branch then replaces it
        // with a credits line.
        holder.title.setText(Html.fromHtml(mediaItem.getTitle()));


        // Display metrics are read on each bind, and only widthPixels is used, to size the image
        // and the overlay.
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);

        // Every branch sets icon visibility, description, scale type and heights, because a
        // recycled holder still carries the values of the item it showed before.
        if(mediaItem.getMediaType() == FeedType.Instagram) {
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(context.getString(R.string.impressions_instagram_credits) + mediaItem.getCredits());
            holder.description.setText(mediaItem.getDescription());
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Instagram images get a square frame: on a screen 1080 pixels wide, the image and
            // overlay are each 1080 pixels high.
            holder.image.getLayoutParams().height = outMetrics.widthPixels;
            holder.image.requestLayout();
            holder.overlay.getLayoutParams().height = outMetrics.widthPixels;
            holder.overlay.requestLayout();

            Glide.with(context)
            .load(mediaItem.getImage())
            .placeholder(R.drawable.img_no_image_square)
            .crossFade()
            .into(holder.image);

        } else if(mediaItem.getMediaType() == FeedType.Youtube) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_play);
            holder.description.setText("");
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The height is three quarters of the width, with the division done before the
            // multiplication. A width of 1080 gives 270 * 3 = 810 pixels, and 1082 also gives 810
            // because the remainder is dropped.
            holder.image.getLayoutParams().height = (outMetrics.widthPixels / 4) * 3;
            holder.image.requestLayout();
            holder.overlay.getLayoutParams().height = (outMetrics.widthPixels / 4) * 3;
            holder.overlay.requestLayout();
            // YouTube rows hide the overlay and show a play icon instead.
            holder.overlay.setVisibility(View.GONE);

            Glide.with(context)
                    .load(mediaItem.getImage())
                    .placeholder(R.drawable.img_no_image_square)
                    .crossFade()
                    .into(holder.image);

        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_album);
            holder.description.setText("");
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.image.getLayoutParams().height = (outMetrics.widthPixels / 4) * 3;
            holder.image.requestLayout();
            holder.overlay.getLayoutParams().height = (outMetrics.widthPixels / 4) * 3;
            holder.overlay.requestLayout();
            holder.overlay.setVisibility(View.GONE);

            // Unlike the other two branches, these items are also center-cropped by Glide.
            Glide.with(context)
                    .load(mediaItem.getImage())
                    .centerCrop()
                    .placeholder(R.drawable.img_no_image_square)
                    .crossFade()
                    .into(holder.image);

        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

}
