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

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import routes.MarkerClickDialogFragment;
import routes.MarkerDao;
import t2.b_2;

/**
 * Map of saved places loaded from MarkerDao; tapping the map adds a marker and stores it as a new
 * row.
 */
public class MyPlacesFragment extends Fragment implements u2.e_2 {

    /**
     * Static so ParkingNoteDialogFragment can clear and redraw the markers through
     * MyPlacesFragment.googleMap.
     */
    static u2.c_2 googleMap;
    static MapView mapView;
    LinearLayout noGpsView;
    LatLngBounds bounds;
    LatLngBounds.Builder boundsBuilder;
    public t2.m_2 settingsClient;
    private t2.h_2 settingsRequest;
    private b_2 locationClient;
    LocationRequest locationRequest;

    private void buildSettingsRequest() {
        t2.h_2.a_2 builder = new t2.h_2.a_2();
        builder.a(locationRequest);
        settingsRequest = builder.b();
    }

    private void createLocationRequest() {
        locationRequest = LocationRequest.c();

        // Ask for updates as often as possible, at high accuracy
        locationRequest.q(2L);

        locationRequest.p(0L);

        locationRequest.r(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void N0(int requestCode, String[] permissions, int[] grantResults) {
        super.N0(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 5464 matches the code passed in requestLocationPermission; only the first result is
            // checked because one permission is requested.
            case 5464: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    noGpsView.setVisibility(View.GONE);
                }
                return;
            }
        }
    }

    @Override
    public void O0() {
        mapView.c();
        super.O0();
        mapView.a(this);
        // Re-checks location permission only when it was denied earlier.
        if (MainActivity.permissionDenied) {
            LocationPermissions locationPermissions = new LocationPermissions();
            locationPermissions.checkLocationPermission(q());
        }
        // Clears the flag AboutFragment sets when it opens.
        MainActivity.menuOpened = false;
    }

    public void requestLocationPermission() {
        LocationPermissions.requestPermission((AppCompatActivity) q(), 5464, "android.permission.ACCESS_FINE_LOCATION", false);

    }

