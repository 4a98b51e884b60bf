// Stand-in for com.google.analytics.tracking.android.EasyTracker (Google Analytics SDK v3 for
// Android), which no registry serves. See Tracker: hits stay in memory.
package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * The app's one tracker.
 */
public class EasyTracker extends Tracker {

    private static EasyTracker sInstance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }
}
