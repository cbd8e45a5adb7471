/*
 * Shows a map of saved places. On every map-ready callback it sets the zoom and location controls
 * and toggles the no-location panel according to permission; on the first callback for a map it
 * draws each MarkerDao row as a labelled marker, fits the camera to them, and installs the click
 * listeners. A tap on the map inserts a new row and adds a marker for it, and a tap on a marker
 * opens MarkerClickDialogFragment with that marker and its row id. The map is kept in the static
 * googleMap so ParkingNoteDialogFragment can redraw it, and bounds grows with each added or
 * clicked marker to serve the "show all" menu action.
 */
package com.dorveren.route.finder;

import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.maps.render.InfoWindowRenderer;
import routes.MarkerClickDialogFragment;
import routes.MarkerDao;
import com.google.android.gms.location.FusedLocationProviderClient;

public class MyPlacesFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Static so other classes can reach the current map; onMapReady compares the incoming map with
     * it to tell a first draw from a repeat callback.
     */
    static GoogleMap googleMap;
    MapView mapView;
    LinearLayout noGpsView;
    /**
     * Camera target for the "show all" action; it stays null until a marker has been included, and
     * while it is null that action does nothing.
     */
    LatLngBounds bounds;
    /**
     * Collects every marker position; bounds is rebuilt from it after each inclusion, so the area
     * only grows until onMapReady creates a new builder.
     */
    LatLngBounds.Builder boundsBuilder;
    public SettingsClient settingsClient;
    private LocationSettingsRequest settingsRequest;
    private FusedLocationProviderClient locationClient;
    LocationRequest locationRequest;

    /**
     * Reads locationRequest, so createLocationRequest must run first, as it does in onCreateView;
     * the resulting request is what the location-button check sends.
     */
    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    private void createLocationRequest() {
        locationRequest = LocationRequest.create();

        // Ask for updates as often as possible, at high accuracy
        locationRequest.setInterval(2L);

        locationRequest.setFastestInterval(0L);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Acts only on request code 5464: a grant hides noGpsView, while a denial or an empty result
     * leaves the panel as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5464: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    noGpsView.setVisibility(View.GONE);
                }
                return;
            }
        }
    }

    /**
     * MapView lifecycle calls are forwarded first, then getMapAsync runs again so that onMapReady
     * refreshes the permission state and the panel each time the fragment resumes.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
        mapView.getMapAsync(this);
        // While MainActivity records an earlier denial, every resume runs a fresh permission check
        // through LocationPermissions.
        if (MainActivity.permissionDenied) {
            LocationPermissions locationPermissions = new LocationPermissions();
            locationPermissions.checkLocationPermission(getActivity());
        }
        MainActivity.menuOpened = false;
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * The MapView is destroyed along with the view rather than the fragment, because onCreateView
     * creates and initialises a new MapView each time.
     */
    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    public void requestLocationPermission() {
        LocationPermissions.requestPermission((AppCompatActivity) getActivity(), 5464, "android.permission.ACCESS_FINE_LOCATION", false);

    }

    /**
     * The popup is themed through a wrapper context; returning true consumes a handled item, and
     * false lets other items fall through.
     */
    public void showPopupMenu(View v1) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(),
                R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, v1);
        popup.getMenuInflater().inflate(R.menu.settings_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    // Clears the map's markers, then empties the table, using its own MarkerDao
                    // that is opened and closed around the reset.
                    case R.id.action_remove:
                        MarkerDao markerDao = new MarkerDao(MyPlacesFragment.this.getActivity());
                        markerDao.open();
                        googleMap.clear();
                        markerDao.resetTable();
                        markerDao.close();
                        return true;
                    case R.id.action_show_all:
                        if (bounds != null) {
                            // Padding of 100 px keeps the outermost markers away from the map
                            // edges.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                        }
                        return true;

                }
                return false;
            }
        });
        popup.show();
    }

    public void onMapReady(GoogleMap map) {
        // onCreateView and onResume both ask for the map; a map already drawn from the table only
        // has its location state refreshed.
        boolean drawn = map == googleMap;
        googleMap = map;
        UiSettings mapSettings = googleMap.getUiSettings();
        mapSettings.setZoomControlsEnabled(true);
        mapSettings.setMyLocationButtonEnabled(true);
        // With permission, the my-location layer is enabled and the panel hidden; without it, the
        // panel is shown, and tapping it asks for permission.
        if (MainActivity.hasLocationPermission()) {
            if (googleMap != null && noGpsView != null) {
                googleMap.setMyLocationEnabled(true);
                noGpsView.setVisibility(View.GONE);
            }
        } else {
            noGpsView.setVisibility(View.VISIBLE);
        }
        noGpsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLocationPermission();
            }
        });
        // Everything below runs once per map instance; a repeat callback would otherwise add every
        // marker and listener a second time.
        if (drawn)
            return;
        final MarkerDao markerDao;
        Bitmap clickedPlaceBmp;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Pressing the button checks the location settings so that disabled location can be
        // resolved; returning false keeps the map's default behaviour of centring on the user.
        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            public boolean onMyLocationButtonClick() {
                settingsClient.checkLocationSettings(settingsRequest).addOnSuccessListener(MyPlacesFragment.this.getActivity(), new OnSuccessListener<LocationSettingsResponse>() {

                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                    }
                }).addOnFailureListener(MyPlacesFragment.this.getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e2) {
                        // The cast expects every failure to be an ApiException. Status 6 opens a
                        // resolution dialog with result code 5115; 8502 shows a toast.
                        int statusCode = ((ApiException) e2).getStatusCode();
                        // 6: the user can fix the settings, 8502: they cannot be changed
                        switch (statusCode) {

                            case CommonStatusCodes.RESOLUTION_REQUIRED:

                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e2;

                                    // Result code 5115 is delivered to the activity's
                                    // onActivityResult, because the resolution is started on the
                                    // activity.
                                    rae.startResolutionForResult(getActivity(), 5115);
                                } catch (IntentSender.SendIntentException sie) {

                                }
                                break;


                            case 8502:

                                String errorMessage = getResources().getString(R.string.location_settings_inadequate);
                                Toast.makeText(MyPlacesFragment.this.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
                return false;
            }
        });
        // Zoom level 17 centres on the last location stored by MainActivity; when markers exist,
        // the bounds animation that runs on map load replaces this view.
        if (MainActivity.lastLocation != null)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MainActivity.lastLocation
                    .getLatitude(), MainActivity.lastLocation.getLongitude()), 17f));
        // A single renderer with style 3 and rotation 90 draws every label;
        // ParkingNoteDialogFragment uses the same settings, so renamed markers look the same.
        InfoWindowRenderer renderPark = new InfoWindowRenderer(getActivity());
        renderPark.setMarkerStyle(3);
        renderPark.setRotation(90);
        boundsBuilder = new LatLngBounds.Builder();
        // Left open after drawing because the map-click listener below inserts new rows through
        // this same instance.
        markerDao = new MarkerDao(getActivity());
        markerDao.open();
        Cursor cursor = markerDao.queryMarkers();
        // Rows are read by advancing once per counted row; lat and lng are stored as text and
        // parsed with Double.parseDouble, which throws on a malformed value.
        cursor.moveToFirst();
        String name;
        if (cursor.getCount() > 0)
            for (int i = 0; i < cursor.getCount(); i++) {
                name = cursor.getString(cursor.getColumnIndexOrThrow("marker_name"));
                // A row with no stored name is drawn with the default place label.
                if (name == null)
                    name = getActivity().getResources().getString(R.string.name_place);
                Bitmap place_bmp = renderPark.renderWithText(name);
                LatLng latLng = new LatLng(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("lat"))),
                        Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("lng"))));
                Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng)
                        .draggable(false).icon(BitmapDescriptorFactory.fromBitmap(place_bmp)));
                // The row id is stored as a Long tag; the marker click handler parses it back from
                // its string form.
                marker.setTag((long) cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                boundsBuilder.include(marker.getPosition());
                cursor.moveToNext();
            }
        // Bounds are built only when a row exists, because LatLngBounds.Builder.build throws on an
        // empty builder; the fit waits for onMapLoaded because newLatLngBounds needs the map to
        // have a size.
        if (cursor.getCount() > 0) {
            MyPlacesFragment.this.bounds = boundsBuilder.build();
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                }
            });

        }
        cursor.close();
        // Rendered once and reused for every tapped place, so new markers show the default label
        // until they are renamed.
        clickedPlaceBmp = renderPark.renderWithText(getActivity().getResources().getString(R.string.name_place));
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            public void onMapClick(LatLng loc) {
                Marker marker = googleMap.addMarker(new MarkerOptions().position(loc)
                        .draggable(false).icon(BitmapDescriptorFactory.fromBitmap(clickedPlaceBmp)));
                // The value returned by insertMarker becomes the tag, which the click handler
                // later parses as a long row id.
                marker.setTag(markerDao.insertMarker(String.valueOf(loc.latitude),
                        String.valueOf(loc.longitude)));
                boundsBuilder.include(marker.getPosition());
                MyPlacesFragment.this.bounds = boundsBuilder.build();
            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            public boolean onMarkerClick(Marker marker) {
                // Markers without a tag are ignored; returning false lets the map also run its
                // default click action of centring on the marker and opening its info window.
                if (marker != null && marker.getTag() != null && marker.getId() != null) {
                    MarkerClickDialogFragment markerFragment = new MarkerClickDialogFragment();
                    // Passes the marker id, the marker itself and the row id parsed from the tag;
                    // for example, tag 7L becomes "7" and then row 7.
                    markerFragment = MarkerClickDialogFragment.newInstance(marker.getId(), marker, Long.parseLong(marker.getTag().toString()));
                    markerFragment.show(MyPlacesFragment.this.getActivity().getSupportFragmentManager(), "jkjk");
                    if (marker.getPosition() != null) {
                        boundsBuilder.include(marker.getPosition());
                        MyPlacesFragment.this.bounds = boundsBuilder.build();
                    }
                }
                return false;
            }
        });
    }

    /**
     * MapView.onCreate must receive the saved state before getMapAsync; the remaining lifecycle
     * calls are forwarded from onResume, onPause and onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_places_fragment_layout, container, false);
        mapView = v.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);


        noGpsView = v.findViewById(R.id.lin_no_gps);


        ImageView back = v.findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();


            }
        });
        ImageView other = v.findViewById(R.id.img_other);
        other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView img = v.findViewById(R.id.img_other);


                showPopupMenu(img);
            }
        });

        // The settings request is built here, so the location-button check in onMapReady has a
        // request to send.
        locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        settingsClient = LocationServices.getSettingsClient(getActivity());
        createLocationRequest();
        buildSettingsRequest();
        return v;
    }


}
