/*
 * Shows a fixed map image of a rectangular area, places the configured and personal locations on
 * it as pixel points, and marks the device position. Tapping a point opens a tracker panel with
 * the distance to it and a compass needle pointing at it. initMapView converts the two WGS84
 * corners to Swiss grid once, and setLocationsOnMap derives grid-units-per-pixel factors that
 * every later conversion reuses, so both must run before any point is placed. Location callbacks
 * update the fix, the magnetic declination and the marker; accelerometer and magnetometer events
 * update the heading; a Handler loop combines the bearing and heading to turn the needle. The
 * flags trackerIsAnimating, updateTracker and cancelNeedleUpdate coordinate the panel slides and
 * the needle loop across the lifecycle.
 */
package ch.ktf.ktf17.activities.map;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.models.location.LocationModel;
import ch.ktf.ktf17.models.location.SwissGridCoordinate;
import ch.ktf.ktf17.utils.AppContext;
import ch.ktf.ktf17.utils.helper.DistanceHelper;
import ch.ktf.ktf17.utils.helper.LocationUpdateManager;
import ch.ktf.ktf17.utils.helper.SwissGridHelper;
import ch.ktf.ktf17.utils.views.MapView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Diese Activity funktioniert momentan mit festen Werten (Karte und Koordinaten).
 */
public class MapActivity extends BaseActionbarActivity implements LocationUpdateManager.LocationUpdateCallback, SensorEventListener, SubsamplingScaleImageView.OnImageEventListener {

    /**
     * Tag für Logs
     */
    private static final String TAG = "MapActivity";

    /**
     * Breite der Map in Pixel
     */
    private int mapSizeWidth;

    /**
     * Höhe der Map in Pixel
     */
    private int mapSizeHeight;

    /**
     * Koordinate Links oben (WGS84)
     */
    private static final PointF MAP_TOP_LEFT_COORDINATE = new PointF(47.285820f, 8.330360f);

    /**
     * Koordinate rechts unten (WGS84)
     */
    private static final PointF MAP_BOTTOM_RIGHT_COORDINATE = new PointF(47.265316f, 8.360510f);

    /**
     * Links oben SwissGridCoordinate
     */
    private SwissGridCoordinate mapTopLeftSwissGrid;

    /**
     * Rechts unten
     */
    private SwissGridCoordinate mapBottomRightSwissGrid;

    /**
     * Faktoren für die Umrechnung SwissGrid / Faktor -> Pixel
     */
    private double mapResizeFactorX;
    /**
     * The Y factor uses top minus bottom grid y because grid y is larger at the top edge while
     * image rows grow downward, which keeps the factor positive.
     */
    private double mapResizeFactorY;

    /**
     * Sensor
     */
    private SensorManager sensorManager;
    /**
     * The magnetometer and accelerometer (sensorGravity) readings are combined in onSensorChanged
     * to get the device azimuth.
     */
    private Sensor sensorMagnetic;
    private Sensor sensorGravity;

    /**
     * Map View
     */
    @Bind(R.id.mapView) MapView mapView;
    /**
     * Pixel position of the device in map image coordinates. It is null when the last fix lies
     * outside the corner box, and isLocationValid treats null as off the map.
     */
    private PointF currentMapPoint;

    /**
     * Last fix from LocationUpdateManager; null until the first callback arrives.
     */
    private Location currentLocation;

    /**
     * Last error dialog shown, kept so showErrorMessage can dismiss it before opening a new one.
     */
    private AlertDialog errorDialog;

    /**
     * Konstante um zu prüfen ob ein Clic auf einem Point Of Interest stattgefunden hat. Diese Zahl ist der offset in pixel
     */
    private final static int MAP_CLICK_OFFSET = 60;

    /**
     * Intent extra read in onCreate as a serialized LocationModel to zoom to on start.
     */
    public final static String START_LOCATION_KEY = "startLocation";

    //Result Extras
    public static final String RESULT_KEY_UPDATE_MAP = "updateMapKey";
    /**
     * Together with RESULT_KEY_UPDATE_MAP (a boolean), this LocationModel extra is read from the
     * result returned for REQ_CODE.
     */
    public static final String RESULT_KEY_SHOW_LOCATION = "locationToShowKey";

