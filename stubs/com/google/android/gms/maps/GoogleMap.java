// Stand-in for the Google Maps SDK's GoogleMap: keeps markers, camera and listeners;
// tapMap/tapMarker/tapMyLocationButton are where a renderer's touches would arrive.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int nextId;
    private CameraUpdate camera;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClick;
    private OnMarkerClickListener markerClick;
    private OnMyLocationButtonClickListener myLocationClick;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker("m" + nextId++, options, markers);
        markers.add(m);
        return m;
    }

    /**
     * Sets the camera at once with no animation, where the SDK moves it over time.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void clear() {
        markers.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClick = l;
    }

    /**
     * Fires on the next main-looper turn, not after the map has rendered as in the SDK.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback cb) {
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                cb.onMapLoaded();
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClick = l;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) {
        myLocationClick = l;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public CameraUpdate getCamera() {
        return camera;
    }

    public void tapMap(LatLng point) {
        if (mapClick != null) mapClick.onMapClick(point);
    }

    /**
     * A false result triggers no default camera move or info window here, unlike the SDK.
     */
    public boolean tapMarker(Marker m) {
        return markerClick != null && markerClick.onMarkerClick(m);
    }

    public boolean tapMyLocationButton() {
        return myLocationClick != null && myLocationClick.onMyLocationButtonClick();
    }
}
