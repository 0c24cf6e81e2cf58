/*
 * Stand-in for Google Analytics for Android (com.google.android.gms.analytics): not the real library.
 * Nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Records nothing here; the real library tracks the activity.
     */
    public void reportActivityStart(Activity activity) {
    }

    public Logger getLogger() {
        return logger;
    }

    /** A tracker configured by an XML resource (the stand-in does not read it). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
