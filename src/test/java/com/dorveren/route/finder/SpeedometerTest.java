/*
 * Robolectric tests that open MainActivity's speedometer screens, feed simulated GPS fixes through
 * the shadow LocationManager, and compare the displayed current, average and maximum speed and the
 * chronometer. The fragments and MainActivity keep their state in static fields that survive
 * between tests, so reset() clears them first. The helpers drive the paused main looper. click
 * runs pending work at once. fix stamps a point with the current Robolectric time and then moves
 * the clock one second, so back-to-back fixes are one second apart.
 */
package com.dorveren.route.finder;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dorveren.route.finder") // app's System.currentTimeMillis follows the Robolectric clock
public class SpeedometerTest {
    /**
     * One radian of arc spans the radius in metres, so degrees per metre is 180/π divided by
     * 6371009; 500 m north is about 0.0045 degrees.
     */
    static final double M = 180 / Math.PI / 6371009; // degrees of latitude per metre
    MainActivity a;
    ActivityController<MainActivity> c;

    @Before
    public void reset() {
        // These statics outlive each activity, so a tracking flag, chosen unit or maximum left by
        // one test would change the next test's readings.
        SpeedometerFragment2.isTracking = SpeedometerFragment2.isStopped = false;
        SpeedometerFragment2.unitMode = 0;
        SpeedometerFragment2.maxSpeedMps = SpeedometerFragment2.maxSpeedKmh = SpeedometerFragment2.maxSpeedMph = 0;
        SpeedometerFragment2.avgSpeedMps = SpeedometerFragment2.avgSpeedKmh = SpeedometerFragment2.avgSpeedMph = 0;
        SpeedometerFragment.isRunning = SpeedometerFragment.isPaused = false;
        SpeedometerFragment.speedUnit = SpeedometerFragment.selectedSpeedUnit = 0;
        SpeedometerFragment.maxSpeedMs = SpeedometerFragment.maxSpeedKmh = SpeedometerFragment.maxSpeedMph = 0;
        MainActivity.permissionGranted = MainActivity.permissionDenied = false;
        // gpsOffStartsSettingsResolution switches the provider off, so each test turns it back on
        // first.
        gps().setProviderEnabled(GPS_PROVIDER, true);
        ShadowChoreographer.setFrameDelay(Duration.ZERO); // frames must not delay chronometer ticks
    }