    public void showPopupMenu(View v1) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(q(),
                R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, v1);
        popup.b().inflate(R.menu.settings_menu, popup.a());
        popup.c(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.action_remove:
                        MarkerDao markerDao = new MarkerDao(MyPlacesFragment.this.q());
                        markerDao.open();
                        // Clears the map before emptying the table, so markers and rows go
                        // together; bounds is left as is, so "show all" still fits the old area.
                        googleMap.c();
                        markerDao.resetTable();
                        return true;
                    case R.id.action_show_all:
                        if (bounds != null) {
                            // Does nothing until at least one marker has been added; 100 is the
                            // edge padding in pixels.
                            googleMap.b(u2.b_2.a(bounds, 100));
                        }
                        return true;

                }
                return false;
            }
        });
        popup.d();
    }

    public void e(u2.c_2 map) {
        googleMap = map;
        u2.h_2 mapSettings = googleMap.d();
        mapSettings.c(true);
        mapSettings.b(true);
        if (MainActivity.hasLocationPermission()) {
            // The null guard covers only the permitted branch; the else branch and the listener
            // below need noGpsView set.
            if (googleMap != null && noGpsView != null) {
                googleMap.e(true);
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
        final MarkerDao markerDao;
        Bitmap clickedPlaceBmp;
        googleMap.d().a(false);
        googleMap.i(new u2.c_2.d_2() {
            public boolean a() {
                settingsClient.d(settingsRequest).g(MyPlacesFragment.this.q(), new b3.g_2<t2.i_2>() {

                    @Override
                    public void b(t2.i_2 locationSettingsResponse) {

                    }
                }).e(MyPlacesFragment.this.q(), new b3.f_2() {
                    @Override
                    public void e(Exception e2) {
                        // The cast expects every failure to be a z1.b_2. Status 6 opens a
                        // resolution dialog with result code 5115; 8502 shows a toast.
                        int statusCode = ((z1.b_2) e2).b();
                        // 6: the user can fix the settings, 8502: they cannot be changed
                        switch (statusCode) {

                            case 6:

                                try {
                                    z1.h_2 rae = (z1.h_2) e2;

                                    rae.c(q(), 5115);
                                } catch (IntentSender.SendIntentException sie) {

                                }
                                break;


                            case 8502:

                                String errorMessage = Q().getString(R.string.location_settings_inadequate);
                                Toast.makeText(MyPlacesFragment.this.q(), errorMessage, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
                return false;
            }
        });
        // Centres on the last known location at zoom 17 when one exists.
        if (MainActivity.lastLocation != null)
            googleMap.b(u2.b_2.b(new LatLng(MainActivity.lastLocation
                    .getLatitude(), MainActivity.lastLocation.getLongitude()), 17f));
        f3.b_2 renderPark = new f3.b_2(q());
        renderPark.h(3);
        renderPark.g(90);
        boundsBuilder = new LatLngBounds.Builder();
        markerDao = new MarkerDao(q());
        markerDao.open();
        Cursor cursor = markerDao.queryMarkers();
        // Rows are walked by count, advancing the cursor at the end of each pass.
        cursor.moveToFirst();
        String name;
        if (cursor.getCount() > 0)
            for (int i = 0; i < cursor.getCount(); i++) {
                name = cursor.getString(cursor.getColumnIndexOrThrow("marker_name"));
                // Unnamed rows are labelled with the default place name.
                if (name == null)
                    name = q().getResources().getString(R.string.name_place);
                Bitmap place_bmp = renderPark.d(name);
                // Coordinates are stored as strings and parsed here; a value that is not a number
                // throws NumberFormatException.
                LatLng latLng = new LatLng(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("lat"))),
                        Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("lng"))));
                w2.d_2 marker = googleMap.a(new w2.e_2().r(latLng)
                        .c(false).n(w2.c_2.a(place_bmp)));
                marker.f((long) cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                boundsBuilder.b(marker.b());
                cursor.moveToNext();
            }
        // Bounds are built only when at least one row exists; with none, bounds stays null and
        // nothing is fitted.
        if (cursor.getCount() > 0) {
            MyPlacesFragment.this.bounds = boundsBuilder.a();
            googleMap.g(new u2.c_2.b_2() {
                @Override
                public void a() {
                    googleMap.b(u2.b_2.a(bounds, 100));
                }
            });

        }
        clickedPlaceBmp = renderPark.d(q().getResources().getString(R.string.name_place));
        map.f(new u2.c_2.a_2() {

            // A tapped point gets the default label bitmap, is stored as a new row, and the
            // returned id is kept on the marker; bounds grow to include it.
            public void a(LatLng loc) {
                w2.d_2 marker = googleMap.a(new w2.e_2().r(loc)
                        .c(false).n(w2.c_2.a(clickedPlaceBmp)));
                marker.f(markerDao.insertMarker(String.valueOf(loc.e),
                        String.valueOf(loc.f)));
                boundsBuilder.b(marker.b());
                MyPlacesFragment.this.bounds = boundsBuilder.a();
            }
        });
        map.h(new u2.c_2.c_3() {

            public boolean a(w2.d_2 marker) {
                if (marker != null && marker.c() != null && marker.a() != null) {
                    MarkerClickDialogFragment markerFragment = new MarkerClickDialogFragment();
                    // The marker tag is read back as the row id, so it must hold a number.
                    markerFragment = MarkerClickDialogFragment.newInstance(marker.a(), marker, Long.parseLong(marker.c().toString()));
                    markerFragment.b2(MyPlacesFragment.this.q().x(), "jkjk");
                    if (marker.b() != null) {
                        boundsBuilder.b(marker.b());
                        MyPlacesFragment.this.bounds = boundsBuilder.a();
                    }
                }
                // Returns false after opening the dialog.
                return false;
            }
        });
    }

    @Override
    public View v0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_places_fragment_layout, container, false);
        mapView = v.findViewById(R.id.map);
        // Forwards the saved state to the map view.
        mapView.b(savedInstanceState);
        mapView.a(this);


        noGpsView = v.findViewById(R.id.lin_no_gps);


        ImageView back = v.findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                q().x().S0();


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

        locationClient = t2.g_2.a(q());
        settingsClient = t2.g_2.b(q());
        // The location request must exist before buildSettingsRequest, which reads it.
        createLocationRequest();
        buildSettingsRequest();
        return v;
    }


}
