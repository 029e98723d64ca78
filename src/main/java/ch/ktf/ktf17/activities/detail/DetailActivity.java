/*
 * Shows a detail screen for an event or a result, described by a serialized DetailModel passed in
 * the launching intent. onCreate binds the views, looks up the event's location in the app
 * configuration, loads the favorite ids, and then builds the header, the sponsor image and the
 * content rows, in that order. Rows come from the model's detail elements, and each is inflated
 * into a layout chosen by its element type; location rows open the map. Favorites are kept as a
 * set of id strings in private preferences, and a stored sponsor index makes each opening show the
 * next partner image.
 */
package ch.ktf.ktf17.activities.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.activities.map.MapActivity;
import ch.ktf.ktf17.models.DetailModel;
import ch.ktf.ktf17.models.event.EventDetailModel;
import ch.ktf.ktf17.models.location.LocationModel;
import ch.ktf.ktf17.models.results.ResultDetailModel;
import ch.ktf.ktf17.models.viewmodels.DetailViewModel;
import ch.ktf.ktf17.utils.AppContext;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DetailActivity extends BaseActionbarActivity {
    /**
     * Filled once when the class loads; the order of adds is the order in which sponsors rotate.
     */
    private static final List<Integer> partnerImages= new ArrayList<>();
    /**
     * Intent extra key under which the caller stores the DetailModel that onCreate reads.
     */
    public static final String DETAIL_KEY = "DetailActivity.detailModel";
    public static final String SPONSOR_INDEX_PREF_KEY = "DetailActivity.SponsorIndex";
    public static final String FAVORITES_PREF_KEY = "Favorites_";

    @Bind(R.id.detailContent)
    LinearLayout detailContent;
    @Bind(R.id.detailTitle)
    TextView detailTitle;
    @Bind(R.id.detailSubTitle)
    TextView detailSubTitle;
    @Bind(R.id.detailTrophy)
    ImageView detailTrophy;
    @Bind(R.id.detailBackgroundImage)
    ImageView backgroundImage;
    @Bind(R.id.detailBackgroundOverlay)
    View backgroundOverlay;
    @Bind(R.id.detailSponsorImage)
    ImageView sponsorImage;
    /**
     * The location stays null for results, and the favorites list is filled only for events in
     * onCreate.
     */
    private DetailModel model;
    private LocationModel location;
    private List<Integer> favoritesIdList;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_program_detail);
    }

    static {
        partnerImages.add(R.drawable.img_partner_coop);
        partnerImages.add(R.drawable.img_partner_eventsponsor);
        partnerImages.add(R.drawable.img_partner_leuthard);
        partnerImages.add(R.drawable.img_partner_staubli);
        partnerImages.add(R.drawable.img_partner_swissdev);
        partnerImages.add(R.drawable.img_partner_akb);
        partnerImages.add(R.drawable.img_partner_andeer);
        partnerImages.add(R.drawable.img_partner_buetler);
        partnerImages.add(R.drawable.img_partner_trivanti);
        partnerImages.add(R.drawable.img_partner_mobiliar);
        partnerImages.add(R.drawable.img_partner_spitalmuri);
        partnerImages.add(R.drawable.img_partner_stobag);
        partnerImages.add(R.drawable.img_partner_walther);
        partnerImages.add(R.drawable.img_partner_berger);
        partnerImages.add(R.drawable.img_partner_condecta);
        partnerImages.add(R.drawable.img_partner_heggli);
        partnerImages.add(R.drawable.img_partner_heggligartenbau);
        partnerImages.add(R.drawable.img_partner_jdmt);
        partnerImages.add(R.drawable.img_partner_kanalengel);
        partnerImages.add(R.drawable.img_partner_klausner);
        partnerImages.add(R.drawable.img_partner_loewen);
        partnerImages.add(R.drawable.img_partner_peterhans);
        partnerImages.add(R.drawable.img_partner_schweizermessebau);
        partnerImages.add(R.drawable.img_partner_suter);
        partnerImages.add(R.drawable.img_partner_agrofruchtinn);
        partnerImages.add(R.drawable.img_partner_etterlingarten);
        partnerImages.add(R.drawable.img_partner_gourmelino);
        partnerImages.add(R.drawable.img_partner_hunn);
        partnerImages.add(R.drawable.img_partner_ibg);
        partnerImages.add(R.drawable.img_partner_wyder);
        partnerImages.add(R.drawable.img_partner_gnaedinger);
        partnerImages.add(R.drawable.img_partner_swisslos);
        partnerImages.add(R.drawable.img_partner_az);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        model = (DetailModel) getIntent().getExtras().getSerializable(DETAIL_KEY);

        // Only event models carry a location id; the resolved location is later passed to the map
        // when a location row is clicked.
        if (model.getType().equals(DetailModel.DetailType.EVENT)) {
            location = ((AppContext) getApplicationContext()).getConfiguration().getLocationMap().get(((EventDetailModel) model).getLocationId());
        }

        // Must run before the options menu is built, because the menu icon reads favoritesIdList.
        if (model.getType().equals(DetailModel.DetailType.EVENT)) {
            loadFavoritesList();
        }

        setUpHeader();
        setUpSponsorImage();
        generateContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every type other than RESULT is treated as an event here, so the favorite action and its
        // icon appear only on event screens.
        if (!model.getType().equals(DetailModel.DetailType.RESULT)) {
            EventDetailModel detailModel = (EventDetailModel) model;

            getMenuInflater().inflate(R.menu.menu_event_detail, menu);
            updateFavoritesMenuIcon(menu.findItem(R.id.action_add_favorite), detailModel.getId());
        }
        return true;
    }

    /**
     * Flips the current event in or out of the favorites list, then writes the whole list back to
     * preferences, replacing the stored set, and refreshes the icon of the tapped item.
     */
    public void toggleFavorite(final MenuItem item) {
        EventDetailModel detailModel = (EventDetailModel) model;
        if (favoritesIdList.contains(detailModel.getId())) {
            // The Integer cast selects List.remove(Object), so id 5 removes the value 5 rather
            // than the element at index 5.
            favoritesIdList.remove((Integer) detailModel.getId());
        } else {
            favoritesIdList.add(detailModel.getId());
        }

        Set<String> stringSet = new HashSet<>();
        for (int favoriteId : favoritesIdList) {
            stringSet.add(favoriteId + "");
        }
        SharedPreferences sharedPref = getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
        sharedPref.edit().putStringSet(FAVORITES_PREF_KEY, stringSet).apply();
        updateFavoritesMenuIcon(item, detailModel.getId());
    }

    /**
     * A missing key yields an empty set, giving an empty list; each stored string is an id written
     * by toggleFavorite and is parsed back to an int.
     */
    private void loadFavoritesList() {
        SharedPreferences sharedPref = getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
        Set<String> stringSet = sharedPref.getStringSet(FAVORITES_PREF_KEY, new HashSet<String>());
        favoritesIdList = new ArrayList<>();
        for (String s : stringSet) {
            favoritesIdList.add(Integer.parseInt(s));
        }
    }

    /**
     * The filled star marks an id that is in the list; any other id shows the plain star.
     */
    private void updateFavoritesMenuIcon(MenuItem menuItem, int id) {
        if (favoritesIdList.contains(id)) {
            menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star_selected));
        } else {
            menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star));
        }
    }

    /**
     * Inflates one row per detail element into detailContent, tracking the previous row in
     * childView so a subtitle can adjust it. Any element type not matched by the switch falls back
     * to the single-line layout with no click listener.
     */
    private void generateContent() {
        if (model != null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            List<DetailViewModel> list = model.getDetailElements(this);

            View childView = null;
            for (DetailViewModel viewModel : list) {
                int layoutId = R.layout.view_event_detail_single_line;
                View.OnClickListener listener = null;
                switch (viewModel.getType()) {
                    case SUBTITLE:
                        // Hide the bottom separator of the row preceding a subtitle
                        final View separator = childView != null ? childView.findViewById(R.id.detailSeparatorBottomWithMargin) : null;
                        if (separator != null) {
                            separator.setVisibility(View.GONE);
                        }
                        layoutId = R.layout.view_event_detail_subtitle;
                        break;
                    case SINGLE_LINE:
                        layoutId = R.layout.view_event_detail_single_line;
                        break;
                    case MULTI_LINE:
                        layoutId = R.layout.view_event_detail_multi_line;
                        break;
                    case GRADES:
                        layoutId = R.layout.view_event_detail_grades;
                        break;
                    case LOCATION:
                        layoutId = R.layout.view_event_detail_location;
                        listener = onLocationClick;
                        break;
                }

                childView = inflateView(inflater, viewModel, layoutId, listener);

                detailContent.addView(childView);
            }
            // After the loop childView is the last row, whose full bottom separator is made
            // visible; with no elements nothing is added and this is skipped.
            if (childView != null) {
                final View separator = childView.findViewById(R.id.detailSeparatorBottom);
                if (separator != null) {
                    separator.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sizes the header to a 16:9 band of the screen width, picks the background and trophy, and
     * fills the two title lines.
     */
    private void setUpHeader() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Dividing first truncates: a width of 1080 gives 1080 / 16 = 67, times 9 = 603 pixels.
        backgroundImage.getLayoutParams().height = (dm.widthPixels / 16) * 9;
        backgroundImage.requestLayout();

        backgroundOverlay.getLayoutParams().height = (dm.widthPixels / 16) * 9;
        backgroundOverlay.requestLayout();

        // For events the model's subtitle is shown as the main title and its title as the second
        // line; the result branch below puts them back in order.
        String title = model.getSubTitle();
        String subTitle = model.getTitle();
        if (model.getType().equals(DetailModel.DetailType.RESULT)) {
            ResultDetailModel detailModel = (ResultDetailModel) model;
            // Ranks 1 to 3 get gold, silver and bronze trophies; any other rank gets the award
            // trophy only when isAwarded is true, and otherwise the trophy is hidden.
            if (detailModel.getRank() == 1) {
                detailTrophy.setImageResource(R.drawable.ic_trophy_gold);
                detailTrophy.setVisibility(View.VISIBLE);
            } else if (detailModel.getRank() == 2) {
                detailTrophy.setImageResource(R.drawable.ic_trophy_silver);
                detailTrophy.setVisibility(View.VISIBLE);
            } else if (detailModel.getRank() == 3) {
                detailTrophy.setImageResource(R.drawable.ic_trophy_bronze);
                detailTrophy.setVisibility(View.VISIBLE);
            } else if (detailModel.isAwarded()) {
                detailTrophy.setImageResource(R.drawable.ic_trophy_award);
                detailTrophy.setVisibility(View.VISIBLE);
            } else {
                detailTrophy.setVisibility(View.GONE);
            }
            title = model.getTitle();
            subTitle = model.getSubTitle();
            backgroundImage.setImageResource(R.drawable.img_detail_result);
        } else {
            EventDetailModel detailModel = (EventDetailModel) model;
            // The remote image is loaded only when the model asks for it and supplies a non-empty
            // URL; otherwise the model names a bundled drawable.
            if (detailModel.useUrlImage() && detailModel.getImage() != null && !detailModel.getImage().equals("")) {
                Glide.with(this).load(detailModel.getImage())
                        .centerCrop()
                        .placeholder(R.drawable.img_placeholder)
                        .crossFade().into(backgroundImage);
            } else {
                backgroundImage.setImageResource(detailModel.getImageDrawableId(this));
            }
        }

        if (title != null && !title.equals("")) {
            detailTitle.setText(title);
        } else {
            // With no title, a present subtitle moves up into the title line and the subtitle view
            // is hidden; the early return keeps the subtitle from being set a second time below.
            if (subTitle != null && !subTitle.equals("")) {
                detailTitle.setText(subTitle);
                detailSubTitle.setVisibility(View.GONE);
                return;
            } else {
                // Both strings empty leaves the title hidden, and the code below also hides the
                // subtitle.
                detailTitle.setVisibility(View.GONE);
            }
        }

        if (subTitle != null && !subTitle.equals("")) {
            detailSubTitle.setText(subTitle);
        } else {
            detailSubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the partner image at the stored index, which defaults to 0 on first use, then stores
     * the following index so the next opening shows the next sponsor.
     */
    private void setUpSponsorImage() {
        SharedPreferences prefs = getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE);
        int index = prefs.getInt(SPONSOR_INDEX_PREF_KEY, 0);

        sponsorImage.setImageResource(partnerImages.get(index));
        SharedPreferences.Editor editor = prefs.edit();

        // Rotate to the next sponsor for the following visit
        index++;
        // With 33 images the valid indices are 0 to 32, so after index 32 the stored value wraps
        // to 0.
        if (index > partnerImages.size() - 1) {
            index = 0;
        }
        editor.putInt(SPONSOR_INDEX_PREF_KEY, index).apply();
    }

    private View inflateView(final LayoutInflater inflater, DetailViewModel model, final int layoutRes, final View.OnClickListener listener) {
        // Passing detailContent as parent with attachToRoot false gives the row its layout params
        // while leaving the caller to add it.
        final View view = inflater.inflate(layoutRes, detailContent, false);

        final RelativeLayout container = (RelativeLayout) view.findViewById(R.id.detailViewContainer);

        final TextView detailKey = (TextView) view.findViewById(R.id.detailKey);
        final TextView detailValue = (TextView) view.findViewById(R.id.detailValue);

        // Key and value views are looked up by id and set only when the inflated layout contains
        // them.
        if (detailKey != null) {
            detailKey.setText(model.getKey());
        }
        if (detailValue != null) {
            detailValue.setText(model.getValue());
        }
        // A click listener is set only for location rows, so only the location layout relies on
        // containing detailViewContainer.
        if (listener != null) {
            container.setOnClickListener(listener);
        }
        return view;
    }

    /**
     * Opens the map at the event's location resolved in onCreate and plays the open transition
     * animation.
     */
    private View.OnClickListener onLocationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DetailActivity.this, MapActivity.class);
            intent.putExtra(MapActivity.START_LOCATION_KEY, location);
            DetailActivity.this.startActivity(intent);
            overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
        }
    };
}
