package com.pelratro.locationsdk.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.locationsdk.entities.KSPLocationRequest;
import com.pelratro.locationsdk.entities.KSPLocationRequestFlag;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

public class KSPLocationService extends Service
        implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    //constants
    protected static final String TAG = "KSPLocationService";
    public static final boolean LOG_DEBUG = false;
    //member variables
    private LocationClient locationClient;
    private PendingIntent pendingIntent;
    private boolean connectRequested;
    private boolean playServicesAvailable = false;
    private LocationRequest locationRequest;
    private static ArrayList<String> geofencesCurrentlyInside = new ArrayList<>();
    private static Location lastLocation;

    // shared state -----------------------------------------------------------------------

    /**
     * Set the last known location
     * @param location
     */
    public synchronized static void setLastLocation(final Location location){
        lastLocation = location;
    }

    public synchronized static Location getLastLocation(){
        return lastLocation;
    }

    public synchronized static void addGeofenceCurrentlyInside(final String geofenceUid){
        if(!geofencesCurrentlyInside.contains(geofenceUid))
            geofencesCurrentlyInside.add(geofenceUid);
    }

    public synchronized static void removeGeofenceCurrentlyInside(final String geofenceUid){
        if(geofencesCurrentlyInside.contains(geofenceUid))
            geofencesCurrentlyInside.remove(geofenceUid);
    }

    public synchronized static boolean isGeofenceCurrentlyInside(final String geofenceUid){
        return geofencesCurrentlyInside.contains(geofenceUid);
    }

    // overriden android methods ----------------------------------------------------------

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        //Set the member variables
        connectRequested = false;
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(KSPLocationUtilities.getDefaultValueLocationRequestPriority());
        locationRequest.setInterval(KSPLocationUtilities.getDefaultValueRegularInterval());
        locationRequest.setSmallestDisplacement(KSPLocationUtilities.getDefaultValueSmallestDisplacement());
        //Connect to play services
        int googlePlayStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (googlePlayStatus != ConnectionResult.SUCCESS) {
            KSPLocationUtilities.sendBroadcastGooglePlayServiceLibraryUnavailable(this, googlePlayStatus);
            playServicesAvailable = false;
        } else {
            playServicesAvailable = true;
        }
        //Create the pending intent
        createLocationPendingIntent();
        //Initialize the Location Client
        locationClient = new LocationClient(this, this, this);
        //Initialize the geofences inside data structure
        geofencesCurrentlyInside = new ArrayList<>();
    }

    //onStartCommand is called whenever startService() is called
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if(intent != null){
            String action = intent.getAction();
            //Update location Request Broadcast received
            if(action != null && action.equalsIgnoreCase(KSPLocationUtilities.ACTION_UPDATE_LOCATION_REQUEST)){
                //Notify if the device's Location Service is disabled
                checkForLocationServiceDisabled();
                //Check user uid to verify user is logged in before action
                if(KSPBaseSettings.getUserUid(this) == null || KSPBaseSettings.getUserUid(this).isEmpty()) return Service.START_STICKY;
                //Get the object request data
                KSPLocationRequest locationRequestTmp = null;
                final String tmpData = intent.getStringExtra(KSPLocationUtilities.EXTRA_UPDATE_LOCATION_REQUEST);
                if(tmpData != null){
                    locationRequestTmp = Json.getObjectFromString(tmpData, KSPLocationRequest.class);
                }
                //Assign values
                if(locationRequestTmp != null){
                    int flagValue = locationRequestTmp.mFlags;
                    //Assign values based on flags
                    if((flagValue & KSPLocationRequestFlag.PRIORITY.mCode) == KSPLocationRequestFlag.PRIORITY.mCode)
                        locationRequest.setPriority(locationRequestTmp.mPriority);
                    if((flagValue & KSPLocationRequestFlag.INTERVAL.mCode) == KSPLocationRequestFlag.INTERVAL.mCode)
                        locationRequest.setInterval(locationRequestTmp.mInterval);
                    if((flagValue & KSPLocationRequestFlag.FASTEST_INTERVAL.mCode) == KSPLocationRequestFlag.FASTEST_INTERVAL.mCode)
                        locationRequest.setFastestInterval(locationRequestTmp.mFastestInterval);
                    if((flagValue & KSPLocationRequestFlag.SMALLEST_DISPLACEMENT.mCode) == KSPLocationRequestFlag.SMALLEST_DISPLACEMENT.mCode)
                        locationRequest.setSmallestDisplacement(locationRequestTmp.mSmallestDisplacement);
                    if((flagValue & KSPLocationRequestFlag.EXPIRATION_TIME.mCode) == KSPLocationRequestFlag.EXPIRATION_TIME.mCode)
                        locationRequest.setExpirationTime(locationRequestTmp.mExpirationTime);
                    if((flagValue & KSPLocationRequestFlag.NUMBER_UPDATES.mCode) == KSPLocationRequestFlag.NUMBER_UPDATES.mCode)
                        locationRequest.setNumUpdates(locationRequestTmp.mNumberOfUpdates);
                }
                //Verify if Location Client has been set
                if(locationClient != null && locationClient.isConnected()){
                    //Now request location updates from the Location Client
                    locationClient.requestLocationUpdates(locationRequest, pendingIntent);
                    return Service.START_STICKY;
                }
                return Service.START_STICKY;
            }
            //Provide current location Intent received from another part of the system
            else if(action != null && action.equalsIgnoreCase(KSPLocationUtilities.ACTION_GET_CURRENT_LOCATION)){
                //Notify if the device's Location Service is disabled
                checkForLocationServiceDisabled();
                //Check user uid to verify user is logged in before action
                if(KSPBaseSettings.getUserUid(this) == null || KSPBaseSettings.getUserUid(this).isEmpty()) return Service.START_STICKY;
                //Verify if Location Client has been set
                if(locationClient != null && locationClient.isConnected()){
                    //Get last location and announce it to any interested receiver
                    KSPLocationUtilities.sendBroadcastNotifyCurrentLocation(this, locationClient.getLastLocation());
                }
                return Service.START_STICKY;
            }
            //Stop receiving location updates
            else if(action != null && action.equalsIgnoreCase(KSPLocationUtilities.ACTION_STOP_REQUEST_LOCATION_UPDATE)){
                //Verify if Location Client has been set
                if(locationClient != null && locationClient.isConnected()){
                    //Create pending intent once
                    if(pendingIntent == null) createLocationPendingIntent();
                    //Stop the location updates
                    locationClient.removeLocationUpdates(pendingIntent);
                    //Disconnect client
                    locationClient.disconnect();
                    connectRequested = false;
                }
                return Service.START_STICKY;
            }
            //Notify if the device's Location Service is disabled
            checkForLocationServiceDisabled();
        }
        //If the locationClient has not been initialized
        if(locationClient == null) new LocationClient(this, this, this);
        //Check for Play Services available before trying to connect to the location client,
        //otherwise the service's onConnected won't be called
        if(playServicesAvailable && !locationClient.isConnected() && !connectRequested){
            //If locationClient is not initialized yet
            if(locationClient == null) locationClient = new LocationClient(this, this, this);
            //If its not connected or trying to connect
            if(!locationClient.isConnected() || (!locationClient.isConnecting() && !connectRequested)){
                //Set flag to true
                connectRequested = true;
                //Connect the Location Client
                locationClient.connect();
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connectRequested = false;
        connectionResult.hasResolution();
    }

    @Override
    public void onConnected(Bundle bundle) {
        locationClient.requestLocationUpdates(locationRequest, pendingIntent);
    }

    @Override
    public void onDisconnected() {
    }

    // -----------------------------------------------------------------------------------------------------------
    // private helper methods
    // -----------------------------------------------------------------------------------------------------------

    //This pending intent launches the "KSPLocationUpdateReceiver" BroadcastReceiver class
    private void createLocationPendingIntent(){
        //Any existing pending intent with the same request code is cancelled and replaced
        pendingIntent = PendingIntent.getBroadcast(this, 131313, new Intent(this, KSPLocationUpdateReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onDestroy(){
        connectRequested = false;
        if(playServicesAvailable){
            if(locationClient != null){
                if(locationClient.isConnected()) locationClient.removeLocationUpdates(pendingIntent);
                locationClient.disconnect();
                locationClient = null;
            }
        }
    }

    /**
     * Checks whether the device's location services are disabled and, if so,
     * broadcasts a notification. On Android 4.4 or above the location mode is checked
     * and beacon monitoring is stopped if the beacon SDK is enabled; below 4.4 the
     * enabled GPS and network providers are checked.
     */
    public void checkForLocationServiceDisabled(){
        //If  Android version is 4.4 or above
        if(KSPLocationUtilities.checkAndroidKitkatMinimum()){
            int mode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            //If the Location Mode is disabled,
            if(mode == Settings.Secure.LOCATION_MODE_OFF){
                Log.i(TAG, "Location Mode is disabled. (Android 4.4 or above)");
                //Broadcast that location services are disabled
                KSPLocationUtilities.sendBroadcastNotifyLocationServicesDisabled(this.getApplicationContext());
                //Stop Beacon Monitoring if enabled
                if(KSPLocationUtilities.getFlagBeaconSDKEnabled()) KSPLocationUtilities.startServiceStopMonitorAllBeaconGroup(this.getApplicationContext());
            }
        }else{//If Android version is before Kitkat
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            //If the providers are null or if they don't contain either any network provider or GPS
            if (providers == null || (!providers.contains(LocationManager.NETWORK_PROVIDER) && !providers.contains(LocationManager.GPS_PROVIDER))) {
                Log.i(TAG, "Location Service is disabled. (Android 4.3 or below)");
                //Broadcast that location services are disabled
                KSPLocationUtilities.sendBroadcastNotifyLocationServicesDisabled(this.getApplicationContext());
            }
        }
    }

}
