// Stand-in for the Google Maps SDK's Marker: a point on a GoogleMap stand-in's marker list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final String id;
    private final LatLng position;
    private final List<Marker> owner;
    private BitmapDescriptor icon;
    private Object tag;

    // Created by GoogleMap.addMarker; owner is the map's marker list.
    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        owner.remove(this);
    }
}