    //Creation constants
    private static final int REQ_CODE = 3211;
    /**
     * Low-resolution image the view shows while tiles of MAP_RESOURCE load.
     */
    private static final int MAP_PREVIEW_RESOURCE = R.drawable.map_preview;
    private static final int MAP_RESOURCE = R.drawable.map;

    /**
     * Configured locations followed by personal ones, each given a map point. It is rebuilt as a
     * new list on each setLocationsOnMap call and is scanned by the tap hit test.
     */
    private List<LocationModel> combinedLocations;

    //Preferred Location;
    private LocationModel pointToShowAtStart;

    @Bind(R.id.locationTrackerOverlay) RelativeLayout trackerOverlay;
    /**
     * Measured after layout by calculateTrackerHeight and 0 until then. A translationY equal to
     * this value means the panel is hidden below; 0 means it is fully shown.
     */
    private float trackerOverlayHeight;
    @Bind(R.id.locationTrackerName) TextView trackerName;
    @Bind(R.id.locationTrackerDistance) TextView trackerDistance;
    @Bind(R.id.locationTrackerNeedle) ImageView trackerNeedle;
    @Bind(R.id.mapProgressbar) RelativeLayout loadIndicator;
    /**
     * Created in onCreate, so updateTrackerNeedle runs on the main thread and may touch views.
     */
    private Handler updateTrackerNeedleHandler;
    /**
     * Target the panel currently shows, compared by reference in showTracker so tapping the same
     * marker again does nothing; null once hidden.
     */
    private LocationModel currentTrackerModel;

    /**
     * Target as a PointF holding latitude in x and longitude in y, used for distance and bearing.
     */
    private PointF currentSelectedLocation;
    /**
     * True while the panel has a target. It gates sensor processing, distance refresh on each fix,
     * and restarting the needle loop in onResume.
     */
    private boolean updateTracker = false;

    //Needle Rotation
    private boolean cancelNeedleUpdate = false;
    /**
     * Latest raw value arrays from sensor events, stored by reference; a heading is computed only
     * once both are set.
     */
    private float[] geomagnetic;
    private float[] gravity;
    /**
     * heading is the device azimuth in degrees from true north; bearing is the true-north bearing
     * to the target. The needle turns by their difference.
     */
    private float bearing;
    private float heading;
    /**
     * Built from the latest fix; heading is not updated until the first fix has produced it.
     */
    private GeomagneticField geoField;

    private static final float ALPHA = 0.5f;

