/*
 * Routes broadcast intents to a handler chosen by comparing the action, ignoring case, against
 * action constants from the notification, profile, base and location SDKs. Notification actions
 * relaunch the main activity with a demo action. A profile update is re-broadcast under a demo
 * action. A forced logout wipes app and SDK data. A beacon-group trigger builds a message from the
 * main account's vehicle and posts it through DownloadAssetsManager. Ranged beacon lists are
 * decoded from JSON and written to PelratroDemoDatabase.
 */
package com.dralarel.jeep.assets.pelratro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.Toast;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.basesdk.services.KSPManager;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.kspnotificationsdk.utilities.KSPNotificationUtilities;
import com.pelratro.locationsdk.entities.KSPBeacon;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;
import com.pelratro.profilesdk.utilities.KSPProfileUtilities;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Class will be invoked when having triggers.
 */
public class GeneralReceiver extends BroadcastReceiver {

    public GeneralReceiver() {
        super();
    }

    /**
     * At most one branch runs per broadcast, and an action that matches none of the constants is
     * ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action.equalsIgnoreCase(KSPNotificationUtilities.ACTION_SHOW_ALL_KSP_NOTIFICATION)) {
            Intent mainIntent = KSPBaseUtilities.INTENT_TO_MAIN_ACTIVITY;
            mainIntent.setAction("com.pelratro.demoapp.ACTION_DEMO_SHOW_ALL_NOTIFICATIONS");
            // A BroadcastReceiver context has no activity task, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK here and in the next branch.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);


        } else if (action.equalsIgnoreCase(KSPNotificationUtilities.ACTION_SHOW_KSP_NOTIFICATION)) {
            // The notification UID is copied unchanged onto the relaunch intent under the same
            // extra key, so the main activity can read it.
            String notificationId = intent.getStringExtra(KSPNotificationUtilities.EXTRA_KSP_NOTIFICATION_UID);

            Intent mainIntent = KSPBaseUtilities.INTENT_TO_MAIN_ACTIVITY;
            mainIntent.setAction("com.pelratro.demoapp.ACTION_DEMO_MAIN_SHOW_NOTIFICATION");
            mainIntent.putExtra(KSPNotificationUtilities.EXTRA_KSP_NOTIFICATION_UID, notificationId);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);

        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_USER_PROFILE_UPDATED)) {
            //User profile updated.
            Intent intentNoti = new Intent();
            // The re-broadcast carries no extras, so receivers of the demo action learn only that
            // the profile changed, not what changed.
            intentNoti.setAction("com.pelratro.demoapp.NOTIFY_DEMO_PROFILE_UPDATED");
            context.sendBroadcast(intentNoti);
        } else if (action.equalsIgnoreCase(KSPBaseUtilities.ACTION_FORCE_LOGOUT_USER)) {

            // The default is true, so a logout intent without this extra counts as forced and
            // shows the re-login toast below.
            boolean isForcedLogout = intent.getBooleanExtra(KSPBaseUtilities.EXTRA_IS_FORCED_LOGOUT, true);

            // App data is cleared first, and location updates are stopped before each SDK clears
            // its own stored data.
            PelratroDemoUtilities.clearGeneralApplicationData(context);

            KSPLocationUtilities.startServiceStopRequestLocationUpdate(context);

            KSPLocationUtilities.clearGeneralData(context);
            KSPProfileUtilities.clearGeneralData(context);
            KSPNotificationUtilities.clearGeneralData(context);
            KSPBaseUtilities.clearGeneralData(context);

            if (isForcedLogout) {
                Toast.makeText(context, "Authentication failed, please re-login.", Toast.LENGTH_LONG).show();
            }

        } else if (action.equalsIgnoreCase(KSPLocationUtilities.NOTIFY_BLUETOOTH_IS_DISABLED)) {

            Toast.makeText(context, "Bluetooth is disabled.",
                    Toast.LENGTH_SHORT).show();

        } else if (action.equalsIgnoreCase(KSPLocationUtilities.NOTIFY_BEACON_GROUP_TRIGGERED)) {

            // Beacon triggers are dropped while no user UID is stored, so nothing is shown or
            // posted without a signed-in user.
            if (KSPBaseSettings.getUserUid(context) == null)
                return;

            String iBeaconName = intent.getStringExtra(KSPLocationUtilities.EXTRA_BEACON_GROUP_NAME);
            // The direction defaults to 0 when the extra is missing, which the message choice
            // below treats as leaving.
            int changedType = intent.getIntExtra(KSPLocationUtilities.EXTRA_TRIGGER_DIRECTION, 0);

            Toast.makeText(context, "NOTIFY_BEACON_GROUP_TRIGGERED. " + iBeaconName,
                    Toast.LENGTH_LONG).show();

            // Empty vehicle fields are sent as "Unknown" rather than as blank strings, and an
            // empty account name becomes "Customer".
            String vin = CoreApp.getMainAccount().getVehicle().getVin();
            if(vin.length() == 0){
                vin = "Unknown";
            }

            int modelId =CoreApp.getMainAccount().getVehicle().getModelId();
            // The model name comes from the cached model table, looked up by the vehicle's numeric
            // model id.
            String model = CoreApp.getCachedData().getModelName(modelId);
            if(model.length() == 0){
                model = "Unknown";
            }

            String purchased = CoreApp.getMainAccount().getVehicle().getPurchasedTime().toString();
            if(purchased.length() == 0){
                purchased = "Unknown";
            }

            String name = CoreApp.getMainAccount().clone().getName();
            if(name .length() == 0){
                name = "Customer";
            }

            // Direction 1 means the customer entered the beacon group area
            String message;
            // Any value other than 1, including the default 0, produces the "left" message.
            if(changedType == 1){
                message = "A customer has just enter the dealership";
            }else{
                message = "A customer has just left the dealership";
            }

            // The array order must match what IBeaconTokenPostAsyn.getPostJson reads by index. The
            // last element shifts the direction down by one: 1 (entered) is sent as user_status 0,
            // and a missing extra (0) is sent as -1.
            DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_POST_IBEACON_TOKEN, new Object[]{message,name,vin,model, purchased,iBeaconName, changedType - 1},null);

        } else if (action.equalsIgnoreCase(KSPLocationUtilities.NOTIFY_GEOFENCE_TRIGGERED)) {

            // This toast is shown before the user check, so it appears even when no user is signed
            // in.
            Toast.makeText(context, "NOTIFY_GEOFENCE_TRIGGERED.",
                    Toast.LENGTH_LONG).show();

            if (KSPBaseSettings.getUserUid(context) == null)
                return;

            String iGeofenceUid = intent.getStringExtra(KSPLocationUtilities.EXTRA_GEOFENCE_UID);
            int changedType = intent.getIntExtra(KSPLocationUtilities.EXTRA_TRIGGER_DIRECTION, 0);

        } else if (action.equalsIgnoreCase(KSPLocationUtilities.NOTIFY_KSP_BEACON_RANGED_LIST_AVAILABLE)) {
            String rangedListId = intent.getStringExtra(KSPLocationUtilities.EXTRA_BEACON_RANGE_LIST_NAME);
            // The id "KSP_NONE_RANGED" means ranging found nothing. Any other non-empty id is
            // looked up, and a null or empty id does nothing.
            if (rangedListId != null && rangedListId.equalsIgnoreCase("KSP_NONE_RANGED")) {
                Toast.makeText(context, "No more beacon detected.",
                        Toast.LENGTH_SHORT).show();
            } else if (rangedListId != null && rangedListId.length() != 0) {
                // The SDK returns the ranged beacons as a JSON string for this id, and a null
                // result skips the database write.
                String rangedList = KSPManager.getInstanceForApplication(context).getKSPBeaconRanged(rangedListId);

                if (rangedList != null) {

                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type List<KSPBeacon>, so
                    // Gson builds KSPBeacon objects instead of generic maps.
                    Type type = new TypeToken<List<KSPBeacon>>() {
                    }.getType();
                    List<KSPBeacon> resultBeacons = gson.fromJson(rangedList, type);


                    // One writable connection is opened per broadcast, one row is added for each
                    // decoded beacon, and the connection is closed after the loop.
                    PelratroDemoDatabase dbWriter = new PelratroDemoDatabase(context, DatabaseMode.Writable);
                    for (KSPBeacon beacon : resultBeacons) {
                        dbWriter.addBeaconRanged(beacon.mApiBeaconUid, beacon.mGroupName,
                                beacon.mStrength, beacon.mBatteryLevel, beacon.mTemperature,
                                beacon.mTimeModified, beacon.mExtraInfo, beacon.mLatitude, beacon.mLongitude);
                    }
                    dbWriter.close();
                }
            }

        } else if (action.equalsIgnoreCase(KSPLocationUtilities.NOTIFY_LOCATION_UPDATE_RECEIVED)) {

            // The fix is read from the extras under the platform's location key and shown as
            // latitude and longitude.
            Location location = (Location) intent.getExtras().get("com.google.android.location.LOCATION");

            Toast.makeText(context, "LocationUpdate = " + location.getLatitude() + "; " + location.getLongitude(),
                    Toast.LENGTH_LONG).show();
        } else if (action.equalsIgnoreCase(KSPLocationUtilities.NOTIFY_BLUETOOTH_LE_NOT_SUPPORTED)) {
            Toast.makeText(context, "This device does not support Bluetooth LE.",
                    Toast.LENGTH_SHORT).show();
        } else if (action.equalsIgnoreCase(KSPLocationUtilities.NOTIFY_BLUETOOTH_NOT_SUPPORTED)) {
            Toast.makeText(context, "This device does not support Bluetooth.",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
