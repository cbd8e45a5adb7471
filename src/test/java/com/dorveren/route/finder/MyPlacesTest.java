/*
 * Checks the My Places screen end to end: taps stored as rows and drawn as labelled markers, the
 * popup's show-all and remove-all actions, the no-GPS bar and permission request, the GPS settings
 * check, the marker dialog's navigate, delete and rename, and survival across resume and rotation.
 * Each case opens the screen through the home entry and reads the map from
 * MyPlacesFragment.googleMap. It compares the map's markers with rows read straight from
 * MarkerDao. Expected marker icons are rendered with the same InfoWindowRenderer settings the
 * screen is expected to use.
 */
package com.dorveren.route.finder;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.maps.render.InfoWindowRenderer;
import routes.MarkerDao;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPlacesTest {
    private MainActivity act;
    private ActivityController<MainActivity> c;

    @Before
    public void reset() {
        // These statics outlive one activity, so they are cleared to keep an earlier case from
        // steering this one; googleMap is nulled so open() returns only a map made for this case.
        MainActivity.permissionDenied = false;
        MainActivity.lastLocation = null;
        MainActivity.approximateOnlyChecks = 0;
        MyPlacesFragment.googleMap = null;
    }

    /** Map tap stores a row; back returns home; reopening draws labelled markers from the table. */
    @Test
    public void tapStoresPlaceAndReopenDrawsTable() {
        GoogleMap map = open(true);
        assertTrue(map.isMyLocationEnabled());
        assertEquals(View.GONE, act.findViewById(R.id.lin_no_gps).getVisibility());
        map.tapMap(new LatLng(48.5, 2.25));
        Cursor c = rows();
        assertEquals(1, c.getCount());
        // Row columns as read here: 0 id, 1 name, 2 latitude and 3 longitude, with coordinates
        // stored as text.
        assertEquals("48.5", c.getString(2));
        assertEquals("2.25", c.getString(3));
        // Each marker's tag is its row id, which links the dialogs' actions back to the table.
        assertEquals(c.getLong(0), map.getMarkers().get(0).getTag());
        // Rows written directly to the table skip the map, so this place appears only when the
        // screen is drawn again from the table.
        long id = dao().insertMarker("10.0", "20.0");
        dao().updateMarkerName(id, "Work");
        act.findViewById(R.id.img_back).performClick();
        idle();
        assertEquals(0, act.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(act.getSupportFragmentManager().findFragmentById(R.id.global_container));
        act.findViewById(R.id.entry_my_places).performClick();
        idle();
        List<Marker> ms = MyPlacesFragment.googleMap.getMarkers();
        // Reopening creates a new fragment and map, so the two markers come from the table and not
        // from the old map.
        assertNotSame(map, MyPlacesFragment.googleMap);
        assertEquals(2, ms.size());
        assertEquals(new LatLng(48.5, 2.25), ms.get(0).getPosition());
        assertEquals(new LatLng(10, 20), ms.get(1).getPosition());
        assertEquals(id, ms.get(1).getTag());
        // A place with no name is labelled with the name_place string.
        assertTrue(label(act.getString(R.string.name_place)).sameAs(ms.get(0).getIcon().getBitmap()));
        assertTrue(label("Work").sameAs(ms.get(1).getIcon().getBitmap()));
    }

    /** Popup: show all does nothing without places, then fits bounds; remove all clears map and table. */
    @Test
    public void popupShowAllAndRemoveAll() {
        GoogleMap map = open(true);
        menu(R.id.action_show_all);
        // With no places stored, show-all leaves the camera untouched.
        assertNull(map.getCamera());
        map.tapMap(new LatLng(1, 2));
        map.tapMap(new LatLng(3, 4));
        menu(R.id.action_show_all);
        // After taps at (1,2) and (3,4) the bounds run from the first to the second point, with
        // 100 px padding.
        assertEquals(100, map.getCamera().padding);
        assertEquals(new LatLng(1, 2), map.getCamera().bounds.southwest);
        assertEquals(new LatLng(3, 4), map.getCamera().bounds.northeast);
        menu(R.id.action_remove);
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(0, rows().getCount());
    }

    /** Without permission the no-GPS bar shows; a click requests fine location; a grant hides it. */
    @Test
    public void noGpsBarRequestsPermission() {
        open(false);
        View bar = act.findViewById(R.id.lin_no_gps);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Captured so the assertion below can prove that the click made a new request.
        PermissionsRequest before = shadowOf(act).getLastRequestedPermission();
        bar.performClick();
        PermissionsRequest r = shadowOf(act).getLastRequestedPermission();
        assertNotSame(before, r);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, r.requestedPermissions);
        // The result goes through the activity, which passes it to the fragment that hides the
        // bar.
        act.onRequestPermissionsResult(r.requestCode, r.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** My-location button: GPS on starts nothing; GPS off starts the settings resolution (5115). */
    @Test
    public void myLocationButtonChecksSettings() {
        GoogleMap map = open(true);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        map.tapMyLocationButton();
        idle();
        // With GPS on, no settings resolution is started.
        assertNull(shadowOf(act).getLastIntentSenderRequest());
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        map.tapMyLocationButton();
        idle();
        // With GPS off, the settings resolution is started with request code 5115.
        assertEquals(5115, shadowOf(act).getLastIntentSenderRequest().requestCode);
    }

    /** Marker dialog: navigate toasts without a maps app, else starts it; delete drops row and marker. */
    @Test
    public void markerNavigateAndDelete() {
        GoogleMap map = open(true);
        map.tapMap(new LatLng(1, 2));
        map.tapMap(new LatLng(3, 4));
        Marker m = map.getMarkers().get(0);
        markerAction(map, m, R.id.lin_nav);
        // No app handles the navigation intent yet, so only a toast appears.
        assertEquals(act.getString(R.string.no_nav), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Nav");
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(maps);
        // Registers an activity in the maps package that handles google.navigation VIEW intents,
        // so the second navigate finds a target.
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(maps,
                new android.content.IntentFilter(Intent.ACTION_VIEW) {{ addDataScheme("google.navigation"); addCategory(Intent.CATEGORY_DEFAULT); }});
        markerAction(map, m, R.id.lin_nav);
        Intent nav = shadowOf(act).getNextStartedActivity();
        // Marker (1,2) becomes q=1.0,2.0 because the coordinates are formatted as doubles.
        assertEquals("google.navigation:q=1.0,2.0", nav.getDataString());
        assertEquals("com.google.android.apps.maps", nav.getPackage());
        markerAction(map, m, R.id.lin_del);
        assertEquals(1, map.getMarkers().size());
        assertFalse(map.getMarkers().contains(m));
        Cursor c = rows();
        assertEquals(1, c.getCount());
        // After deleting the first place, the remaining row is the one tapped at (3,4).
        assertEquals("3.0", c.getString(2));
    }

    /** Rename: Save stores the name and rebuilds every marker from the table with its label. */
    @Test
    public void renameStoresNameAndRedraws() {
        GoogleMap map = open(true);
        map.tapMap(new LatLng(1, 2));
        map.tapMap(new LatLng(3, 4));
        Marker m = map.getMarkers().get(1);
        markerAction(map, m, R.id.lin_rename);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.note_body)).setText("Home");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Cursor c = rows();
        // Renaming the second marker leaves the first row's name null.
        assertNull(c.getString(1));
        c.moveToNext();
        assertEquals("Home", c.getString(1));
        List<Marker> ms = map.getMarkers();
        assertEquals(c.getCount(), ms.size());
        // Save rebuilds every marker, so the tapped marker object is no longer on the map.
        assertFalse(ms.contains(m));
        assertEquals(c.getLong(0), ms.get(1).getTag());
        assertTrue(label("Home").sameAs(ms.get(1).getIcon().getBitmap()));
        assertTrue(label(act.getString(R.string.name_place)).sameAs(ms.get(0).getIcon().getBitmap()));
    }

    /** A resume keeps the drawn markers; after a rotation the marker dialog navigates and renaming stores the name. */
    @Test
    public void resumeAndRotationKeepMarkerDialogs() {
        GoogleMap map = open(true);
        map.tapMap(new LatLng(1, 2));
        Marker m = map.getMarkers().get(0);
        c.pause().resume();
        idle();
        // A pause and resume must not redraw, so the very same marker object is still the only
        // one.
        assertEquals(List.of(m), map.getMarkers());
        // The dialog is opened before the rotation and navigate is clicked after it, so the
        // recreated dialog must still know its marker.
        rotate(0, R.id.lin_nav);
        assertEquals(act.getString(R.string.no_nav), ShadowToast.getTextOfLatestToast());
        // Rename is chosen before the rotation, and the rename dialog rebuilt after it is then
        // filled in and saved.
        rotate(R.id.lin_rename, 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.note_body)).setText("Home");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Home", rows().getString(1));
    }

    /** Taps the first marker, clicks {@code before} in its dialog, rotates, then clicks {@code after}. */
    private void rotate(int before, int after) {
        MyPlacesFragment.googleMap.tapMarker(MyPlacesFragment.googleMap.getMarkers().get(0));
        idle();
        // Zero means there is no click on that side of the rotation.
        if (before != 0) ShadowDialog.getLatestDialog().findViewById(before).performClick();
        idle();
        // recreate replaces the activity, so act is updated; the new fragment sets googleMap
        // again.
        act = c.recreate().get();
        idle();
        if (after != 0) ShadowDialog.getLatestDialog().findViewById(after).performClick();
    }

    private GoogleMap open(boolean granted) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // Stores the controller in c as well, so later cases can pause, resume or recreate the
        // same activity.
        act = (c = Robolectric.buildActivity(MainActivity.class).setup()).get();
        act.findViewById(R.id.entry_my_places).performClick();
        idle();
        return MyPlacesFragment.googleMap;
    }

    private void menu(int id) {
        // img_other opens the popup menu, which is read back as the latest popup window's
        // ListView.
        act.findViewById(R.id.img_other).performClick();
        idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks only the item whose menu id matches; an id that is not in the menu clicks
            // nothing.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
    }

    private void markerAction(GoogleMap map, Marker m, int id) {
        map.tapMarker(m);
        idle();
        // The marker dialog is looked up by the fragment tag the screen shows it under.
        DialogFragment f = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("jkjk");
        f.getDialog().findViewById(id).performClick();
        idle();
    }

    private Bitmap label(String text) {
        InfoWindowRenderer r = new InfoWindowRenderer(act);
        // Style 3 and a 90-degree rotation are the settings the screen's marker icons are expected
        // to use, so sameAs compares like with like.
        r.setMarkerStyle(3);
        r.setRotation(90);
        return r.renderWithText(text);
    }

    private MarkerDao dao() {
        return new MarkerDao(act).open();
    }

    private Cursor rows() {
        Cursor c = dao().queryMarkers();
        // Positions the cursor on the first row; callers call moveToNext for later rows, and an
        // empty table leaves only getCount meaningful.
        c.moveToFirst();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