    /**
     * Set by the animation listeners. While true, showTracker and hideTracker do nothing, so taps
     * during a slide are dropped.
     */
    private boolean trackerIsAnimating;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_maps);
    }

    /**
     * Nach dem Erstellen werden die Sensoren geholt und die Karte mit ihrem Klick-Listener initialisiert.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        //Setup Views
        ButterKnife.bind(this);

        // Must run before onStart, which fetches the manager instance.
        LocationUpdateManager.init(this);
        //Setup Sensor
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorGravity = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorMagnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        updateTrackerNeedleHandler = new Handler();

        //Map init
        initMapView(MAP_RESOURCE, MAP_PREVIEW_RESOURCE);

        //Init Point at current Start Point (nur wenn übergeben)
        if (getIntent().getExtras() != null) {
            // In onCreate the map is normally not ready yet, so zoomToPoint stores this target in
            // pointToShowAtStart and onReady applies it.
            LocationModel startLocation = (LocationModel) getIntent().getExtras().getSerializable(START_LOCATION_KEY);
            if (startLocation != null) {
                zoomToPoint(startLocation);
            }
        }

        //Init Tracker Size
        trackerOverlay.post(calculateTrackerHeight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results from the picker started in onOpenLocationClick are handled.
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            // When the picker changed locations, points are rebuilt and the view redrawn before
            // zooming, so the zoom target can use fresh map points.
            if (data.getBooleanExtra(RESULT_KEY_UPDATE_MAP, false)) {
                //Es werden neue locations gesetzt. Muss somit die konbinierte Liste gemacht werden.
                setLocationsOnMap(true);
            }

            //Zoom zu location
            LocationModel currentLocationToShow = (LocationModel) data.getSerializableExtra(RESULT_KEY_SHOW_LOCATION);
            // zoomToPoint ignores null, so a result without a location only refreshes the points.
            zoomToPoint(currentLocationToShow);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starting updates and registering this as callback here are reversed by the two calls in
        // onStop.
        LocationUpdateManager.getInstance().startLocationUpdate();
        LocationUpdateManager.getInstance().setCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The compass reads both sensors while the map shows; onPause detaches it again.
        sensorManager.registerListener(this, sensorGravity, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorMagnetic, SensorManager.SENSOR_DELAY_UI);
        // onPause set cancelNeedleUpdate, which ended the loop, so an open tracker needs the loop
        // posted again.
        if (updateTracker) {
            startNeedleUpdate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes this listener from both sensors; the cancel flag makes the needle loop return at
        // its next run without reposting.
        sensorManager.unregisterListener(this);
        cancelNeedleUpdate = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        LocationUpdateManager.getInstance().stopLocationUpdate();
        LocationUpdateManager.getInstance().removeCallback();
    }

    /*
    MapView Callbacks
     */
    @Override
    public void onReady() {
        // The map finished its initial load, so the progress overlay is hidden.
        loadIndicator.setVisibility(View.GONE);

        // Applies a zoom requested before the map was ready, then clears it so it runs once.
        if (pointToShowAtStart != null) {
            zoomToPoint(pointToShowAtStart);
            pointToShowAtStart = null;
        }
    }

    /**
     * This and the following image events need no handling here.
     */
    @Override
    public void onImageLoaded() {

    }

    @Override
    public void onPreviewLoadError(Exception e) {

    }

    @Override
    public void onImageLoadError(Exception e) {

    }

    @Override
    public void onTileLoadError(Exception e) {

    }

    /*
    LocationUpdate Callbacks
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;

        // Built from the fix and the current time; it supplies the declination that
        // onSensorChanged adds to the magnetic azimuth.
        geoField = new GeomagneticField(
                (float) location.getLatitude(), (float) location.getLongitude(),
                (float) location.getAltitude(),
                System.currentTimeMillis()
        );

        if (updateTracker) {
            updateTrackerDistance();
        }

        // Outside the corner box, clearing currentMapPoint hides the marker and makes
        // isLocationValid report the position as off the map.
        if (!isLocationOnMap(location)) {
            //Zeige nichts an
            currentMapPoint = null;

            mapView.setCurrentLocation(null);
        } else {
            //Karte neu zeichnen und Position setzen
            SwissGridCoordinate coordinates = SwissGridHelper.convertToSwissGrid(location.getLatitude(), location.getLongitude());

            // x = (grid x − left grid x) / factorX and y = (top grid y − grid y) / factorY. With
            // factorX = 2 and a point 500 grid units right of the left edge, x = 250 pixels.
            currentMapPoint = new PointF((float) ((coordinates.x - mapTopLeftSwissGrid.x) / mapResizeFactorX),
                    (float) ((mapTopLeftSwissGrid.y - coordinates.y) / mapResizeFactorY));

            mapView.setCurrentLocation(currentMapPoint);
        }
    }

    /*
    Sensor Callbacks
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE ) {
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor events are ignored while no tracker target is open.
        if (updateTracker) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                gravity = event.values;
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = event.values;
            }

            if (gravity != null && geomagnetic != null) {
                float R [] = new float[9];
                float I [] = new float[9];

                // getRotationMatrix returns false when it cannot build a matrix from the two
                // vectors; heading then keeps its last value.
                boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);

                if (success) {
                    float orientation [] = new float[3];
                    SensorManager.getOrientation(R, orientation);

                    // Azimuth is in radians from magnetic north.
                    float azimuth = orientation[0]; // orientation contains: azimuth, pitch and roll

                    if (geoField != null) {
                        // Adding the declination gives degrees from true north, the reference
                        // Location.bearingTo uses. For example, azimuth 0.5 rad ≈ 28.6° plus
                        // declination 2.5° gives a heading of about 31.1°.
                        heading = (float) Math.toDegrees(azimuth) + geoField.getDeclination();
                    }
                }
            }
        }
    }



    /**
     * Initialisation der Map. Benötigt die Id der Ressource im Drawable
     *
     * @param mapResource
     */

    private void initMapView(int mapResource, int mapPreviewResource) {
        //Initiales setzen der Bildgrösse
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        // Only the dimensions are decoded, without allocating pixels for the large map; the size
        // feeds the scale factors and the tiled image source.
        dimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), mapResource, dimensions);
        mapSizeHeight = dimensions.outHeight;
        mapSizeWidth = dimensions.outWidth;

        //Berechnen der Swiss Koordinaten
        mapTopLeftSwissGrid = SwissGridHelper.convertToSwissGrid(MAP_TOP_LEFT_COORDINATE.x, MAP_TOP_LEFT_COORDINATE.y);
        // The corner PointFs hold latitude in x and longitude in y, so they are passed as
        // (latitude, longitude).
        mapBottomRightSwissGrid = SwissGridHelper.convertToSwissGrid(MAP_BOTTOM_RIGHT_COORDINATE.x, MAP_BOTTOM_RIGHT_COORDINATE.y);

        //Konvertieren und Setzen der Locations
        setLocationsOnMap(false);

        //Create listener for interactions
        final GestureDetector gestureDetector = new GestureDetector(this, gestureListener);

        // Every touch goes to the gesture detector, which reports confirmed single taps to
        // gestureListener.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        //Set Image (mit Vorschaubild)
        mapView.setImage(ImageSource.resource(mapResource).dimensions(mapSizeWidth, mapSizeHeight),
                ImageSource.resource(mapPreviewResource));
        // Tiles are decoded at a density of at least 320 dpi.
        mapView.setMinimumTileDpi(320);
        // At minimum zoom the image fills the view in both directions, cropping the overflow.
        mapView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        // Registers this activity for onReady and the image load events.
        mapView.setOnImageEventListener(this);
    }

    /**
     * Recomputes the factors, rebuilds combinedLocations, and writes each location's pixel point
     * into the model object itself. invalidate asks for a redraw, which only happens if the view
     * is ready.
     */
    private void setLocationsOnMap(boolean invalidate) {
        //Berechnen der Resizefaktoren
        mapResizeFactorX = (mapBottomRightSwissGrid.x - mapTopLeftSwissGrid.x) / mapSizeWidth;
        // Example: a grid x span of 2300 across a 4600-pixel-wide image gives factorX = 0.5 grid
        // units per pixel.
        mapResizeFactorY = (mapTopLeftSwissGrid.y - mapBottomRightSwissGrid.y) / mapSizeHeight;

        combinedLocations = new ArrayList<>();
        // The values of the configured location map are copied into a list before adding; personal
        // locations follow them.
        combinedLocations.addAll(new ArrayList<LocationModel>(((AppContext) getApplication()).getConfiguration().getLocationMap().values()));
        combinedLocations.addAll(((AppContext) getApplication()).getConfiguration().getPersonalLocationList());


        //Konvertieren aller Locations
        for (LocationModel location : combinedLocations) {
            //Konvertieren in SwissGrid
            SwissGridCoordinate coordinates = location.getSwissGridCoordinates();

            //Berechnen in Map Pixel
            location.setMapPoint(new PointF((float) ((coordinates.x - mapTopLeftSwissGrid.x) / mapResizeFactorX),
                    (float) ((mapTopLeftSwissGrid.y - coordinates.y) / mapResizeFactorY)));
        }

        //Setzen der konvertierten Koordinaten
        mapView.setLocations(combinedLocations);

        // Before the map is ready there is nothing to redraw, so the invalidate request is
        // skipped.
        if (invalidate) {
            if (mapView.isReady()) {
                mapView.invalidate();
            }
        }
    }

    /**
     * Applies the same factors and formula as setLocationsOnMap to a single location, used by
     * zoomToPoint when that location has no computed point yet.
     */
    private void setLocationMapPoint(LocationModel location) {
        //Berechnen der Resizefaktoren
        mapResizeFactorX = (mapBottomRightSwissGrid.x - mapTopLeftSwissGrid.x) / mapSizeWidth;
        mapResizeFactorY = (mapTopLeftSwissGrid.y - mapBottomRightSwissGrid.y) / mapSizeHeight;

        //Konvertieren in SwissGrid
        SwissGridCoordinate coordinates = location.getSwissGridCoordinates();

        //Berechnen in Map Pixel
        location.setMapPoint(new PointF((float) ((coordinates.x - mapTopLeftSwissGrid.x) / mapResizeFactorX),
                (float) ((mapTopLeftSwissGrid.y - coordinates.y) / mapResizeFactorY)));
    }


    /**
     * Gestureviewer der feststellen ob man auf einen POI geklickt hat. Wenn ja wird der Tracker für diesen POI angezeigt
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // GestureDetector reports a confirmed single tap only after the double-tap timeout passes,
        // so double taps do not open the tracker.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // check if user clicked on a POI marker
            if (mapView.isReady()) {
                float x = e.getX();
                float y = e.getY();


                // Each marker's source point is converted to view pixels, and a tap within 60
                // pixels of it on both axes counts as a hit. Each hit location is passed to
                // showTracker.
                for (LocationModel location : combinedLocations) {
                    float locationX, locationY;
                    PointF locationPos = mapView.sourceToViewCoord(location.getMapPoint());
                    locationX = locationPos.x;
                    locationY = locationPos.y;
                    if (x <= locationX + MAP_CLICK_OFFSET && x >= locationX - MAP_CLICK_OFFSET && y <= locationY + MAP_CLICK_OFFSET && y >= locationY - MAP_CLICK_OFFSET) {
                        trackClickEvent(location.getTitle());
                        showTracker(location);
                    }
                }
            }

            // The tap is reported as handled whether or not a marker was hit.
            return true;
        }
    };

    //Buttons
    @OnClick(R.id.mapLocations)
    public void onOpenLocationClick(View view) {
        // The picker's result comes back in onActivityResult under REQ_CODE.
        Intent intent = new Intent(this, SelectLocationActivity.class);
        startActivityForResult(intent, REQ_CODE);

        // The new screen slides up while this one stays in place.
        overridePendingTransition(R.anim.trans_slide_up, R.anim.trans_no_change);
        hideTracker();
    }

    @OnClick(R.id.mapCurrentLocation)
    public void onCurrentLocationClick(View view) {
        hideTracker();
        // isLocationValid shows the reason itself when there is no fix or the fix is off the map;
        // otherwise the device's pixel point is wrapped in a LocationModel and zoomed to.
        if (isLocationValid()) {
            //Zeigt die Karte an der reell gefundenen Position und verschiebt diese in die Mitte
            zoomToPoint(new LocationModel(currentMapPoint));
        }
    }

    @OnClick(R.id.mapSetLocation)
    public void onSetLocationClick(View view) {
        hideTracker();
        // The naming dialog only opens for a valid on-map fix.
        if (isLocationValid()) {
            //Setzt für den reell gefundenen Standort einen Namen
            showSetPositionDialog();
        }
    }

    @OnClick(R.id.locationTrackerOverlay)
    public void onOverlayClick(View view) {
        hideTracker();
    }

    /**
     * Zeigt den Tracker für die ausgewählte location an
     * @param location
     */
    private void showTracker(final LocationModel location) {
        // Two cases by translationY. Hidden: fill the data and slide up. With a height of 300,
        // translationY goes from 300 to 0. Otherwise, slide down first and refill and slide up
        // when that ends.
        if (!trackerIsAnimating && currentTrackerModel != location) {
            if (trackerOverlay.getTranslationY() == trackerOverlayHeight) {
                //Tracker ist schon unten
                fillTrackerData(location);

                //Animation starten
                trackerOverlay.animate()
                        .translationYBy(-trackerOverlayHeight)
                        .setListener(isRunningListener)
                        .start();
            } else {
                //Tracker ist nicht unten, deshalb wird er zuerst wieder unten verschoben und dann wieder angezeigt, mit den neuen Daten
                trackerOverlay.animate()
                        .translationYBy(trackerOverlayHeight)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // trackerIsAnimating stays true through both slides; the second
                                // slide's isRunningListener clears it at its end.
                                trackerIsAnimating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                fillTrackerData(location);

                                trackerOverlay.animate()
                                        .translationYBy(-trackerOverlayHeight)
                                        .setListener(isRunningListener)
                                        .start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
            }
        }
    }

    /**
     * Switches the panel to this target and restarts the needle loop; the distance text changes on
     * the next location fix.
     */
    private void fillTrackerData(LocationModel location) {
        currentTrackerModel = location;

        trackerName.setText(location.getTitle());
        currentSelectedLocation = location.getLocation();
        updateTracker = true;
        startNeedleUpdate();
    }

    private void startNeedleUpdate() {
        // One loop at a time: a pending run of an earlier target is dropped first.
        cancelNeedleUpdate = false;
        updateTrackerNeedleHandler.removeCallbacks(updateTrackerNeedle);
        updateTrackerNeedleHandler.post(updateTrackerNeedle);
    }

    /**
     * While a slide runs, nothing changes and the tracker stays open. Otherwise the panel slides
     * down only if fully shown, and the tracker state is cleared in both cases.
     */
    private void hideTracker() {
        if (!trackerIsAnimating) {
            if (trackerOverlay.getTranslationY() == 0) {
                trackerOverlay.animate()
                        .translationYBy(trackerOverlayHeight)
                        .setListener(isRunningListener)
                        .start();
            }

            updateTracker = false;
            cancelNeedleUpdate = true;
            currentTrackerModel = null;
        }
    }

    /**
     * The distance from DistanceHelper is formatted with grouping, so 12345 becomes "12,345" in an
     * English default locale, followed by the unit text from resources. Without a fix or target
     * the line is emptied and hidden.
     */
    private void updateTrackerDistance() {
        if (currentLocation != null && currentSelectedLocation != null) {
            int distance = DistanceHelper.measureDistance(new PointF((float) currentLocation.getLatitude(), (float) currentLocation.getLongitude()), currentSelectedLocation);
            DecimalFormat numberFormat = new DecimalFormat("#,###,###");

            String distText = numberFormat.format(distance) +" "+ getString(R.string.maps_distance);
            trackerDistance.setText(distText);
            trackerDistance.setVisibility(View.VISIBLE);
        } else {
            trackerDistance.setText("");
            trackerDistance.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by single slides: it marks the panel busy from the start to the end of the animation.
     */
    private Animator.AnimatorListener isRunningListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            trackerIsAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            trackerIsAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * The destination PointF carries latitude in x and longitude in y. Location.bearingTo returns
     * the initial bearing in degrees east of true north, in the range −180 to 180.
     */
    private float calculateBearing(Location current, PointF destination) {
        Location destinationLoc = new Location("");
        destinationLoc.setLatitude(destination.x);
        destinationLoc.setLongitude(destination.y);

        return currentLocation.bearingTo(destinationLoc);
    }

    /**
     * A missing fix is checked before an off-map fix, and each failure shows its own message, so
     * callers only test the result.
     */
    private boolean isLocationValid() {
        boolean valid = false;
        if (currentLocation == null) {
            showErrorMessage(getString(R.string.maps_no_location));
        } else if (currentMapPoint == null) {
            showErrorMessage(getString(R.string.maps_not_on_map_error));
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Zoomed zu einem gegebenen Punkt der Karte hin
     *
     * @param location Location Objekt zu welchem hingezommt werden soll.
     */
    private void zoomToPoint(LocationModel location) {
        // A null location is ignored. If the map is not ready, the target replaces any earlier
        // pending one and is applied in onReady.
        if (location != null) {
            if (!mapView.isReady()) {
                //Wenn der Kartenteil noch beschäftigt ist, wird das teil gespeichert und warten, bis die Karte bereit ist
                pointToShowAtStart = location;
            } else {
                //Teilt dem View den OverzoomPunkt mit.
                PointF point = location.getMapPoint();
                // A point of (0, 0) is treated as not yet computed, for example a LocationModel
                // that never went through setLocationsOnMap.
                if (point.x == 0 && point.y == 0) {
                    //Neu ausrechnen
                    this.setLocationMapPoint(location);
                    point = location.getMapPoint();
                }

                mapView.setLocationToHighlight(location);
                // Animates to scale 3 centred on the point over 800 ms with quadratic ease-out,
                // after telling the view which location to highlight.
                mapView.animateScaleAndCenter(3, location.getMapPoint()).withDuration(800).withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD).start();
            }
        }
    }

    /**
     * Überprüft ob die übergebene Location auf der Karte ist. Wenn Ja wird true zurück gegeben ansonsten false
     */
    private boolean isLocationOnMap(Location location) {
        // The top-left corner has the larger latitude and smaller longitude. For example, latitude
        // 47.27 and longitude 8.34 lie inside 47.2653–47.2858 and 8.3304–8.3605.
        return location.getLatitude() <= MAP_TOP_LEFT_COORDINATE.x && location.getLatitude() >= MAP_BOTTOM_RIGHT_COORDINATE.x
                && location.getLongitude() <= MAP_BOTTOM_RIGHT_COORDINATE.y && location.getLongitude() >= MAP_TOP_LEFT_COORDINATE.y;
    }

    /**
     * Speichern des Namens der Location
     *
     * @param name
     */
    private void saveCurrentLocation(String name) {
        // Validated again because the fix may have changed while the naming dialog was open.
        if (isLocationValid()) {
            double latitude = currentLocation.getLatitude();
            double longitude = currentLocation.getLongitude();

            //Hole Liste aktueller Positionen
            List<LocationModel> personalLocations = ((AppContext) getApplication()).getConfiguration().getPersonalLocationList();

            LocationModel newLocation = new LocationModel(name, latitude, longitude, true);

            // The new entry is appended to the list returned by the configuration;
            // setPersonalLocationList then stores the list.
            personalLocations.add(newLocation);

            //Speichern
            ((AppContext) getApplication()).getConfiguration().setPersonalLocationList((AppContext) getApplicationContext(), personalLocations);

            //Setzen
            setLocationsOnMap(true);

            //Zoom
            if (newLocation.getMapPoint() != null) {
                zoomToPoint(newLocation);
            }
        }
    }

    /**
     * Diese Methode gibt eine Zahl zwischen min und max zurück
     *
     * @param min
     * @param max
     * @return randomwert zwischen min und max
     */
    private static double randomInRange(double min, double max) {
        Random random = new Random();
        double range = max - min;

        double scaled = random.nextDouble() * range;
        double shifted = scaled + min;

        return shifted;
    }

    private void showSetPositionDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.maps_set_location_title));

        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.maps_set_location_message));

        // Set up the input
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are given in pixels: 10 left and right.
        lp.setMargins(10, 0, 10, 0);
        input.setLayoutParams(lp);

        alertDialog.setView(input);

        alertDialog.setPositiveButton(getString(R.string.maps_set_location_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An empty name shows a toast and reopens the dialog, so the user is asked again
                // until they enter a name or cancel.
                String locationName = input.getText().toString();

                //Prüfe ob Eintrag leer ist und allenfalls nochmal anzeigen
                if (locationName != null && !locationName.equals("")) {
                    saveCurrentLocation(locationName);
                } else {
                    Toast.makeText(MapActivity.this, getString(R.string.maps_set_location_error), Toast.LENGTH_LONG).show();
                    showSetPositionDialog();
                }
            }
        });

        alertDialog.setNegativeButton(getString(R.string.maps_set_location_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling saves nothing.
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Runs on the UI thread and dismisses the previous error dialog first, so at most one is
     * shown. The dialog cannot be cancelled by back or outside taps, only closed with OK.
     */
    private void showErrorMessage(final String message) {
        //Verhindern dass mehr als 1 Dialoge angezeigt werden
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (errorDialog != null) {
                    errorDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
                builder.setMessage(message)
                        .setCancelable(false)
                        .setIcon(0)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                        dialog.dismiss();
                                    }
                                });
                errorDialog = builder.create();
                errorDialog.show();
            }
        });
    }


    /**
     * Runnable welche aufgerufen wird um die Höhe des Trackerdialogs zu messen.
     */
    private Runnable calculateTrackerHeight = new Runnable() {
        // Posted to trackerOverlay from onCreate, so it runs after layout when the height is
        // known. Moving the panel down by its own height starts it hidden; until then the height
        // stays 0.
        @Override
        public void run() {
            //Messen
            trackerOverlayHeight = trackerOverlay.getHeight();

            //Verschieben
            trackerOverlay.setTranslationY(trackerOverlayHeight);
        }
    };

    /**
     * Turns the needle from where the phone points to the target, about ten times a second, until
     * cancelNeedleUpdate is set. It shows once a position fix exists.
     */
    private Runnable updateTrackerNeedle = new Runnable() {

        @Override
        public void run() {
            // When cancelled, the loop ends here without reposting.
            if (cancelNeedleUpdate) {
                return;
            }
            if (currentLocation != null && currentSelectedLocation != null) {
                bearing = calculateBearing(currentLocation, currentSelectedLocation);
                // Rotation is the bearing relative to where the phone points: a bearing of 90° and
                // a heading of 30° give 60° clockwise.
                trackerNeedle.setRotation(bearing - heading);
                trackerNeedle.setVisibility(View.VISIBLE);
            }
            // Reposted every 100 ms even without a fix, so the needle appears as soon as one
            // arrives.
            updateTrackerNeedleHandler.postDelayed(this, 100);
        }
    };
}
