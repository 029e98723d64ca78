/*
 * Stand-in for Google Play services location: the fused provider hands on to the platform's
 * LocationManager (GPS and network providers), delivering fixes on the main thread.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final GoogleApiClient.Api API = new GoogleApiClient.Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> platformListeners = new HashMap<>();

        @SuppressLint("MissingPermission")
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            platformListeners.put(listener, platformListener);
            LocationManager manager = client.getLocationManager();
            // Only the fastest interval reaches the platform GPS and network providers here, with
            // no minimum distance; the request's interval and priority are ignored, unlike in the
            // fused provider of Play services.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, request.getFastestInterval(), 0, platformListener, Looper.getMainLooper());
                }
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener = platformListeners.remove(listener);
            if (platformListener != null) {
                client.getLocationManager().removeUpdates(platformListener);
            }
        }
    }
}
