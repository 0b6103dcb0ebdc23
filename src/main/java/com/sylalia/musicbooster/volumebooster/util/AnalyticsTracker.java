/*
 * Wraps one FirebaseAnalytics instance in a lazily created, synchronized singleton, so every
 * screen logs events through the same object.
 */
package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {


    private static AnalyticsTracker instance;
    private FirebaseAnalytics analytics;

    private AnalyticsTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The Context from the first call is the one passed to FirebaseAnalytics; later contexts are
     * ignored.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public void logEvent(String action, Bundle params) {
        analytics.logEvent(action, params);
    }

    /**
     * An event with no parameters.
     */
    public void logEvent(String action) {
        analytics.logEvent(action, null);
    }
}
