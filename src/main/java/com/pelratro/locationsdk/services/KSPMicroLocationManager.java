/*
 * Dispatches broadcasts by action to keep beacon scanning and the cached beacon groups in line
 * with the server and the device state. A sync action asks for the current location. A
 * notification sync queries KSPMicroLocationWebService and requests an inside status for each
 * returned group. Background-mode changes, Bluetooth turning on and boot completion restart scan
 * periods or monitoring, each only when its own settings checks pass. A forwarded JSON list of
 * beacon groups is merged into KSPLocationDatabase before scanning is restarted; an empty payload
 * stops all monitoring and clears the table instead.
 */
package com.pelratro.locationsdk.services;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.locationsdk.dataaccess.KSPMicroLocationWebService;
import com.pelratro.locationsdk.entities.ApiBeaconGroup;
import com.pelratro.locationsdk.entities.KSPBeaconGroupScanMode;
import com.pelratro.locationsdk.storage.KSPLocationDatabase;
import com.pelratro.locationsdk.storage.KSPLocationSettings;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

public class KSPMicroLocationManager extends BroadcastReceiver {
  protected static final String TAG = "KSPMicroLocationManager";
  public static final boolean LOG_DEBUG = false;

  @Override
  public void onReceive(Context context, Intent intent) {
    // When checkAndroidKitkatMinimum returns false, every action is ignored, not only the
    // beacon-related ones.
    if (!KSPLocationUtilities.checkAndroidKitkatMinimum()) {
      Log.w(TAG, "Android 4.3 (API 18) or lower is detected. KSPMicroLocationManager will not start.");
      return;
    }

    String for_new_or_updated_beacon_group =
        KSPLocationUtilities.ACTION_SYNC_BEACON_GROUP;
    final String action = intent.getAction();
    if (LOG_DEBUG) {
      Log.d(TAG, "Receiving Broadcast-Action: " + action);
    }

    // This sync does not download groups itself; it only starts the service that fetches the
    // current location.
    if (action.equalsIgnoreCase(for_new_or_updated_beacon_group)) {
      updateBeaconGroupWithLocation(context);
    } else if (action.equalsIgnoreCase(
        KSPLocationUtilities.ACTION_SYNC_KSP_NOTIFICATION_BEACON_GROUP)) {
      String user_uid = intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID);
      String owner_uid = intent.getStringExtra(KSPBaseUtilities.EXTRA_OWNER_UID);
      updateKspNotificationRelatedBeaconGroup(context, user_uid, owner_uid);
    } else if (action.equalsIgnoreCase(
        KSPLocationUtilities.ACTION_UPDATE_BEACON_BACKGROUND_MODE)) {

      if (KSPBaseSettings.getDeviceSupportBle(context) &&
          KSPLocationSettings.getBeaconFeatureEnabled(context) &&
          KSPBaseSettings.getUserUid(context) != null) {
        KSPLocationUtilities.startServiceUpdateScanPeriods(context);
      }
    } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
      // A missing EXTRA_STATE yields -1 and falls to default. Only STATE_ON triggers any work, and
      // it needs the beacon feature, an authentication id and a user uid.
      int blue_state_value = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

