/*
 * Tests the map screen under Robolectric with native graphics, so the map image really draws and
 * can report that it is ready. Each test opens the map from the main menu, answers the permission
 * screen, then drives the map with simulated GPS fixes, accelerometer and magnetometer events,
 * touches and dialog buttons. The map's animations follow the wall clock, so the helpers draw
 * frames while both sleeping in real time and idling the main looper. Locations are looked up by
 * title in the app configuration, which is also where personal locations are checked after they
 * are named, deleted or reloaded on a fresh start.
 */
package ch.ktf.ktf17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.app.AlertDialog;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ch.ktf.ktf17.activities.map.MapActivity;
import ch.ktf.ktf17.activities.map.SelectLocationActivity;
import ch.ktf.ktf17.models.location.LocationModel;
import ch.ktf.ktf17.utils.AppContext;
import ch.ktf.ktf17.utils.views.MapView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes drawing into a bitmap real, which the map image needs in order to
 * load and become ready.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest extends AppTest {

    /**
     * Controller of the map opened by openMap; tests use it to pause, resume and stop the activity
     * and so run its lifecycle callbacks.
     */
    private ActivityController<MapActivity> controller;

    /**
     * Runs before each test. It grants fine location so the map is not refused a fix, and it adds
     * an accelerometer and a magnetometer so the compass finds both sensors.
     */
    @Before
    public void grantLocationAndSensors() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /**
     * The application cast to AppContext, through which tests read the configuration and reset it.
     */
    private static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    /** Draws the view as the screen does on each frame; the map image loads and animates so. */
    private static void draw(View view) {
        // Width and height are at least 1 because createBitmap rejects a size of 0, which a view
        // has before layout.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Runs the map's frames for one and a half seconds; its animations go by the wall clock. */
    private static void frames(MapActivity map) throws Exception {
        MapView mapView = (MapView) map.findViewById(R.id.mapView);
        // Runs for 1500 ms of real time. Each pass draws one frame, advances the looper by 16 ms
        // and sleeps 16 ms, about one frame at 60 per second, so the looper clock and the wall
        // clock move together.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            draw(mapView);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
    }

    /** Opens the map from the main menu; the host answers Dexter's permission screen. */
    private MapActivity openMap() throws Exception {
        tap(startApp().findViewById(R.id.mainMap));
        // setup takes the map through create, start and resume, and the controller is kept for
        // later lifecycle calls.
        controller = Robolectric.buildActivity(MapActivity.class, nextStarted()).setup();
        final MapView mapView = (MapView) controller.get().findViewById(R.id.mapView);
        // The next started intent is the permission screen; it is built from the class named in
        // its component and set up so that it answers the request.
        Intent dexter = nextStarted();
        Robolectric.buildActivity(Class.forName(dexter.getComponent().getClassName()).asSubclass(Activity.class), dexter).setup();
        // Each poll draws the map again, because the image loads while it is drawn, until the map
        // reports that it is ready.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                draw(mapView);
                return mapView.isReady();
            }
        });
        return controller.get();
    }

    /** A position fix from the GPS, a second after the last one. */
    private static void fix(double latitude, double longitude) {
        // The looper clock moves a second ahead before each fix is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both the wall time and the elapsed realtime are set, so the fix carries a current
        // timestamp on each clock.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to the registered listeners, and idling then runs the
        // work they posted.
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Finds a configured location by exact title and fails with the title if none matches; if
     * titles repeat, the first one in the map's iteration order is returned.
     */
    private static LocationModel location(String title) {
        for (LocationModel location : app().getConfiguration().getLocationMap().values()) {
            if (location.getTitle().equals(title)) {
                return location;
            }
        }
        throw new AssertionError(title);
    }

    private static PointF center(MapActivity map) {
        return ((MapView) map.findViewById(R.id.mapView)).getCenter();
    }

    /**
     * The center may differ from the point by up to 2 on each axis, which leaves room for where an
     * animation stops and for rounding.
     */
    private static void assertCenteredOn(MapActivity map, PointF point) {
        assertEquals(point.x, center(map).x, 2);
        assertEquals(point.y, center(map).y, 2);
    }

    /** The phone held flat, the magnetic field as its sensor reads it. */
    private static void sense(float magneticX, float magneticY) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Gravity only along z means the phone lies flat, so the heading follows the x and y of
        // the field alone; the 200 ms idle afterwards lets the readings reach the views.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0, 0, 9.81f}).build(), gravity);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{magneticX, magneticY, -40}).build(), magnetic);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void aTappedMarkerShowsItsNameDistanceAndNeedleUntilTheOverlayIsTapped() throws Exception {
        final MapActivity map = openMap();
        MapView mapView = (MapView) map.findViewById(R.id.mapView);
        assertEquals(View.GONE, map.findViewById(R.id.mapProgressbar).getVisibility());
        // The marker's map point is converted to view coordinates so that the touch lands on it.
        PointF marker = mapView.sourceToViewCoord(location("Sanität").getMapPoint());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot 50 ms apart make a tap rather than a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, marker.x, marker.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, marker.x, marker.y, 0));
        final View overlay = map.findViewById(R.id.locationTrackerOverlay);
        // The frames let the overlay slide in, and a translation of 0 means it is fully shown.
        frames(map);
        assertEquals("Sanität", ((TextView) map.findViewById(R.id.locationTrackerName)).getText().toString());
        assertEquals(0f, overlay.getTranslationY(), 0.1);
        View needle = map.findViewById(R.id.locationTrackerNeedle);
        // With no sensor reading yet the needle is invisible; it shows once the sensors have
        // reported.
        assertEquals(View.INVISIBLE, needle.getVisibility());
        fix(47.2700, 8.3400);
        assertEquals("375 m", ((TextView) map.findViewById(R.id.locationTrackerDistance)).getText().toString());

        // Facing magnetic north, the needle turns by the target's bearing less the declination.
        sense(0, 30);
        assertEquals(View.VISIBLE, needle.getVisibility());
        float[] bearing = new float[2];
        PointF target = location("Sanität").getLocation();
        // distanceBetween writes the distance into bearing[0] and the initial bearing in degrees
        // from true north into bearing[1]; the target's x and y are used as latitude and
        // longitude.
        Location.distanceBetween(47.2700, 8.3400, target.x, target.y, bearing);
        // GeomagneticField gives the declination for this place and moment at altitude 0, with
        // east counted as positive.
        float declination = new GeomagneticField(47.27f, 8.34f, 0, System.currentTimeMillis()).getDeclination();
        // For example, a bearing of 120 degrees with a declination of 3 degrees expects a rotation
        // of about 117, within half a degree.
        assertEquals(bearing[1] - declination, needle.getRotation(), 0.5);
        float facingNorth = needle.getRotation();
        // Pausing and resuming unregisters the sensor listeners and registers them again, so the
        // next reading shows that the compass still works afterwards.
        controller.pause().resume();
        sense(30, 0);
        // A field along x means a quarter turn from magnetic north. Adding 360 before the
        // remainder keeps a negative difference in range, for example -270 + 360 = 90.
        assertEquals(90, (needle.getRotation() - facingNorth + 360) % 360, 0.5);

        // Tapping the overlay hides it, and a positive translation shows it has slid away from its
        // shown place.
        overlay.performClick();
        frames(map);
        assertTrue(overlay.getTranslationY() > 0);
        // Once the overlay is hidden, a new fix must not move the needle, so its rotation has to
        // stay exactly the same.
        float hidden = needle.getRotation();
        fix(47.2800, 8.3300);
        assertEquals(hidden, needle.getRotation(), 0);
    }

    @Test
    public void theCurrentLocationButtonZoomsToTheFixOrSaysWhyNot() throws Exception {
        MapActivity map = openMap();
        // With no fix yet, the button shows a message instead of moving the map.
        map.findViewById(R.id.mapCurrentLocation).performClick();
        assertEquals("Ihre Position ist noch nicht bekannt.", dialogMessage());
        // This fix lies outside the map and gives the second message; after the next fix the map
        // must center on the Festzelt location's map point.
        fix(47.3500, 8.3000);
        map.findViewById(R.id.mapCurrentLocation).performClick();
        assertEquals("Ihre Position liegt ausserhalb der Karte.", dialogMessage());
        fix(47.2800, 8.3400);
        map.findViewById(R.id.mapCurrentLocation).performClick();
        frames(map);
        assertCenteredOn(map, location("Festzelt").getMapPoint());

        LocationManager manager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // After pause and stop no GPS request is left, so location updates end once the map is no
        // longer shown.
        controller.pause().stop();
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void theCompassListensToTheSensorsWhileTheMapShows() throws Exception {
        MapActivity map = openMap();
        SensorManager sensors = (SensorManager) map.getSystemService(Context.SENSOR_SERVICE);
        // The activity itself is the listener: it is registered for both sensors while resumed and
        // for neither after a pause.
        assertTrue(shadowOf(sensors).hasListener(map, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
        assertTrue(shadowOf(sensors).hasListener(map, sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)));
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(map));
    }

    /**
     * Depth-first search that returns the first view of the given type, the starting view
     * included, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the naming dialog, types the name into its first EditText and confirms; idling then
     * runs the work the confirm posted.
     */
    private static void nameLocation(MapActivity map, String name) {
        map.findViewById(R.id.mapSetLocation).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNamedPersonalLocationIsKeptAcrossStartsAndAnEmptyNameIsRefused() throws Exception {
        MapActivity map = openMap();
        fix(47.2750, 8.3450);
        // An empty name is refused with a toast, the dialog stays open and nothing is saved.
        nameLocation(map, "");
        assertEquals("Bitte geben Sie einen Namen ein.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app().getConfiguration().getPersonalLocationList().isEmpty());
        nameLocation(map, "Treffpunkt");
        assertEquals("Treffpunkt", app().getConfiguration().getPersonalLocationList().get(0).getTitle());

        // Clearing the configuration and starting again makes the app load it anew, so the name
        // must have been kept beyond memory.
        app().setConfiguration(null);
        startApp();
        assertEquals("Treffpunkt", app().getConfiguration().getPersonalLocationList().get(0).getTitle());
    }

    @Test
    public void theLocationListZoomsToTheChosenLocationAndASwipeDeletesAPersonalOne() throws Exception {
        MapActivity map = openMap();
        fix(47.2750, 8.3450);
        nameLocation(map, "Treffpunkt");

        map.findViewById(R.id.mapLocations).performClick();
        Intent request = nextStarted();
        SelectLocationActivity list = launch(request, SelectLocationActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mapLocationsRecyclerView);
        // Personal locations come first under their own header, then all locations; each header
        // counts as a row in the texts.
        assertEquals(Arrays.asList("Meine Orte", "Treffpunkt", "Alle Orte", "Festzelt", "Rasen 1", "Sanität", "Turnhalle Bachmatten"), listTexts(rows));
        // A header row is not a choice, so tapping it leaves the list open.
        tapRow(rows, "Alle Orte");
        assertFalse(list.isFinishing());
        ((EditText) list.findViewById(R.id.mapLocationSearch)).setText("ras");
        assertEquals(Arrays.asList("Alle Orte", "Rasen 1"), listTexts(rows));
        tapRow(rows, "Rasen 1");
        // The list's result is passed back to the map by hand because the two activities were
        // built apart.
        shadowOf(map).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        frames(map);
        assertCenteredOn(map, location("Rasen 1").getMapPoint());

        map.findViewById(R.id.mapLocations).performClick();
        request = nextStarted();
        list = launch(request, SelectLocationActivity.class);
        rows = (RecyclerView) list.findViewById(R.id.mapLocationsRecyclerView);
        // The private swipeCallback field is read by reflection and called directly instead of
        // performing a swipe gesture.
        Field swipe = SelectLocationActivity.class.getDeclaredField("swipeCallback");
        swipe.setAccessible(true);
        // Row 1 is the personal location, just below its header.
        View row = rows(rows).get(1);
        ((ItemTouchHelper.SimpleCallback) swipe.get(list)).onSwiped(rows.getChildViewHolder(row), ItemTouchHelper.LEFT);
        // Deleting the only personal location also removes its header.
        assertEquals(Arrays.asList("Alle Orte", "Festzelt", "Rasen 1", "Sanität", "Turnhalle Bachmatten"), listTexts(rows));
        // Going back returns the list's result; once the map receives it, the configuration holds
        // no personal location.
        list.onBackPressed();
        shadowOf(map).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(app().getConfiguration().getPersonalLocationList().isEmpty());
    }

    @Test
    public void withoutTheLocationsTheFacilitiesAreListedAndSearched() throws Exception {
        // With locations.json gone, the list is built from the served anlagen.json, and only the
        // entry that has a name is listed.
        assertTrue(new File(folder.getRoot(), "data/locations.json").delete());
        serve("anlagen.json", "{\"anlagen\": [{\"anlageId\": 20, \"name\": \"Rasen 1\", \"latitude\": 47.276, \"longitude\": 8.35}, "
                + "{\"anlageId\": 22, \"latitude\": 47.27, \"longitude\": 8.35}, {\"anlageId\": 23, \"latitude\": 47.27, \"longitude\": 8.34}]}");
        openMap().findViewById(R.id.mapLocations).performClick();
        SelectLocationActivity list = launch(nextStarted(), SelectLocationActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mapLocationsRecyclerView);
        assertEquals(Arrays.asList("Alle Orte", "Rasen 1"), listTexts(rows));
        ((EditText) list.findViewById(R.id.mapLocationSearch)).setText("ras");
        // The single entry already matches the search, so the filtered list stays the same.
        assertEquals(Arrays.asList("Alle Orte", "Rasen 1"), listTexts(rows));
    }
}
