// Stand-in for Google Play services' LocationServices: entry points to the location stand-ins,
// which pass on the platform LocationManager's GPS fixes.
package com.google.android.gms.location;

import android.content.Context;
import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    // The application's LocationManager, so every caller shares one (Robolectric keeps state per instance).
    static android.location.LocationManager locationManager(Context context) {
        Context app = context.getApplicationContext();
        return (android.location.LocationManager) (app != null ? app : context)
                .getSystemService(Context.LOCATION_SERVICE);
    }
}
