// Stand-in for Google Play services' FusedLocationProviderApi (GoogleApiClient style): forwards GPS_PROVIDER fixes.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return LocationServices.locationManager(client.getContext())
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener platform = new android.location.LocationListener() {
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        registered.put(listener, platform);
        // Only the request's interval is passed on, and only GPS_PROVIDER fixes arrive; the
        // library also honours priority and smallest displacement and fuses several sources.
        LocationServices.locationManager(client.getContext()).requestLocationUpdates(
                LocationManager.GPS_PROVIDER, request.getInterval(), 0, platform, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform = registered.remove(listener);
        if (platform != null) LocationServices.locationManager(client.getContext()).removeUpdates(platform);
    }
}
