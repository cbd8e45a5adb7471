/*
 * Drives MainActivity under Robolectric through the home entries, the About rows and the two
 * dialogs shown when leaving. Fine location is granted before each launch so no permission prompt
 * covers the screens. The helpers click or press back, then idle the main looper, because fragment
 * transactions and dialogs only settle once the queued main-thread work has run.
 */
package com.dorveren.route.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import routes.PrivacyPolicyFragment;
import routes.TosFragment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Granting before launch sends onCreate down the granted branch, so no permission dialog
        // is added on top of the screens under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment click(int id) {
        activity.findViewById(id).performClick();
        // commit() is asynchronous; without idling, findFragmentById would still see the old
        // container content.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.global_container);
    }

    private String text(Fragment screen) {
        // Assumes the screen's root is a ViewGroup whose first child is the TextView that holds
        // the text.
        return ((TextView) ((ViewGroup) screen.getView()).getChildAt(0)).getText().toString();
    }

    private AlertDialog back(String tag) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the DialogFragment that onBackPressed showed under the given tag and returns its
        // AlertDialog; it fails if no fragment has that tag.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Job 1: the home screen has an entry for each screen, and each opens it; back returns home. */
    @Test
    public void homeEntriesOpenTheirScreens() {
        // The three arrays are matched by index: entry id, expected screen class and expected
        // label.
        int[] entries = {R.id.entry_my_places, R.id.entry_speedometer, R.id.entry_timer, R.id.entry_about};
        Class<?>[] screens = {MyPlacesFragment.class, SpeedometerFragment2.class, TimerFragment.class, AboutFragment.class};
        String[] names = {"My places", "Speedometer", "Timer", "About"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(names[i], ((TextView) activity.findViewById(entries[i])).getText().toString());
            assertTrue(screens[i].isInstance(click(entries[i])));
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // An empty container after back shows the entry was added onto the back stack rather
            // than replacing the home screen.
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.global_container));
        }
    }

    /** Job 10: About shows the version and its rows open the store, mail, and the consent form. */
    @Test
    public void aboutRows() {
        click(R.id.entry_about);
        assertEquals("Route Finder v1", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        click(R.id.lin_rate_app);
        assertEquals("http://play.google.com/store/apps/details?id=com.dorveren.route.finder",
                shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.lin_more_apps);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/store/apps/developer?id="));
        click(R.id.lin_contact);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Route Finder v1route finder", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        click(R.id.lin_privacy_options);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // lin_back leaves About, so the container is empty again.
        assertTrue(click(R.id.lin_back) == null);
    }

    /** Job 11: the terms and privacy rows open their screens over About. */
    @Test
    public void termsAndPrivacyScreens() {
        click(R.id.entry_about);
        Fragment terms = click(R.id.lin_terms);
        assertTrue(terms instanceof TosFragment);
        assertEquals(activity.getString(R.string.tos_text), text(terms));
        // No idle is needed here because the next click idles before it reads the container.
        activity.onBackPressed();
        Fragment privacy = click(R.id.lin_privacy);
        assertTrue(privacy instanceof PrivacyPolicyFragment);
        assertEquals(activity.getString(R.string.privacy_policy_text), text(privacy));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.global_container) instanceof AboutFragment);
    }

    /** Job 12: leaving before rating shows feedback, which marks rating handled and finishes. */
    @Test
    public void feedbackOnLeaving() {
        // Clearing prefs removes rateKey, so back at home takes the feedback branch.
        MainActivity.prefs.edit().clear().commit();
        AlertDialog feedback = back("feedback");
        // Showing the dialog already marks rating as handled, before any button is pressed.
        assertTrue(MainActivity.prefs.getBoolean(MainActivity.rateKey, false));
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://play.google.com/store/apps/details?id=com.dorveren.route.finder",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    /** Job 13: once rated, leaving asks to confirm with the ad; no stays, yes finishes. */
    @Test
    public void exitConfirmation() {
        // With rateKey stored as true, back at home takes the exit branch instead.
        MainActivity.prefs.edit().putBoolean(MainActivity.rateKey, true).commit();
        AlertDialog exit = back("exit");
        // The shared ad view has been moved into the exit dialog's ad container.
        assertSame(exit.findViewById(R.id.lin_ad_cont_dialog), MainActivity.rectangleAdView.getParent());
        exit.findViewById(R.id.no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        // A fresh back press shows a new exit dialog, because "no" dismissed the previous one.
        back("exit").findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
