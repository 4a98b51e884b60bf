/*
 * Logs each status broadcast sent by GeofenceClientRequest: the error action goes to the error
 * log, and every other action goes to the debug log with its action name in front.
 */
package com.pelratro.locationsdk.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the local geofence broadcasts (added, removed, error, with category
 * CATEGORY_LOCATION_SERVICES) and logs them.
 */
public class GeofenceSampleReceiver extends BroadcastReceiver {

    protected static final String TAG = "GeofenceSampleReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the broadcast has no status extra, this is null and gets logged as the text null.
        String status = intent.getStringExtra(GeofenceUtils.EXTRA_GEOFENCE_STATUS);
        if (GeofenceUtils.ACTION_GEOFENCE_ERROR.equals(intent.getAction())) {
            Log.e(TAG, "Geofence error: " + status);
        } else {
            Log.d(TAG, intent.getAction() + ": " + status);
        }
    }
}
