// Stand-in for the Google Maps SDK's LatLngBounds; the longitude span may cross the antimeridian (west > east).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // No check that south is at most north; the real constructor throws.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN, east = Double.NaN;

        public Builder include(LatLng p) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            double lng = p.longitude;
            if (Double.isNaN(west)) {
                west = east = lng;
            } else if (west <= east ? lng < west || lng > east : lng < west && lng > east) {
                // Degrees needed to reach lng by moving the west edge westward vs the east edge eastward.
                double growWest = ((west - lng) % 360 + 360) % 360;
                double growEast = ((lng - east) % 360 + 360) % 360;
                if (growWest < growEast) west = lng; else east = lng;
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