      switch (blue_state_value) {
        case BluetoothAdapter.STATE_ON:
          if (LOG_DEBUG) {
            Log.d(TAG, "Bluetooth is turned on.");
          }
          if (KSPLocationSettings.getBeaconFeatureEnabled(context) &&
              KSPBaseSettings.getAuthenticationId(context) != null &&
              KSPBaseSettings.getUserUid(context) != null) {
            KSPLocationUtilities.startServiceMonitorOrRangingBeacon(
                context, KSPBaseSettings.getUserUid(context),
                KSPLocationSettings.getBeaconManagerBackgroundMode(context));
          }
          break;

        default: break;
      }
    } else if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
      // After boot, monitoring restarts only on devices with BLE. It also needs a user uid, an
      // authentication token, the beacon feature, and a non-null static
      // KSPMicroLocationService.mMode other than RangingIndividuals.
      if (context.getPackageManager().hasSystemFeature(
          PackageManager.FEATURE_BLUETOOTH_LE)) {
        if (KSPBaseSettings.getUserUid(context) != null &&
            KSPBaseSettings.getAuthenticationToken(context) != null &&
            KSPLocationSettings.getBeaconFeatureEnabled(context) &&
            (KSPMicroLocationService.mMode != KSPBeaconGroupScanMode.KSPBeaconGroupScanModeRangingIndividuals &&
            KSPMicroLocationService.mMode != null)) {
          KSPLocationUtilities.startServiceMonitorOrRangingBeacon(
              context, KSPBaseSettings.getUserUid(context),
              KSPLocationSettings.getBeaconManagerBackgroundMode(context));
        }
      }
    } else if (action.equalsIgnoreCase(
        KSPLocationUtilities.ACTION_FORWARD_UPDATE_BEACON_GROUP)) {
      String api_beacon_group_objects =
          intent.getStringExtra(KSPLocationUtilities.EXTRA_FORWARD_UPDATE_BEACON_GROUP);

      // A null or empty payload stops all beacon group monitoring and clears the cached table. In
      // this case scanning is not restarted.
      if (api_beacon_group_objects == null || api_beacon_group_objects.isEmpty()) {
        if (LOG_DEBUG) {
          Log.d(TAG, "Service requested monitoring stop of all registered iBeacons because " +
              "Service-request does not have a BeaconGroups filter.");
        }

        KSPLocationUtilities.startServiceStopMonitorAllBeaconGroup(context);

        KSPLocationDatabase ksp_db = new KSPLocationDatabase(context, DatabaseMode.Writable);
        ksp_db.clearBeaconGroupTable();
        ksp_db.close();
      } else {
        Gson gson = new Gson();
        // The TypeToken keeps the generic List<ApiBeaconGroup> type so that Gson builds
        // ApiBeaconGroup elements.
        Type bg_list_type = new TypeToken<List<ApiBeaconGroup>>() { }.getType();
        List<ApiBeaconGroup> beacon_group_list =
            gson.fromJson(api_beacon_group_objects, bg_list_type);

        if (beacon_group_list != null && beacon_group_list.size() > 0) {
          if (LOG_DEBUG) {
            Log.d(TAG, "Saving or Updating new BeaconGroup to SQLITE-database.");
          }

          // Cache downloaded beacon group to sqlite database.
          KSPLocationDatabase ksp_db = new KSPLocationDatabase(context, DatabaseMode.Writable);
          for (ApiBeaconGroup beacon_group_item : beacon_group_list) {
            // Upsert keyed by mId as a string. A deleted group is removed and its monitoring or
            // ranging stopped, an existing id is updated, and any other group is added.
            if (beacon_group_item.mIsDeleted) {
              ksp_db.deleteApiBeaconGroup(beacon_group_item.mId.toString());

              KSPLocationUtilities.startServiceStopMonitorOrRangingBeaconGroup(
                  context, KSPBaseSettings.getUserUid(context),
                  beacon_group_item.mAppHardwareId,
                  beacon_group_item.mGroupHardwareId,
                  beacon_group_item.mId.toString());
            } else if (ksp_db.apiBeaconGroupExist(beacon_group_item.mId.toString())) {
              ksp_db.updateApiBeaconGroup(beacon_group_item);
            } else {
              ksp_db.addApiBeaconGroup(beacon_group_item);
            }
          }
          ksp_db.close();
        }

        // Start the ranging or monitoring service.
        if (KSPLocationSettings.getBeaconFeatureEnabled(context)) {
          KSPLocationUtilities.startServiceMonitorOrRangingBeacon(
              context, KSPBaseSettings.getUserUid(context),
              KSPLocationSettings.getBeaconManagerBackgroundMode(context));
        }
      }
    }
  }

  public void updateBeaconGroupWithLocation(Context context) {
    // Sync new or updated beacon groups
    KSPLocationUtilities.startServiceGetCurrentLocation(context);
  }

  /**
   * Static, so it can run without a receiver instance. The time captured first is stored as the
   * last sync only on success, so a failed request repeats the same range next time.
   */
  public static void updateKspNotificationRelatedBeaconGroup
      (final Context context, final String user_uid, final String owner_uid) {

    final long currentTimeStampUTC = System.currentTimeMillis();

    // Synchronize the Notification related Beacon Group with the KSPMicroLocationWebService.
    final long lastSyncTimeStamp =
        KSPLocationSettings.getLastKspNotificationRelatedBeaconSyncTimeStamp(context);
    final String lastSyncTimeStampUTCString =
        KSPBaseUtilities.getServerDateFormatFromLong(lastSyncTimeStamp);

    // A null or empty uid becomes a null UUID; a malformed one makes UUID.fromString throw before
    // the request is made.
    UUID user_uid_obj = null;
    if (user_uid != null && !user_uid.isEmpty()) {
      user_uid_obj = UUID.fromString(user_uid);
    }

    UUID owner_uid_obj = null;
    if (owner_uid != null && !owner_uid.isEmpty()) {
      owner_uid_obj = UUID.fromString(owner_uid);
    }

    try {
      KSPMicroLocationWebService.getKspNotificationRelatedBeaconGroupUpdates(context,
          user_uid_obj, owner_uid_obj, lastSyncTimeStampUTCString,
          new KSPMicroLocationWebService.GetKspNotificationRelatedBeaconGroupUpdatesListener() {
            @Override
            public void onWebActionSuccess(List<ApiBeaconGroup> beacon_groups) {
              // The sync time is saved even when the beacon feature is off, so those groups are
              // not requested again.
              KSPLocationSettings.setLastKspNotificationRelatedBeaconSyncTimeStamp(context, currentTimeStampUTC);

              if (KSPLocationSettings.getBeaconFeatureEnabled(context)) {
                // One inside-status request per returned group, passing its id and name.
                for (ApiBeaconGroup beacon_group : beacon_groups) {
                  KSPLocationUtilities.startServiceRequestBeaconGroupInsideStatus(context,
                      beacon_group.mId.toString(), beacon_group.mName);
                }
              }
            }

            @Override
            public void onWebActionFailed(WebException aException) {}

            @Override
            public void onWebActionComplete() {}
          });
    } catch (Exception | WebException e) {
      // A failed request is ignored.
    }
  }
}
