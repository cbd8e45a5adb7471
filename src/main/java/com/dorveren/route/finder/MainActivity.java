/*
 * Builds the home screen, where each of four entries adds its screen into global_container on the
 * back stack, and keeps app-wide state in static fields that other screens, the update parsers and
 * the tests read and reset. onCreate must run first: it sets currentActivity and prefs, which
 * hasLocationPermission and the back handling depend on, and creates the shared rectangle ad. It
 * then either asks for fine location or reads the last known location, and finally starts the
 * update check. The update JSON is fetched on a worker thread and parsed on the main thread.
 * Permission and activity results are passed on to every attached fragment.
 */
package com.dorveren.route.finder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

import routes.UpdateChecker;
import threading.MainThreadExecutor;
import threading.NamedThreadFactory;

/**
 * The app's start: a home screen with an entry for each screen, which is put into global_container
 * on the back stack.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static state shared across screens and survives activity recreation; the tests reset several
     * of these fields before each case because they outlive a single activity.
     */
    static boolean menuOpened;
    static boolean consentRequired;
    /**
     * Set in onCreate; hasLocationPermission and loadInterstitial use it as their Context, so they
     * must not run before the first onCreate.
     */
    static Activity currentActivity;
    /**
     * One ad view per onCreate, kept static so the exit dialog can host it; the exit test checks
     * that its parent is that dialog's container.
     */
    static AdView rectangleAdView;
    static boolean oldParkingDismissed;
    /**
     * Holds rateKey; onBackPressed picks the feedback or exit dialog from it.
     */
    static SharedPreferences prefs;
    static String rateKey = "rated";
    static String pendingUrl;
    /**
     * These two are set only in onRequestPermissionsResult here and are never cleared by this
     * class, so after several requests both can be true.
     */
    static boolean permissionDenied;
    static boolean permissionGranted;
    /**
     * Stays null until the fused provider's success callback runs, and the provider itself may
     * report null.
     */
    static Location lastLocation;
    static int approximateOnlyChecks;
    static int versionCode;
    static boolean hideAds;
    /**
     * Kept static so the update parsers can hide it; the tests expect GONE once a newer version
     * with text arrives.
     */
    static View donotShowLayout;
    static boolean exitDialogShowing;
    static boolean hasRoute;

    /**
     * Checks only fine location, so a user who granted coarse location alone counts as not
     * permitted here.
     */
    static boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    static void loadInterstitial() {
        InterstitialAd.load(currentActivity, currentActivity.getString(R.string.interstitial_ad_unit), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before hasLocationPermission further down, which reads currentActivity.
        currentActivity = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Stays empty if the package lookup fails, and that empty name is what the update check
        // then receives.
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        rectangleAdView = new AdView(this);
        rectangleAdView.loadAd(new AdRequest.Builder().build());
        // True only for REQUIRED; any other status, including an unknown one, leaves it false.
        consentRequired = UserMessagingPlatform.getConsentInformation(this).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        donotShowLayout = findViewById(R.id.donot_show_layout);

        // One listener serves all entries; the default branch maps entry_about, and any other id
        // wired to it, to the About screen.
        View.OnClickListener entryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment screen;
                switch (v.getId()) {
                    case R.id.entry_my_places:
                        screen = new MyPlacesFragment();
                        break;
                    case R.id.entry_speedometer:
                        screen = new SpeedometerFragment2();
                        break;
                    case R.id.entry_timer:
                        screen = new TimerFragment();
                        break;
                    default:
                        screen = new AboutFragment();
                }
                // add rather than replace, plus addToBackStack, so pressing back pops the screen
                // and leaves global_container empty with the home screen visible again.
                getSupportFragmentManager().beginTransaction().add(R.id.global_container, screen).addToBackStack(null).commit();
            }
        };
        findViewById(R.id.entry_my_places).setOnClickListener(entryListener);
        findViewById(R.id.entry_speedometer).setOnClickListener(entryListener);
        findViewById(R.id.entry_timer).setOnClickListener(entryListener);
        findViewById(R.id.entry_about).setOnClickListener(entryListener);

        // Request code 5464 marks this start-up request; the result comes back through
        // onRequestPermissionsResult below.
        if (!hasLocationPermission()) {
            LocationPermissions.requestPermission(this, 5464, Manifest.permission.ACCESS_FINE_LOCATION, false);
        } else {
            permissionGranted = true;
            // Passing the activity ties the listener to its lifecycle, so the callback is dropped
            // if the activity stops first.
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    lastLocation = location;
                }
            });
        }
        // A stored update_url preference overrides the resource default; the tests store "none",
        // which fails URL parsing so the check quietly does nothing.
        checkForUpdate(prefs.getString("update_url", getString(R.string.update_url)), versionName);
    }

    /**
     * Reads the update server's answer on a background thread and hands it to the parsers on the
     * main thread; a failed read changes nothing.
     */
    private void checkForUpdate(final String address, final String versionName) {
        new NamedThreadFactory("update").newThread(new Runnable() {
            @Override
            public void run() {
                // The \A delimiter makes next() return the whole response as one token; an empty
                // body makes next() throw, and the catch below swallows that.
                try (Scanner scanner = new Scanner(new URL(address).openStream(), "UTF-8")) {
                    final JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
                    // The parsers touch views and show dialogs, so they are posted to the main
                    // looper instead of running on the worker thread.
                    new MainThreadExecutor(Looper.getMainLooper()).execute(new Runnable() {
                        @Override
                        public void run() {
                            new UpdateMessageParser(json);
                            new UpdateBannerParser(json);
                            new UpdateDialogParser(json);
                            new UpdateChecker(json, MainActivity.this, versionName, versionCode);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read; an empty array, which a cancelled request returns, counts
        // as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
        } else {
            permissionDenied = true;
        }
        // Every attached fragment gets the result, so My Places can hide its no-GPS bar after a
        // grant made through the activity.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A screen on the back stack is popped first; at home, an unrated app shows the feedback
        // dialog and a rated one shows the exit dialog, under the tags the tests look up.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (!prefs.getBoolean(rateKey, false)) {
            new FeedbackDialog().show(getSupportFragmentManager(), "feedback");
        } else {
            new ExitDialogFragment().show(getSupportFragmentManager(), "exit");
        }
    }
}
