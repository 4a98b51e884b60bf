package com.pelratro.locationsdk.location;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelratro.locationsdk.services.KSPLocationService;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiver for geofencing transition changes.
 *
 *
 * Receives Location Services geofence transition events as Intents; broadcasts errors locally;
 * for enter and exit transitions, keeps track of the geofences the device is currently inside
 * and forwards the triggering geofence ids and the transition type to the region transition service.
 */
public class RegionTransitionsReceiverIntentService extends IntentService {

    public RegionTransitionsReceiverIntentService() {
        super("RegionTransitionsReceiverIntentService");
    }

    /**
     * Handles incoming intents.
     *
     * @param intent The Intent sent by Location Services. This Intent is provided to
     * Location Services (inside a PendingIntent) when addGeofences() is called.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // First check for errors
        Intent broadcastIntent = new Intent();
        broadcastIntent.addCategory(GeofenceUtils.CATEGORY_LOCATION_SERVICES);
        if (LocationClient.hasError(intent)) {
            int errorCode = LocationClient.getErrorCode(intent);
            String errorMessage = LocationServiceErrorMessages.getErrorString(this, errorCode);
            // Add the error code with a specific action to the Intent
            broadcastIntent.setAction(GeofenceUtils.ACTION_GEOFENCE_ERROR)
                    .putExtra(GeofenceUtils.EXTRA_GEOFENCE_STATUS, errorMessage);
            // Broadcast this Intent locally
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        } else {
            // Geofence transition
            int transitionType = LocationClient.getGeofenceTransition(intent);
            // Test that a valid transition was reported
            if (
                    (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) ||
                            (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT)
                    ) {
                List<Geofence> triggerList = LocationClient.getTriggeringGeofences(intent);
                // Process enters and exits.

                // Get the Ids of each geofence that was triggered.
                ArrayList<String> triggerIds = new ArrayList<>();
                for (Geofence geofence : triggerList) {
                    triggerIds.add(geofence.getRequestId());
                    // region entered
                    if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        KSPLocationService.addGeofenceCurrentlyInside(geofence.getRequestId());
                    }
                    // region exited
                    if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        KSPLocationService.removeGeofenceCurrentlyInside(geofence.getRequestId());
                    }
                }
                // A geofence boundary has been crossed, start the transition logic in the IntentService
                GeofenceUtils.startServiceRegionTransitionIntent(this, triggerIds, transitionType);
            }
        }
    }
}
