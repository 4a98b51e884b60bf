package com.pelratro.locationsdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.locationsdk.entities.ApiGeofence;
import com.pelratro.locationsdk.storage.KSPLocationDatabase;
import com.pelratro.locationsdk.storage.KSPLocationSettings;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Simple Broadcast Receiver to forward intents to the Library Services.
 * Handles geofence sync requests, boot completion and forwarded geofence updates.
 * This must be declared in the AndroidManifest.xml, for this to work.
 */
public class KSPGeofenceManager extends BroadcastReceiver {

    //constants
    public static final boolean LOG_DEBUG = false;
    public static final String TAG = "KSPGeofenceManager";

    // public helper methods -----------------------------------------------------------------------

    /**
     * This is the entry point, where it receives intents and then forwards them to the services.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //Get the action
        String action = intent.getAction();
        //Sync Geofences
        if(action.equalsIgnoreCase(KSPLocationUtilities.ACTION_SYNC_GEOFENCES)){
            //Request the current location from the location service
            KSPLocationUtilities.startServiceGetCurrentLocation(context);
        }
        else if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            //Start IntentService to add the Application Geofence
            if(KSPLocationSettings.getGeofenceFeatureEnabled(context) && KSPBaseSettings.getUserUid(context) != null)
                KSPLocationUtilities.startIntentServiceRegisterGeofence(context, KSPBaseSettings.getUserUid(context));
        }
        else if(action.equalsIgnoreCase(KSPLocationUtilities.ACTION_FORWARD_UPDATE_GEOFENCE)){
            //Get data string from the broadcasted object
            final String tmpData = intent.getStringExtra(KSPLocationUtilities.EXTRA_FORWARD_UPDATE_GEOFENCE);
            final String userUidStr = KSPBaseSettings.getUserUid(context);
            final Gson gson = new Gson();
            final TypeToken<List<ApiGeofence>> listType = new TypeToken<List<ApiGeofence>>(){};
            final List<ApiGeofence> apiGeofenceList = gson.fromJson(tmpData, listType.getType());
            //Open the LocationDatabase
            final KSPLocationDatabase db = new KSPLocationDatabase(context, DatabaseMode.Writable);

            for (ApiGeofence apiGeofence : apiGeofenceList){

                //If deleted then delete from database and unregister
                if(apiGeofence.mIsDeleted){
                    //Delete Geofence
                    db.deleteApiGeofence(apiGeofence.mId.toString());
                    //Unregister the Geofence
                    KSPLocationUtilities.startIntentServiceUnregisterGeofences(context, apiGeofence.mId.toString(), userUidStr);
                }else{ //Add or Modify
                    //If the Geofence already exist
                    if(db.apiGeofenceExist(apiGeofence.mId.toString())){
                        db.updateApiGeofence(apiGeofence);
                        //If the current location is inside this geofence then we need to
                        //trigger a Geofence Entered
                        if(KSPLocationService.isGeofenceCurrentlyInside(apiGeofence.mId.toString())){
                            KSPLocationUtilities.startIntentServiceReportGeofenceTriggered(context, apiGeofence.mId.toString(), KSPLocationUtilities.TriggerDirection.Entered.mCode);
                        }
                    }else{  //geofence does not exist yet
                        db.addApiGeofence(apiGeofence);
                    }
                }
            }
            //Close the database
            db.close();
            //Register the geofences again
            KSPLocationUtilities.startIntentServiceRegisterGeofence(context, userUidStr);
        }
    }

}
