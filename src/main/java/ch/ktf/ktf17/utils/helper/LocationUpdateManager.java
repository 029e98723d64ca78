/*
 * Wraps a Google Play services fused location client as a process-wide singleton that sends
 * high-accuracy position updates to one registered callback and caches the latest fix. init must
 * run before getInstance, and the constructor starts connecting asynchronously.
 * startLocationUpdate first asks for fine location permission through Dexter. If permission
 * arrives before the connection, a pending flag lets onConnected replay the start. Each update
 * lands in onLocationChanged, which stores it and forwards it.
 */
package ch.ktf.ktf17.utils.helper;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.EmptyPermissionListener;

public class LocationUpdateManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "LocationUpdateManager";

    /**
     * Values are milliseconds as LocationRequest expects: updates are wanted every 500 ms but may
     * arrive as often as every 100 ms.
     */
    private static final int LOCATION_INTERVAL = 500;
    private static final int LOCATION_FASTEST_INTERVAL = 100;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set when permission was granted before the client connected, so onConnected knows to start
     * updates.
     */
    private boolean mStartRequest;
    private Location mCurrentLocation;
    private LocationRequest mLocationRequest;
    private LocationUpdateCallback callback;

    private static volatile LocationUpdateManager mInstance;

    /**
     * Each call builds and connects a new manager and client, replacing the stored instance.
     */
    public static LocationUpdateManager init(Context context) {
        mInstance = new LocationUpdateManager(context);
        return mInstance;
    }

    public static LocationUpdateManager getInstance() {
        if (mInstance == null)
            throw new IllegalStateException("LocationManager not initialized. Call init first!");
        return mInstance;
    }

    public LocationUpdateManager(Context context) {
        // Uses the application context so the client does not keep a reference to an activity
        // passed in.
        mGoogleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
        mStartRequest = false;
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(LOCATION_INTERVAL);
        mLocationRequest.setFastestInterval(LOCATION_FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public boolean isLocationTrackingEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // A missing setting leaves locationMode at 0, which equals LOCATION_MODE_OFF, so
            // tracking is reported as disabled.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Before KitKat, tracking counts as enabled when the allowed location provider list is
            // non-empty.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Null until the first update arrives.
     */
    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public void setCallback(LocationUpdateCallback callback) {
        this.callback = callback;
    }

    public void removeCallback() {
        this.callback = null;
    }

    public void startLocationUpdate() {
        Log.i(TAG, "Start location update");
        // Skips the call while another Dexter permission request is in progress, so a second start
        // is dropped rather than queued.
        if (!Dexter.isRequestOngoing()) {
            Dexter.checkPermission(new EmptyPermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    if (mGoogleApiClient.isConnected()) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, LocationUpdateManager.this);
                    } else {
                        // Requesting updates needs a connected client; the flag defers the request
                        // to onConnected.
                        mStartRequest = true;
                    }
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    super.onPermissionDenied(response);
                    Log.i(TAG, "Location permission denied");
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    // Continues straight to the system permission dialog without showing any
                    // explanation.
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    public void stopLocationUpdate() {
        Log.i(TAG, "Stop location update");
        // Removing updates needs a connected client; when disconnected nothing is removed.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "Connection successfull");
        if (mStartRequest) {
            mStartRequest = false;
            // Re-runs the whole start path, including the permission check, now that the client is
            // connected.
            startLocationUpdate();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "Connection failed - " + connectionResult.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i(TAG, "Location updated");
        mCurrentLocation = location;
        // Only the most recently set callback receives updates; without one, the location is still
        // cached.
        if(callback != null) {
            callback.onLocationChanged(location);
        }
    }

    public interface LocationUpdateCallback {
        void onLocationChanged(Location location);
    }

}
