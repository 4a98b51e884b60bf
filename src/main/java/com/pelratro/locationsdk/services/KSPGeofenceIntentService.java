package com.pelratro.locationsdk.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.locationsdk.dataaccess.KSPGeofenceWebService;
import com.pelratro.locationsdk.dataaccess.KSPGeofenceWebServiceCall;
import com.pelratro.locationsdk.entities.ApiGeofence;
import com.pelratro.locationsdk.location.GeofenceRemover;
import com.pelratro.locationsdk.location.GeofenceRequester;
import com.pelratro.locationsdk.location.GeofenceSampleReceiver;
import com.pelratro.locationsdk.location.GeofenceUtils;
import com.pelratro.locationsdk.location.LocationDataProvider;
import com.pelratro.locationsdk.location.SimpleGeofence;
import com.pelratro.locationsdk.storage.KSPLocationSettings;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Service that handles geofence related requests:
 * - reports geofence region transitions (broadcast and web service)
 * - registers the stored geofences with the device
 * - unregisters a single geofence, a list of geofences or all stored geofences
 */
public class KSPGeofenceIntentService extends IntentService {

    // constants -----------------------------------------------------------------------------------

    public static final String TAG = "KSPGeofenceIntentService";
    public static final boolean LOG_DEBUG = false;
    public static final long EXPIRE_IN_24HOURS = 24 * 60 * 60 * 1000; //1day = 24 hours = 24 * 60 * 60 * 1000 ms
    public static final long EXPIRE_IN_1WEEK = 7 * EXPIRE_IN_24HOURS; //1week = 7 days
    public static final float SMALLEST_DISPLACEMENT_FOR_UPDATE = 10.0f; //10 meters
    public static final float LARGER_DISPLACEMENT_FOR_UPDATE = 160.0f; //160 meters

    // member variables ----------------------------------------------------------------------------

    private UUID userUid;
    private IntentFilter intentFilter;
    private GeofenceSampleReceiver sampleReceiver;
    private GeofenceRequester requester;
    private GeofenceRemover remover;
    private LocationDataProvider locationDataProvider;
    private List<String> removedGeofenceUids;
    private List<Geofence> geofences;

    // -----------------------------------------------------------------------------------------------------------
    // constructors
    // -----------------------------------------------------------------------------------------------------------

    public KSPGeofenceIntentService() {
        super("KSPGeofenceIntentService");
    }

    public KSPGeofenceIntentService(String name) {
        super(name);
    }

    // -----------------------------------------------------------------------------------------------------------
    // overriden android methods from IntentService
    // -----------------------------------------------------------------------------------------------------------

