/*
 * Covers the location-permission dialogs MainActivity and My Places show, and the update flow from
 * fetching update_url to the flags and dialog the parsers set. Before each case the static flags
 * are cleared and update_url is set to an unusable value, so only the cases that serve or parse
 * JSON see update effects. parse runs the three parsers without UpdateChecker, so it changes flags
 * but shows no dialog. The dialog helper idles the main looper before each lookup, which also runs
 * work posted from the update thread.
 */
package com.dorveren.route.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import routes.LocationPermissionDialogFragment;
import routes.UpdateChecker;

@RunWith(RobolectricTestRunner.class)
public class PermissionUpdateTest {
    /**
     * UPD is the fragment tag under which the update dialog is looked up.
     */
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION, UPD = "calceloldparking";

    @Before
    public void reset() {
        MainActivity.versionCode = 1;
        MainActivity.pendingUrl = null;
        MainActivity.hasRoute = MainActivity.hideAds = MainActivity.exitDialogShowing = MainActivity.permissionDenied = false;
        MainActivity.approximateOnlyChecks = 0;
        MainActivity.donotShowLayout = null;
        MainActivity.currentActivity = null;
        // "none" is not a valid URL, so the update check in onCreate fails quietly and sets no
        // flags.
        url("none");
    }

    private static void url(String u) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("update_url", u).commit();
    }

    private static MainActivity launch(String... granted) {
        // Permissions not listed here stay ungranted, so launch() with no arguments starts without
        // location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment dialog(MainActivity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void ok(Fragment f) {
        ((AlertDialog) ((DialogFragment) f).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void parse(String json) throws Exception {
        JSONObject j = new JSONObject(json);
        new UpdateMessageParser(j);
        new UpdateBannerParser(j);
        new UpdateDialogParser(j);
    }

    /** Job 14: after a denial, My Places shows the settings dialog whose OK opens the app details. */
    @Test
    public void deniedPermissionOpensAppSettings() {
        // With the earlier denial flag set, opening My Places shows the dialog that leads to app
        // settings.
        MainActivity.permissionDenied = true;
        MainActivity a = launch();
        a.findViewById(R.id.entry_my_places).performClick();
        Fragment f = dialog(a, "dialog");
        assertTrue(f instanceof LocationPermissionDialogFragment);
        ok(f);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** Dialog choice: rationale (its OK requests fine), precise with coarse only (its grant hides the no-GPS bar), none with fine. */
    @Test
    public void permissionDialogChoice() {
        // With the rationale flag on, the request made in onCreate shows the rationale dialog
        // first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        MainActivity a = launch();
        Fragment f = dialog(a, "dialog");
        assertTrue(f instanceof LocationPermissions.LocationRationaleDialog);
        ok(f);
        assertEquals(FINE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false);
        MainActivity.permissionDenied = true;
        // Coarse granted alone, after a denial, makes My Places ask for precise location.
        MainActivity b = launch(Manifest.permission.ACCESS_COARSE_LOCATION);
        b.findViewById(R.id.entry_my_places).performClick();
        f = dialog(b, "dialog");
        assertTrue(f instanceof LocationPermissions.PreciseLocationDialog);
        ok(f);
        ShadowActivity.PermissionsRequest r = shadowOf(b).getLastRequestedPermission();
        b.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, b.findViewById(R.id.lin_no_gps).getVisibility());
        MainActivity c = launch(FINE);
        new LocationPermissions().checkLocationPermission(c);
        // With fine location granted, the check shows no dialog.
        assertNull(dialog(c, "dialog"));
    }

    /** With the finish flag a rotation keeps the activity and the dialog; Cancel then finishes with a toast. */
    @Test
    public void finishFlagSurvivesRotation() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The true argument is the finish flag: it makes Cancel close the activity instead of only
        // the dialog.
        LocationPermissionDialogFragment.newInstance(true).show(c.get().getSupportFragmentManager(), "dialog");
        dialog(c.get(), "dialog");
        MainActivity a = c.recreate().get();
        // The rotation alone must not finish the activity or show the toast.
        assertNull(ShadowToast.getLatestToast());
        ((AlertDialog) ((DialogFragment) dialog(a, "dialog")).getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialog(a, "dialog");
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.permission_required_toast), ShadowToast.getTextOfLatestToast());
    }

    /** Job 15: MainActivity reads update_url in the background and shows the update dialog. */
    @Test
    public void updateFromServerShowsDialog() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            // Version 99 is newer than the versionCode of 1 set in reset, so an update is offered.
            byte[] b = "{\"main\":{\"vers\":\"99\",\"text\":\"New version\",\"pack\":\"com.example.pack\"}}".getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        try {
            url("http://127.0.0.1:" + s.getAddress().getPort() + "/u");
            MainActivity a = launch();
            Fragment f = null;
            // The fetch runs on a worker thread, so this polls up to 100 times at 50 ms, about 5
            // s, and each dialog call idles the looper so the posted parsing can run.
            for (int i = 0; i < 100 && f == null; i++) {
                Thread.sleep(50);
                f = dialog(a, UPD);
            }
            assertNotNull(f);
            assertTrue(MainActivity.hasRoute);
        } finally {
            s.stop(0);
        }
    }

    /** Job 16: a newer version with text sets the message, hides ads and the banner, marks the exit dialog. */
    @Test
    public void newerVersionSetsFlags() throws Exception {
        launch();
        // org.json accepts unquoted keys and single quotes; the text " Hello " is stored trimmed,
        // as "Hello".
        parse("{main:{vers:'2',text:' Hello '}}");
        assertEquals("Hello", MainActivity.pendingUrl);
        assertTrue(MainActivity.hasRoute && MainActivity.hideAds && MainActivity.exitDialogShowing);
        assertEquals(View.GONE, MainActivity.donotShowLayout.getVisibility());
    }

    /** Same, non-numeric or missing version changes nothing; short text sets only pendingUrl. */
    @Test
    public void versionRules() throws Exception {
        MainActivity a = launch();
        // Cases in order: same version, non-numeric version, no main wrapper, and a newer version
        // whose text is a single character.
        for (String m : new String[] {"{main:{vers:'1',text:'Hi',pack:'p'}}", "{main:{vers:'x',text:'Hi',pack:'p'}}",
                "{vers:'2',text:'Hi',pack:'p'}", "{main:{vers:'2',text:'x',pack:'p'}}"}) {
            parse(m);
            new UpdateChecker(new JSONObject(m), a, "1.0", 1);
            // Only the last case contains 'x',p, and it sets just pendingUrl and shows the dialog;
            // the flags are not reset between cases, so each earlier case must leave them
            // untouched.
            assertEquals(m, m.contains("'x',p") ? "x false false false 0 true" : "null false false false 0 false",
                    MainActivity.pendingUrl + " " + MainActivity.hasRoute + " " + MainActivity.hideAds + " "
                    + MainActivity.exitDialogShowing + " " + MainActivity.donotShowLayout.getVisibility() + " " + (dialog(a, UPD) != null));
        }
    }

    /** Job 19: the analytics tracker is made once and then cached. */
    @Test
    public void trackerIsCached() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Two calls return the same instance, which shows the tracker is cached after it is first
        // made.
        assertNotNull(app.getTracker());
        assertSame(app.getTracker(), app.getTracker());
    }
}
