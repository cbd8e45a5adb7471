package com.dorveren.route.finder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): Robolectric launches MainActivity as a phone would, and this prints
 * the text of each entry on its home screen. Not a test; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println(activity.getString(R.string.app_name) + " home screen:");
        // Walking starts at the content root, so only the app's own layout is printed.
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // isShown is false under a gone or invisible parent, so only text a user would see on the
        // home screen gets printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
