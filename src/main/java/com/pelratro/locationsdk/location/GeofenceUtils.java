package com.pelratro.locationsdk.location;

import android.content.Context;
import android.content.Intent;

import com.pelratro.locationsdk.services.KSPGeofenceIntentService;
import com.pelratro.locationsdk.storage.KSPLocationSettings;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

/**
 * Names and helpers shared by the geofence classes. The names are the client package plus a
 * suffix and stay null until init() runs.
 */
public class GeofenceUtils {

    public static String ACTION_GEOFENCE_REGION_TRANSITION;
    public static String EXTRAS_GEOFENCE_REGION_UID;
    public static String EXTRAS_GEOFENCE_TRANSITION_TYPE;
    public static String ACTION_GEOFENCES_ADDED;
    public static String ACTION_GEOFENCES_REMOVED;
    public static String ACTION_GEOFENCE_ERROR;
    public static String CATEGORY_LOCATION_SERVICES;
    public static String EXTRA_GEOFENCE_STATUS;

    /**
     * Called from KSPLocationUtilities.init, after its CLIENT_PACKAGE is set.
     */
    public static void init() {
        String clientPackage = KSPLocationUtilities.CLIENT_PACKAGE;
        ACTION_GEOFENCE_REGION_TRANSITION = clientPackage + ".ACTION_GEOFENCE_REGION_TRANSITION";
        EXTRAS_GEOFENCE_REGION_UID = clientPackage + ".EXTRAS_GEOFENCE_REGION_UID";
        EXTRAS_GEOFENCE_TRANSITION_TYPE = clientPackage + ".EXTRAS_GEOFENCE_TRANSITION_TYPE";
        ACTION_GEOFENCES_ADDED = clientPackage + ".ACTION_GEOFENCES_ADDED";
        ACTION_GEOFENCES_REMOVED = clientPackage + ".ACTION_GEOFENCES_REMOVED";
        ACTION_GEOFENCE_ERROR = clientPackage + ".ACTION_GEOFENCE_ERROR";
        CATEGORY_LOCATION_SERVICES = clientPackage + ".CATEGORY_LOCATION_SERVICES";
        EXTRA_GEOFENCE_STATUS = clientPackage + ".EXTRA_GEOFENCE_STATUS";
    }

    /**
     * Checks that Google Play services is available and stores its status. When it is not, the
     * unavailable broadcast goes out with the status code.
     */
    public static boolean servicesConnected(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        KSPLocationSettings.setLocationServiceLastStatus(context, resultCode);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        KSPLocationUtilities.sendBroadcastGooglePlayServiceLibraryUnavailable(context, resultCode);
        return false;
    }

    /**
     * Hands the crossed geofences and the transition type to KSPGeofenceIntentService.
     */
    public static void startServiceRegionTransitionIntent(Context context, ArrayList<String> geofenceIds, int transitionType) {
        Intent it = new Intent(context, KSPGeofenceIntentService.class);
        it.setAction(ACTION_GEOFENCE_REGION_TRANSITION);
        it.putStringArrayListExtra(EXTRAS_GEOFENCE_REGION_UID, geofenceIds);
        it.putExtra(EXTRAS_GEOFENCE_TRANSITION_TYPE, transitionType);
        context.startService(it);
    }
}
