/*
 * Holds one map location built from one of four sources: a location JSON object, a competition
 * JSON object, a bare map point, a user position, or a section header title. Latitude and
 * longitude are converted on demand to a PointF or to Swiss grid coordinates. The map point is
 * kept as two floats and rebuilt as a new PointF on every read. Fields a constructor does not set
 * keep their defaults, including the standard icon.
 */
package ch.ktf.ktf17.models.location;

import android.content.Context;
import android.graphics.PointF;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.utils.helper.SwissGridHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationModel implements Serializable {

    private int id;
    /**
     * Default icon, kept by the map-point and header constructors; the other constructors replace
     * it.
     */
    private int icon = R.drawable.ic_location_standard;
    private String title;
    private double latitude;
    private double longitude;
    /**
     * Stored as two floats instead of a PointF so the object stays serializable; PointF is
     * Parcelable, not Serializable.
     */
    private float mapPointX;
    private float mapPointY;
    private boolean isSectionHeader;
    private boolean isPersonalLocation;

    /**
     * The constructor is used to create a location model for the location model and the
     * competition (parts) model.
     *
     * @param context     {@link Context}
     * @param json        {@link JSONObject}
     * @param isLocation  boolean if call is for location model or competition/parts model
     */
    public LocationModel(Context context, JSONObject json, boolean isLocation) {
        try {
            // The two JSON shapes differ in key names and in how coordinates are encoded: numbers
            // here, strings in the competition branch.
            if (isLocation) {
                if (json.has("id") && !json.isNull("id")) {
                    id = json.getInt("id");
                }

                if (json.has("location") && !json.isNull("location")) {
                    title = json.getString("location");
                }

                if (json.has("icon") && !json.isNull("icon")) {
                    // Resolves the drawable named ic_ plus the JSON value; if no such drawable
                    // exists, getIdentifier returns 0 and that replaces the default icon.
                    icon = context.getResources().getIdentifier("ic_" + json.getString("icon"), "drawable", context.getPackageName());
                }

                if (json.has("latitude") && !json.isNull("latitude")) {
                    latitude = json.getDouble("latitude");
                }

                if (json.has("longitude") && !json.isNull("longitude")) {
                    longitude = json.getDouble("longitude");
                }
            } else {
                if (json.has("anlageId") && !json.isNull("anlageId")) {
                    id = json.getInt("anlageId");
                }

                if (json.has("name") && !json.isNull("name")) {
                    title = json.getString("name");
                }

                if (json.has("latitude") && !json.isNull("latitude")) {
                    // Coordinates arrive as strings in this shape; a non-numeric string throws
                    // NumberFormatException, which the JSONException handler does not catch, so it
                    // reaches the caller.
                    latitude = Double.parseDouble(json.getString("latitude"));
                }

                if (json.has("longitude") && !json.isNull("longitude")) {
                    longitude = Double.parseDouble(json.getString("longitude"));
                }

                // Set after parsing, so competition entries get this icon whatever the JSON holds.
                icon = R.drawable.ic_location_competition;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor is used to create a location model for the map overview.
     *
     * @param mapPoint   {@link PointF}
     */
    public LocationModel(PointF mapPoint) {
        this.mapPointX = mapPoint.x;
        this.mapPointY = mapPoint.y;
    }

    public LocationModel(String title, double latitude, double longitude, boolean isPersonalLocation) {
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isPersonalLocation = isPersonalLocation;
        this.icon = R.drawable.ic_location_own;
    }

    /**
     * The constructor is used to create a location model for the location section header.
     *
     * @param isSectionHeader   boolean
     * @param title             String
     */
    public LocationModel(boolean isSectionHeader, String title) {
        this.isSectionHeader = isSectionHeader;
        this.title = title;
    }

    // Getters and Setters

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Latitude goes into x and longitude into y, narrowed to float precision.
     */
    public PointF getLocation() {
        return new PointF((float) latitude, (float) longitude);
    }

    /**
     * Computed on every call from the current latitude and longitude; nothing is cached.
     */
    public SwissGridCoordinate getSwissGridCoordinates() {
        return SwissGridHelper.convertToSwissGrid(latitude, longitude);
    }

    public PointF getMapPoint() {
        return new PointF(mapPointX, mapPointY);
    }

    public void setMapPoint(PointF mapPoint) {
        this.mapPointX = mapPoint.x;
        this.mapPointY = mapPoint.y;
    }

    public boolean isSectionHeader() {
        return isSectionHeader;
    }

    public boolean isPersonalLocation() {
        return isPersonalLocation;
    }
}
