// Stand-in for Google Play services' FusedLocationProviderClient: forwards GPS_PROVIDER fixes as LocationResults.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    // Shared by all clients, so a callback can be removed through any client.
    private static final Map<LocationCallback, android.location.LocationListener> registered = new HashMap<>();
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = LocationServices.locationManager(context);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback,
            Looper looper) {
        removeLocationUpdates(callback);
        android.location.LocationListener platform = new android.location.LocationListener() {
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(location));
            }
        };
        registered.put(callback, platform);
        // Uses only the interval and GPS_PROVIDER fixes; the library honours priority and
        // displacement and fuses several sources.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, platform,
                looper != null ? looper : Looper.getMainLooper());
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener platform = registered.remove(callback);
        if (platform != null) manager.removeUpdates(platform);
        return Tasks.forResult(null);
    }

    public Task<Location> getLastLocation() {
        // Only GPS_PROVIDER's last fix, unlike the library's fused last location.
        return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }
}
