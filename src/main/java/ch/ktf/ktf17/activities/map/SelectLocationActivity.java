/*
 * Lets the user pick a location from a searchable list and returns the choice to the screen that
 * opened it. onCreate reads all locations and the personal locations from the app configuration,
 * sorts both by title and fills the list through updateList, which runs again on every change of
 * the search text. Tapping a row finishes with that model in the result, while cancel and back
 * finish with only an update flag. Personal rows can be swiped away, which removes them from the
 * stored personal list and rebuilds the list.
 */
package ch.ktf.ktf17.activities.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActivity;
import ch.ktf.ktf17.adapters.LocationsAdapter;
import ch.ktf.ktf17.models.location.LocationModel;
import ch.ktf.ktf17.utils.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectLocationActivity extends BaseActivity {

  /*
   * -----------------------------------------------------------------------------------------------------------------
   * Constructor
   * -----------------------------------------------------------------------------------------------------------------
   */

  public SelectLocationActivity() {
    // The field initializers have run at this point, so swipeCallback is already set
    swipeTouchHelper = new ItemTouchHelper(swipeCallback);
  }

  /*
   * -----------------------------------------------------------------------------------------------------------------
   * Instance variables
   * -----------------------------------------------------------------------------------------------------------------
   */

  private LocationsAdapter locationAdapter;

  @Bind(R.id.mapLocationsRecyclerView) RecyclerView locationRecyclerView;
  @Bind(R.id.mapLocationSearch) EditText locationSearch;

  private List<LocationModel> locationListComplete;
  private List<LocationModel> personalLocationListComplete;
  /**
   * This is the list the adapter holds. updateList clears and refills this same instance, so the
   * adapter keeps seeing it and only needs notifyDataSetChanged.
   */
  private List<LocationModel> locationListShown = new ArrayList<>();
  private ItemTouchHelper swipeTouchHelper;

  /*
   * -----------------------------------------------------------------------------------------------------------------
   * Lifecycle
   * -----------------------------------------------------------------------------------------------------------------
   */

  @Override protected String getScreenName() {
    return getString(R.string.google_analytics_maps_search);
  }

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_filter);
    ButterKnife.bind(this);

    // The values of the location map go into a new list so they can be sorted. The map's own
    // iteration order is not used.
    locationListComplete =
        new ArrayList<>(((AppContext) getApplicationContext()).getConfiguration().getLocationMap().values());
    personalLocationListComplete =
        (((AppContext) getApplicationContext()).getConfiguration().getPersonalLocationList());

    // Both source lists are sorted once here, so every filtered result keeps title order without
    // sorting again.
    Collections.sort(locationListComplete, comparatorLocationModel);
    Collections.sort(personalLocationListComplete, comparatorLocationModel);

    locationAdapter = new LocationsAdapter(locationListShown);
    locationAdapter.setOnItemClickListener(onItemClickListener);

    locationRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    locationRecyclerView.setItemAnimator(new DefaultItemAnimator());
    locationRecyclerView.setAdapter(locationAdapter);

    // This is needed to start the behaviour of the ItemTouchHelper, can not be done in constructor
    swipeTouchHelper.attachToRecyclerView(locationRecyclerView);

    // From here on, each edit of the search field refilters through updateList. The empty string
    // below gives the first, unfiltered fill.
    locationSearch.addTextChangedListener(searchTextChanged);

    updateList("");
  }

  @OnClick(R.id.mapLocationsCancel) public void onCancelClick(final View v) {
    finishWithUpdate();
  }

  @Override public void onBackPressed() {
    finishWithUpdate();
  }

  /**
   * Cancel and back both use this. They close with RESULT_OK and an intent whose
   * RESULT_KEY_UPDATE_MAP extra is true, then play the slide-down exit animation.
   */
  private void finishWithUpdate() {
    final Intent returnIntent = new Intent();
    setResult(RESULT_OK, returnIntent);
    returnIntent.putExtra(MapActivity.RESULT_KEY_UPDATE_MAP, true);
    finish();

    overridePendingTransition(R.anim.trans_no_change, R.anim.trans_slide_down);
  }

  /**
   * Rebuilds locationListShown from the two sorted source lists. Personal matches come first under
   * their own heading row, then all other matches under a second heading. A section with no
   * matches gets no heading, and if both are empty the list view is hidden. For example, a search
   * that matches one personal and two other locations gives five rows: heading, personal row,
   * heading, two rows.
   */
  private void updateList(final String search) {
    locationListShown.clear();
    final List<LocationModel> locationsToShow = new ArrayList<>();
    final List<LocationModel> personalLocationsToShow = new ArrayList<>();

    if (search.equals("")) {
      // Show full location list
      locationsToShow.addAll(locationListComplete);
      personalLocationsToShow.addAll(personalLocationListComplete);
    } else {
      // Filter by search text and display
      for (final LocationModel item : locationListComplete) {
        // Matching is a case-insensitive substring test on the title. For example, "hall" matches
        // "Sporthalle". A location without a title matches no search.
        if (item.getTitle() != null && item.getTitle().toLowerCase().contains(search.toLowerCase())) {
          locationsToShow.add(item);
        }
      }

      for (final LocationModel item : personalLocationListComplete) {
        if (item.getTitle() != null && item.getTitle().toLowerCase().contains(search.toLowerCase())) {
          personalLocationsToShow.add(item);
        }
      }
    }

    // Show personal locations
    if (personalLocationsToShow.size() > 0) {
      // Heading rows are LocationModel objects made from the section label, so they share the list
      // with the real locations.
      locationListShown.add(new LocationModel(true, this.getString(R.string.maps_locations_personal)));
      locationListShown.addAll(personalLocationsToShow);
    }

    // Show all other locations
    if (locationsToShow.size() > 0) {
      locationListShown.add(new LocationModel(true, this.getString(R.string.maps_locations_all)));
      locationListShown.addAll(locationsToShow);
    }

    if (locationListShown.size() == 0) {
      locationRecyclerView.setVisibility(View.GONE);
    } else {
      locationRecyclerView.setVisibility(View.VISIBLE);
    }

    locationAdapter.notifyDataSetChanged();
    // Each rebuild jumps back to the first row, so every new search starts at the top of its
    // results.
    locationRecyclerView.scrollToPosition(0);
  }

  /*
   * -----------------------------------------------------------------------------------------------------------------
   * Custom Classes
   * -----------------------------------------------------------------------------------------------------------------
   */

  private TextWatcher searchTextChanged = new TextWatcher() {
    @Override public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

    // This fires on every keystroke with the whole current text. The list is therefore rebuilt
    // from the complete lists each time, not narrowed step by step.
    @Override public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
      updateList(s.toString());
    }

    @Override public void afterTextChanged(final Editable s) {}
  };

  /**
   * Returns the tapped location under RESULT_KEY_SHOW_LOCATION with RESULT_OK, then closes with
   * the same slide-down animation as finishWithUpdate.
   */
  private LocationsAdapter.OnItemClickListener onItemClickListener = new LocationsAdapter.OnItemClickListener() {
    @Override public void onItemClick(final View view, final LocationModel model) {
      final Intent returnIntent = new Intent();
      returnIntent.putExtra(MapActivity.RESULT_KEY_SHOW_LOCATION, model);
      setResult(RESULT_OK, returnIntent);
      finish();

      overridePendingTransition(R.anim.trans_no_change, R.anim.trans_slide_down);
    }
  };

  /**
   * Allows swipes to the left and right but no dragging, since the drag directions are 0.
   * getSwipeDirs limits swiping to personal locations, and onSwiped deletes them.
   */
  private ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0,
      ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

    @Override public boolean onMove(final RecyclerView recyclerView,
                                    final RecyclerView.ViewHolder viewHolder,
                                    final RecyclerView.ViewHolder target) {
      return false;
    }

    @Override public int getSwipeDirs(final RecyclerView recyclerView,
                                      final RecyclerView.ViewHolder viewHolder) {
      // Only location rows whose model is a personal location keep the constructor's swipe
      // directions. Any other view holder, and any non-personal location, gets 0, which turns
      // swiping off for that row.
      if (viewHolder instanceof LocationsAdapter.LocationViewHolder) {
        final LocationModel model = ((LocationsAdapter.LocationViewHolder) viewHolder).model;

        if (model.isPersonalLocation()) {
          return super.getSwipeDirs(recyclerView, viewHolder);
        }
      }

      return 0;
    }

    @Override public void onChildDraw(final Canvas c,
                                      final RecyclerView recyclerView,
                                      final RecyclerView.ViewHolder viewHolder,
                                      final float dX,
                                      final float dY,
                                      final int actionState,
                                      final boolean isCurrentlyActive) {
      if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
        final View itemView = viewHolder.itemView;

        // One third of the row height sets both the icon size and its inset. For a 90 px row the
        // offset is 30, so the icon is a 30 by 30 square, 30 px in from the swiped edge and
        // centred vertically.
        final float iconOffset = ((itemView.getBottom() - itemView.getTop()) / 3.0f);

        final Paint p = new Paint();
        p.setColor(ContextCompat.getColor(SelectLocationActivity.this, R.color.map_locations_swipe_background));
        final Bitmap icon =
            BitmapFactory.decodeResource(SelectLocationActivity.this.getResources(), R.drawable.ic_delete);

        // A positive dX is a swipe to the right. The background then fills from the row's left
        // edge to dX and the icon sits on the left. Otherwise the background covers the last |dX|
        // pixels on the right and the icon sits on the right.
        if (dX > 0) {
          final RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
          c.drawRect(background, p);

          final RectF iconDest =
              new RectF(itemView.getLeft() + iconOffset, itemView.getTop() + iconOffset, itemView.getLeft() +
                  (2 * iconOffset), itemView.getBottom() - iconOffset);
          c.drawBitmap(icon, null, iconDest, p);
        } else {
          final RectF background =
              new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
          c.drawRect(background, p);

          final RectF iconDest =
              new RectF(itemView.getRight() - (2 * iconOffset), itemView.getTop() + iconOffset,
                  itemView.getRight() - iconOffset, itemView.getBottom() - iconOffset);
          c.drawBitmap(icon, null, iconDest, p);
        }
      }

      // The default drawing runs after the background, so the row is drawn on top of it, shifted
      // by dX, and the background shows only in the uncovered strip.
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    // Removes the swiped model from the personal list, saves the changed list through the
    // configuration, and rebuilds the list with no filter, whatever text the search field holds.
    @Override public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int swipeDir) {
      if (viewHolder instanceof LocationsAdapter.LocationViewHolder) {
        final LocationModel model = ((LocationsAdapter.LocationViewHolder) viewHolder).model;

        personalLocationListComplete.remove(model);

        ((AppContext) getApplicationContext()).getConfiguration().setPersonalLocationList(
            (AppContext) getApplicationContext(), personalLocationListComplete);
        updateList("");
      }
    }
  };

  /**
   * Orders locations by title. A null title sorts before any non-null one, and two nulls are
   * equal. Other titles use String.compareTo, which is case-sensitive, so "Zelt" comes before
   * "arena" because upper-case letters have lower char values.
   */
  private Comparator<LocationModel> comparatorLocationModel = new Comparator<LocationModel>() {
    @Override public int compare(final LocationModel lhs, final LocationModel rhs) {
      if (lhs.getTitle() == null) {
        return rhs.getTitle() == null ? 0 : -1;
      } else if (rhs.getTitle() == null) {
        return 1;
      } else {
        return lhs.getTitle().equals(rhs.getTitle()) ? 0 : lhs.getTitle().compareTo(rhs.getTitle());
      }
    }
  };
}
