// Stand-in for Google Play services' LocationResult: carries the fix the platform handed on.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {
    /**
     * Holds one fix, not a list.
     */
    private final Location location;

    private LocationResult(Location location) {
        this.location = location;
    }

    static LocationResult create(Location location) {
        return new LocationResult(location);
    }

    public Location getLastLocation() {
        return location;
    }
}