    /**
     * When the IntentService receives an intent it will start this process.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        //Get the data provider
        locationDataProvider = new LocationDataProvider(this);

        //Check which action was used
        String action = intent.getAction();
        //Region Transition
        if (action.equalsIgnoreCase(GeofenceUtils.ACTION_GEOFENCE_REGION_TRANSITION)) {
            String userUidStr = KSPBaseSettings.getUserUid(this);
            if(userUidStr != null) userUid = UUID.fromString(userUidStr);
            //Get the Geofence Region Uid List and Geofence Transition Type
            final ArrayList<String> regionUidList = intent.getStringArrayListExtra(GeofenceUtils.EXTRAS_GEOFENCE_REGION_UID);
            final int geofenceTransitionType = intent.getIntExtra(GeofenceUtils.EXTRAS_GEOFENCE_TRANSITION_TYPE, -1);
            if (geofenceTransitionType != -1) {
                //Translate geofence transition code into geofence trigger code
                final int geofenceTriggerDirection =
                        (geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_ENTER) ? KSPLocationUtilities.TriggerDirection.Entered.mCode : KSPLocationUtilities.TriggerDirection.Exited.mCode;
                //For all Uids do...
                for (String regionUid : regionUidList) {
                    //Send Broadcast to application context
                    KSPLocationUtilities.sendBroadcastGeofenceTriggered(this, regionUid, geofenceTriggerDirection);
                    //Geofence Transition Triggered, Send Web Message to Server
                    String deviceDate = KSPBaseUtilities.getServerDateFormatInLocalTimeFromLocalDate(Calendar.getInstance().getTime());
                    try {
                        KSPGeofenceWebService.syncReportGeofenceTriggeredWithUid(this.getApplicationContext(),
                                userUid, UUID.fromString(regionUid), geofenceTriggerDirection, deviceDate,
                                new KSPGeofenceWebServiceCall.GeofenceTriggeredListener() {
                                    @Override
                                    public void onWebActionComplete() {
                                        //Nothing
                                    }

                                    @Override
                                    public void onWebActionSuccess(String result) {
                                        //Nothing
                                    }

                                    @Override
                                    public void onWebActionFailed(WebException exception) {
                                        //Nothing
                                    }
                                });
                    } catch (Exception | WebException e){
                    }
                }
            }
        }
        //Register Geofence: Get all the geofences for the specified user, build it, and register them with the OS
        else if (action.equalsIgnoreCase(KSPLocationUtilities.ACTION_REGISTER_GEOFENCES)) {
            //Check Feature is Enabled
            if(!KSPLocationSettings.getGeofenceFeatureEnabled(this)) return;
            //Get the user uid
            String userUidStr = intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID);
            if(userUidStr != null) userUid = UUID.fromString(userUidStr);
            //Check if location provider for network is enabled?
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            //If it's not enabled,
            if (!enabled) {
                //Show location source settings
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }
            //Initialize fields and get objects
            intentFilter = new IntentFilter();
            intentFilter.addAction(GeofenceUtils.ACTION_GEOFENCES_ADDED);
            intentFilter.addAction(GeofenceUtils.ACTION_GEOFENCES_REMOVED);
            intentFilter.addAction(GeofenceUtils.ACTION_GEOFENCE_ERROR);
            intentFilter.addCategory(GeofenceUtils.CATEGORY_LOCATION_SERVICES);
            // Instantiate a geofence receiver
            if (sampleReceiver == null)
                sampleReceiver = new GeofenceSampleReceiver();
            // Instantiate a Geofence requester
            if (requester == null)
                requester = new GeofenceRequester(this);
            // Instantiate a Geofence remover
            if (remover == null)
                remover = new GeofenceRemover(this);
            //Update the location data
            locationDataProvider.updateLocationData();
            //Register the stored geofences with the Android Location Service
            registerGeofences();

        }
        //Unregister All Geofences
        else if (action.equalsIgnoreCase(KSPLocationUtilities.ACTION_UNREGISTER_ALL_GEOFENCES)) {
            //Get the Geofence Uids to remove
            final String[] geofenceUids = intent.getStringArrayExtra(KSPLocationUtilities.EXTRA_GEOFENCE_UID_ARRAY);
            //Unregister the list of Geofences
            unregisterGeofences(geofenceUids);
        }
        //Unregister a specific Geofence
        else if (action.equalsIgnoreCase(KSPLocationUtilities.ACTION_UNREGISTER_GEOFENCES)) {
            //Get the user uid
            String userUidStr = intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID);
            if(userUidStr != null){
                this.userUid = UUID.fromString(userUidStr);
                KSPBaseSettings.setUserUid(this, userUidStr);
            }
            //Get the geofence id to delete
            String removeGeofenceUid = intent.getStringExtra(KSPLocationUtilities.EXTRA_GEOFENCE_UID);
            //Add to a list with only one Geofence to remove
            removedGeofenceUids = new ArrayList<>();
            removedGeofenceUids.add(removeGeofenceUid);
            // Instantiate a Geofence remover
            if (remover == null)
                remover = new GeofenceRemover(this);
            remover.removeGeofencesById(removedGeofenceUids);

        }
        //Geofence feature was disabled, so the service should unregister every geofence
        else if(action.equalsIgnoreCase(KSPLocationUtilities.ACTION_GEOFENCE_DISABLED)){
            this.removeAllGeofences();
        }
    }

    // -----------------------------------------------------------------------------------------------------------
    // private helper methods
    // -----------------------------------------------------------------------------------------------------------

    private void registerGeofences() {
        ArrayList<ApiGeofence> apiGeofencesList = locationDataProvider.getApiGeofences();
        //Instantiate the Geofence list and add Geofences in it
        geofences = new ArrayList<>();
        String requestId;
        SimpleGeofence geofence;
        for (ApiGeofence apiGeofence : apiGeofencesList){
            requestId = apiGeofence.mId.toString();
            geofence = new SimpleGeofence(requestId, apiGeofence.mCenter.mLatitude, apiGeofence.mCenter.mLongitude,
                    //Cast double to float
                    (float) apiGeofence.mRadius,
                    EXPIRE_IN_1WEEK,
                    //On Enter and On Exit
                    Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
            //Add Geofence to the List data structure
            geofences.add(geofence.toGeofence());
        }
        // Register the geofences with the Android Location Service
        if (GeofenceUtils.servicesConnected(this)) {
            try {
                if (requester == null) requester = new GeofenceRequester(this);
                if (geofences != null && geofences.size() > 0)
                    requester.addGeofences(geofences);
            } catch (UnsupportedOperationException e) {
                Log.e(TAG, "Geofences could not be added", e);
            }
        }
    }


    private void unregisterGeofences(String[] removeGeofenceUids){

        if (GeofenceUtils.servicesConnected(this)) {
            // Instantiate a Geofence remover
            if (remover == null) remover = new GeofenceRemover(this);
            // Instantiate a geofence requester
            if (requester == null) requester = new GeofenceRequester(this);
            // Try to remove geofences
            try {
                removedGeofenceUids = new ArrayList<>();
                for (String uid : removeGeofenceUids){
                    removedGeofenceUids.add(uid);
                }
                // Remove the geofences with the given uids
                if(removedGeofenceUids != null && !removedGeofenceUids.isEmpty())
                    remover.removeGeofencesById(removedGeofenceUids);
            } catch (UnsupportedOperationException e) {
                Log.e(TAG, "Geofences could not be removed", e);
            }
        }
    }


    private void removeAllGeofences() {

        if (GeofenceUtils.servicesConnected(this)) {
            // Instantiate a Geofence remover
            if (remover == null) remover = new GeofenceRemover(this);
            // Instantiate a geofence requester
            if (requester == null) requester = new GeofenceRequester(this);
            // Try to remove geofences
            try {
                final ArrayList<ApiGeofence> apiGeofencesList = locationDataProvider.getApiGeofences();
                removedGeofenceUids = new ArrayList<>();
                for (ApiGeofence apiGeofence : apiGeofencesList){
                    String uid = apiGeofence.mId.toString();
                    removedGeofenceUids.add(uid);
                }
                // Remove all stored geofences
                if(removedGeofenceUids != null && !removedGeofenceUids.isEmpty())
                    remover.removeGeofencesById(removedGeofenceUids);
            } catch (UnsupportedOperationException e) {
                Log.e(TAG, "Geofences could not be removed", e);
            }
        }
    }
}
