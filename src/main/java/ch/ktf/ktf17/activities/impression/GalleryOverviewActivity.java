/*
 * Reads the album passed as a serialized MediaModel extra, titles the screen with it, and shows
 * its images in a three-column grid through an inline adapter. Glide loads each cell; a tap hands
 * the same model and the tapped position to GalleryImageActivity.
 */
package ch.ktf.ktf17.activities.impression;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.models.feeds.MediaModel;

import com.bumptech.glide.Glide;

/**
 * The images of one album as thumbnails; a tap opens GalleryImageActivity at that image.
 */
public class GalleryOverviewActivity extends BaseActionbarActivity {

    /**
     * Callers must put the album under this key; a null model fails at setTitle.
     */
    public static final String KEY_GALLERY_MODEL = "GalleryOverviewActivity.GalleryModel";
    private static final int COLUMNS = 3;

    /**
     * Kept in a field so the adapter and the click listeners read the same album.
     */
    private MediaModel galleryModel;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_impressions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_overview);
        RecyclerView galleryRecyclerView = ButterKnife.findById(this, R.id.galleryRecyclerView);

        galleryModel = (MediaModel) getIntent().getSerializableExtra(KEY_GALLERY_MODEL);
        setTitle(galleryModel.getTitle());

        galleryRecyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        galleryRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_image, parent, false);
                // ViewHolder is abstract, hence the empty subclass; the row view itself is all it
                // holds.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                // The row's root view must be an ImageView, as it is cast here; the placeholder
                // shows until the image arrives.
                Glide.with(GalleryOverviewActivity.this)
                        .load(galleryModel.getImages().get(position))
                        .centerCrop()
                        .placeholder(R.drawable.img_no_image_square)
                        .into((ImageView) holder.itemView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(GalleryOverviewActivity.this, GalleryImageActivity.class);
                        intent.putExtra(GalleryImageActivity.KEY_GALLERY_MODEL, galleryModel);
                        // Read at click time rather than the bound position, so the index matches
                        // the row's current place.
                        intent.putExtra(GalleryImageActivity.KEY_INDEX, holder.getAdapterPosition());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_player_enter, R.anim.anim_player_exit);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // A missing image list counts as empty and shows no cells.
                return galleryModel.getImages() == null ? 0 : galleryModel.getImages().size();
            }
        });
    }
}
