// Stand-in for the Google Maps SDK's UiSettings: only stores the flags.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean mapToolbarEnabled, myLocationButtonEnabled, zoomControlsEnabled;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean on) {
        mapToolbarEnabled = on;
    }

    public void setMyLocationButtonEnabled(boolean on) {
        myLocationButtonEnabled = on;
    }

    public void setZoomControlsEnabled(boolean on) {
        zoomControlsEnabled = on;
    }
}