    private static ShadowLocationManager gps() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Granted before the build, so setup, which runs create, start and resume, already sees the
     * permission.
     */
    private void launch(boolean grant) {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a = (c = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    private void open(boolean grant) {
        launch(grant);
        click(R.id.entry_speedometer);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        wait(0);
        a.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE); // Robolectric's window is GONE: let the chronometer tick
    }

    private static void wait(int s) {
        // Moves the Robolectric clock by s seconds and runs every task that falls due on the way;
        // s = 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private static void fix(double metresNorth, float speed) {
        Location l = new Location(GPS_PROVIDER);
        // Only latitude is set and longitude stays 0, so the distance between two fixes is the
        // difference of their metresNorth values.
        l.setLatitude(metresNorth * M);
        l.setSpeed(speed);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps().simulateLocation(l);
        wait(1);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Start/stop, current, average and maximum speed from fixes, and the chronometer. */
    @Test
    public void tracksSpeedsWhileStarted() {
        open(true);
        click(R.id.lin_start_stop);
        assertEquals(a.getString(R.string.pause), text(R.id.t_play));
        // 10 m/s × 3.6 = 36 km/h, which also becomes the maximum.
        fix(0, 10);
        assertEquals("36", text(R.id.t_speed));
        assertEquals("36", text(R.id.t_max_speed));
        wait(99);
        // Fixes at 0 and 500 m are stamped 100 s apart (the first fix's 1 s step plus 99): 5 m/s
        // average, 18 km/h. The current 5 m/s is also 18, and the maximum keeps 36.
        fix(500, 5);
        assertEquals("18", text(R.id.t_speed));
        assertEquals("36", text(R.id.t_max_speed));
        assertEquals("18", text(R.id.t_av_speed1));
        // The chronometer started at the first click: 1 + 99 + 1 = 101 s, shown as 01:41.
        assertEquals("01:41", text(R.id.chronometer));
        click(R.id.lin_start_stop);
        assertEquals(a.getString(R.string.play), text(R.id.t_play));
        wait(5);
        assertEquals("01:41", text(R.id.chronometer));
    }

    /** With GPS off the settings check starts the resolution (5115); coming back with OK lets fixes show. */
    @Test
    public void gpsOffStartsSettingsResolution() {
        // Off before launch, so the settings check on entering the screen fails and asks for the
        // resolution.
        gps().setProviderEnabled(GPS_PROVIDER, false);
        launch(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // in the app settings
        click(R.id.entry_speedometer);
        assertEquals(5115, shadowOf(a).getLastIntentSenderRequest().requestCode);
        // Pause, stop, restart, result, resume mirrors the settings screen covering the activity
        // and closing, with the provider turned on meanwhile; the result comes before resume.
        c.pause();
        wait(0);
        c.stop();
        gps().setProviderEnabled(GPS_PROVIDER, true);
        c.restart();
        shadowOf(a).callOnActivityResult(5115, Activity.RESULT_OK, null);
        c.resume();
        click(R.id.lin_start_stop);
        fix(0, 10);
        assertEquals("36", text(R.id.t_speed));
    }

    /** Without permission, tapping start asks for fine location and does not start. */
    @Test
    public void startWithoutPermissionRequestsIt() {
        open(false);
        // The request made during launch, if any; assertNotSame then proves the tap made a new
        // one.
        ShadowActivity.PermissionsRequest before = shadowOf(a).getLastRequestedPermission();
        click(R.id.lin_start_stop);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertNotSame(before, req);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, req.requestedPermissions[0]);
        assertFalse(SpeedometerFragment2.isTracking);
    }

    /** Issue acceptance: 10 m/s reads 36, and 22 after choosing mph in the unit dialog. */
    @Test
    public void unitDialogSwitchesToMph() {
        open(true);
        click(R.id.lin_start_stop);
        fix(0, 10);
        assertEquals("36", text(R.id.t_speed));
        click(R.id.rel_settings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        fix(0, 10);
        // 10 m/s is about 22.37 mph, shown as 22.
        assertEquals("22", text(R.id.t_speed));
    }

    /** The older SpeedometerFragment, hosted directly, shows a fix in the chosen unit. */
    @Test
    public void olderSpeedometerShowsFix() {
        launch(true);
        // Added without tapping the entry or start, yet the fix below still shows, so this screen
        // shows speed without a start.
        a.getSupportFragmentManager().beginTransaction().add(R.id.global_container, new SpeedometerFragment()).commit();
        wait(0);
        fix(0, 10);
        assertEquals("36", text(R.id.t_speed));
        assertEquals("36", text(R.id.t_max_speed));
        click(R.id.rel_settings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        fix(0, 10);
        assertEquals("22", text(R.id.t_speed));
    }

    /** On both speedometers hops under a metre add up, and a restart averages only its own run. */
    @Test
    public void shortHopsAndRestartAverage() {
        for (int older = 0; older < 2; older++) {
            reset();
            launch(true);
            if (older == 1) a.getSupportFragmentManager().beginTransaction().add(R.id.global_container, new SpeedometerFragment()).commitNow();
            else click(R.id.entry_speedometer);
            for (int run = 0; run < 2; run++) {
                click(R.id.lin_start_stop);
                // 2 × older + run numbers the four runs 0 to 3, so run k covers 9k to 9k + 9 m in
                // eleven fixes 0.9 m apart over 10 s.
                for (int i = 0; i <= 10; i++) fix(9 * (2 * older + run) + 0.9 * i, 10); // one track, on from the last fix
                assertEquals("3", text(R.id.t_av_speed1)); // 9 m in 10 s: 3.24 km/h
                click(R.id.lin_start_stop);
            }
        }
    }

    /** Average shows only below the maximum; stopping resets the maximum. */
    @Test
    public void averageBelowMaxAndMaxResetOnStop() {
        open(true);
        click(R.id.lin_start_stop);
        fix(0, 10);
        fix(1000, 10); // 999 m in 1 s: far above the maximum, hidden
        assertEquals("0", text(R.id.t_av_speed1));
        wait(997);
        fix(0, 10); // 1998 m in 1000 s: 7.2 km/h
        // 7.2 km/h is under the 36 km/h maximum, so the average shows again.
        assertEquals("7", text(R.id.t_av_speed1));
        // Stop and start again; the 5 m/s fix then gives a maximum of 18, so the stop cleared the
        // earlier 36.
        click(R.id.lin_start_stop);
        click(R.id.lin_start_stop);
        fix(0, 5);
        assertEquals("18", text(R.id.t_max_speed));
    }
}
