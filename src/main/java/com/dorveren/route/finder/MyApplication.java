/*
 * Holds one lazily built Google Analytics tracker, configured from an XML resource, for the whole
 * app to share.
 */
package com.dorveren.route.finder;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {
    private Tracker tracker;

    /**
     * Synchronized so that concurrent first calls cannot each build a separate tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
