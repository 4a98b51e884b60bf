/*
 * Reports each location update of a signed-in user to the server and applies the beacon group and
 * geofence changes that come back. onReceive picks the location out of the intent and hands it to
 * reportCurrentLocation. That method builds an ApiGeopositionChanged, adding a per-owner update
 * request whose filters come from the timestamps stored in KSPBaseDatabase, and sends it through
 * KSPLocationWebService. The success callback then does one of two things. It clears the cached
 * beacon groups, geofences and owner timestamps, or it stores new owner timestamps and broadcasts
 * the collected groups and geofences as JSON.
 */
package com.pelratro.locationsdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.storage.KSPBaseDatabase;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.locationsdk.dataaccess.KSPLocationWebService;
import com.pelratro.locationsdk.entities.ApiBeaconGroup;
import com.pelratro.locationsdk.entities.ApiGeoPoint;
import com.pelratro.locationsdk.entities.ApiGeofence;
import com.pelratro.locationsdk.entities.ApiGeopositionChanged;
import com.pelratro.locationsdk.entities.ApiUserDataOwnerUpdateResponse;
import com.pelratro.locationsdk.entities.ApiUserDataUpdateOwnerRequest;
import com.pelratro.locationsdk.entities.ApiUserDataUpdateRequest;
import com.pelratro.locationsdk.entities.ApiUserDataUpdateRequestFilter;
import com.pelratro.locationsdk.entities.ApiUserDataUpdateResponse;
import com.pelratro.locationsdk.entities.UserDataUpdateFlags;
import com.pelratro.locationsdk.storage.KSPLocationDatabase;
import com.pelratro.locationsdk.storage.KSPLocationSettings;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("ConstantConditions")
public class KSPLocationUpdateReceiver extends BroadcastReceiver {
  protected static final String TAG = "KSPLocationUpdateReceiver";
  protected static final boolean LOG_DEBUG = false;

  @Override
  public void onReceive(Context context, Intent intent) {
    // Nothing is reported until a user uid is stored; a null or empty uid ends the broadcast here.
    if (KSPBaseSettings.getUserUid(context) == null ||
        KSPBaseSettings.getUserUid(context).isEmpty()) {
      return;
    }

    // Only the explicit notify action reads the location from EXTRA_NOTIFY_CURRENT_LOCATION. Any
    // other action, including a null one, is treated as a platform location update. Both branches
    // expect the intent to carry an extras bundle holding a Location.
    if (intent.getAction() != null &&
        intent.getAction().equalsIgnoreCase(KSPLocationUtilities.ACTION_NOTIFY_CURRENT_LOCATION)) {
      Location location = (Location)intent.getExtras().get(
          KSPLocationUtilities.EXTRA_NOTIFY_CURRENT_LOCATION);

      // Report User Position Changed to KSPService.
      reportCurrentLocation(context, location);
    } else {
      // Unlike the notify branch, this path also broadcasts that an update arrived before the
      // report is sent.
      Location location = (Location)intent.getExtras().get(
          "com.google.android.location.LOCATION");

      // Broadcast that your application has received a location update.
      KSPLocationUtilities.sendBroadcastNotifyLocationUpdateReceived(context, location);

      // Report User Position Changed to KSPService.
      reportCurrentLocation(context, location);
    }
  }

  /**
   * Builds and sends the report. The web call's listener runs later and is the only place the
   * local beacon group, geofence and owner timestamp data is changed.
   */
  private void reportCurrentLocation(final Context context, Location aLocation) {
    // Create ApiGeoPoint of the location update.
    if (KSPBaseSettings.getUserUid(context) != null) {
      ApiGeoPoint user_position = new ApiGeoPoint(aLocation.getLatitude(), aLocation.getLongitude());

      // Stays null when neither the beacon nor the geofence SDK flag is set, so the report then
      // carries no update request.
      ApiUserDataUpdateRequest user_data_request = null;

      // Fill ApiGeopositionDataUpdate to be part of the ApiGeopositionChanged object.
      if (KSPLocationUtilities.getFlagBeaconSDKEnabled() || KSPLocationUtilities.getFlagGeofenceSDKEnabled()) {
        // Bit mask of the data kinds requested. With the beacon SDK flag, the beacon feature
        // setting and the geofence flag all on, it holds BeaconGroups.mCode | Geofences.mCode.
        // With the beacon feature setting off, only the geofence bit is set.
        int flag_data_update = 0;
        if (KSPLocationUtilities.getFlagBeaconSDKEnabled() &&
            KSPLocationSettings.getBeaconFeatureEnabled(context)) {
          flag_data_update |= UserDataUpdateFlags.BeaconGroups.mCode;
        }

        if (KSPLocationUtilities.getFlagGeofenceSDKEnabled()) {
          flag_data_update |= UserDataUpdateFlags.Geofences.mCode;
        }

        KSPBaseDatabase base_db = new KSPBaseDatabase(context, DatabaseMode.ReadOnly);
        String[] owner_uids = base_db.getAllOwnerUid();

        // With no stored owners, the request carries a null owner list and only the flag mask.
        if (owner_uids != null && owner_uids.length > 0) {
          user_data_request = new ApiUserDataUpdateRequest(
              new ArrayList<ApiUserDataUpdateOwnerRequest>(), flag_data_update);

          for (String owner_uid_str : owner_uids) {
            UUID owner_uid = null;
            // A null or empty owner string becomes a null UUID, which is passed on to the
            // timestamp lookups and the owner request. A string that is not a UUID makes
            // UUID.fromString throw IllegalArgumentException outside the try below.
            if (owner_uid_str != null && !owner_uid_str.isEmpty()) {
              owner_uid = UUID.fromString(owner_uid_str);
            }

            // ApiUserDataUpdateRequestFilter for BeaconGroup.
            ApiUserDataUpdateRequestFilter beacon_group_filter = null;
            // Depends only on the SDK flag, not on the beacon feature setting. So a beacon filter
            // can be sent even when the BeaconGroups bit above was left unset.
            if (KSPLocationUtilities.getFlagBeaconSDKEnabled()) {
              String server_time_utc_string = base_db.getBeaconGroupTimeStampByOwnerUid(owner_uid);

              // Without a stored timestamp the filter starts at Date(0), the Unix epoch, so the
              // server is asked for changes since the beginning.
              if (server_time_utc_string == null ||
                  server_time_utc_string.isEmpty()) {
                server_time_utc_string = KSPBaseUtilities.getServerDateFormatInUtcTimeFromUtcLong(
                    new Date(0));
              }

              // Note: The max amount of downloaded records is 100 for each BeaconGroup
              // and Geofence respectively.
              beacon_group_filter = new ApiUserDataUpdateRequestFilter(server_time_utc_string, 100);
            }

            // ApiUserDataUpdateRequestFilter for Geofence.
            ApiUserDataUpdateRequestFilter geofence_filter = null;
            if (KSPLocationUtilities.getFlagGeofenceSDKEnabled()) {
              String server_time_utc_string = base_db.getGeofenceTimeStampByOwnerUid(owner_uid);

              if (server_time_utc_string == null ||
                  server_time_utc_string.isEmpty()) {
                server_time_utc_string = KSPBaseUtilities.getServerDateFormatInUtcTimeFromUtcLong(
                    new Date(0));
              }

              // Note: The max amount of downloaded records is 100 for each BeaconGroup
              // and Geofence respectively.
              geofence_filter = new ApiUserDataUpdateRequestFilter(server_time_utc_string, 100);
            }

            ApiUserDataUpdateOwnerRequest owner_request = new ApiUserDataUpdateOwnerRequest(
                owner_uid, geofence_filter, beacon_group_filter);

            user_data_request.mExistingOwners.add(owner_request);
          }
        } else {
          user_data_request = new ApiUserDataUpdateRequest(
              null, flag_data_update);
        }

        // Closed only inside this branch, which is the only place it is opened.
        base_db.close();
      }

      // Create ApiGeopositionChanged object to be reported.
      String heuristic_gps_timestamp_server = KSPBaseUtilities
          .getServerDateFormatFromLong(aLocation.getTime());

      String heuristic_local_timestamp_server =
          KSPBaseUtilities.getServerDateFormatInLocalTimeFromLocalDate(Calendar.getInstance().getTime());

      ApiGeopositionChanged data = new ApiGeopositionChanged(
          user_position, aLocation.getAltitude(), (double) aLocation.getAccuracy(), 0.0, (double) aLocation.getSpeed(),
          (double) aLocation.getBearing(), heuristic_gps_timestamp_server,
          heuristic_local_timestamp_server, user_data_request
      );

      // Captured before the request is sent and later stored as every returned owner's new
      // timestamp. The next request therefore asks for changes since this report, not since the
      // response arrived.
      final Date location_update_time = KSPBaseUtilities.getCurrentDateInUtcTime();

      // Report the position update to the KSPService.
      try {
        // Only success is handled. Failure and completion callbacks do nothing, and any exception
        // thrown while sending is swallowed below.
        KSPLocationWebService.reportUserGeopositionChanged(
            context, data, KSPBaseSettings.getUserUid(context),
            new KSPLocationWebService.ReportUserPositionChangedListener() {
              @Override
              public void onWebActionSuccess(ApiUserDataUpdateResponse aResult) {
                if (aResult != null) {
                  List<ApiUserDataOwnerUpdateResponse> owner_updates_list = aResult.mOwnerUpdates;

                  // A null or empty owner list counts as no data assigned to the user. Beacon
                  // monitoring is stopped and both local tables are cleared.
                  if (owner_updates_list == null ||
                      owner_updates_list.size() == 0) {

                    // In this case it means
                    //	1. Geofences are gone. So delete all cached geofence data.
                    //	2. There are no beacon groups assigned to this user. So clear all BeaconGroup Settings Data.

                    // Stop all beacon group monitoring/ranging.
                    KSPLocationUtilities.startServiceStopMonitorAllBeaconGroup(context);

                    // Clear all beacon group settings in KSP database so there is no data to update from this BeaconGroup.
                    KSPLocationDatabase ksp_db = new KSPLocationDatabase(context, DatabaseMode.Writable);
                    ksp_db.clearBeaconGroupTable();

                    // Clear all geofence settings in KSP database so there is no data to update from this Geofence.
                    ApiGeofence[] db_geofences = ksp_db.getAllApiGeofence();
                    ksp_db.clearGeofenceTable();
                    ksp_db.close();

                    // Un-register all received Geofence.
                    if (db_geofences != null) {
                      String[] geofence_ids = new String[db_geofences.length];
                      for (int i = 0; i < db_geofences.length; i++) {
                        geofence_ids[i] = db_geofences[i].mId.toString();
                      }

                      KSPLocationUtilities.startIntentServiceUnregisterAllGeofence(context, geofence_ids);

                      // Remove the owner update time stamps.
                      KSPBaseDatabase base_db = new KSPBaseDatabase(context, DatabaseMode.Writable);
                      base_db.clearOwnerUpdateTimeStampTable();
                      base_db.close();
                    }
                  } else {
                    KSPBaseDatabase base_db = new KSPBaseDatabase(context, DatabaseMode.Writable);

                    List<ApiBeaconGroup> api_beacon_groups = new ArrayList<ApiBeaconGroup>();
                    List<ApiGeofence> api_geofences = new ArrayList<ApiGeofence>();
                    double last_lowest_distance;
                    ApiUserDataOwnerUpdateResponse closest_owner;

                    List<ApiUserDataOwnerUpdateResponse> sorted_owner_list =
                        new ArrayList<ApiUserDataOwnerUpdateResponse>();

                    // Sort the list with the closest ones first.
                    while(!owner_updates_list.isEmpty()) {
                      last_lowest_distance = Double.MAX_VALUE;
                      closest_owner = null;
                      for (ApiUserDataOwnerUpdateResponse g_iterator : owner_updates_list) {
                        if (g_iterator.mDistance < last_lowest_distance) {
                          closest_owner = g_iterator;
                          last_lowest_distance = closest_owner.mDistance;
                        }
                      }

                      if (closest_owner != null) {
                        sorted_owner_list.add(closest_owner);
                        owner_updates_list.remove(closest_owner);
                      }
                    }

                    // Every owner gets the same timestamp string for both beacon groups and
                    // geofences. Known owners are updated, and unknown ones are inserted with that
                    // string.
                    for (ApiUserDataOwnerUpdateResponse g_iterator : sorted_owner_list) {
                      String server_time_stamp_str =
                          KSPBaseUtilities.getServerDateFormatFromLong(
                              location_update_time.getTime());

                      if (base_db.ownerUidExist(g_iterator.mOwnerUid)) {
                        base_db.updateBeaconGroupTimeStamp(g_iterator.mOwnerUid, server_time_stamp_str);
                        base_db.updateGeofenceTimeStamp(g_iterator.mOwnerUid, server_time_stamp_str);
                      } else {
                        base_db.addOwnerUid(
                            g_iterator.mOwnerUid, server_time_stamp_str, server_time_stamp_str);
                      }

                      // Groups and geofences are merged into flat lists in closest-owner-first
                      // order; null lists from an owner are skipped.
                      if (g_iterator.mBeaconGroups != null) {
                        for (ApiBeaconGroup beacon_group : g_iterator.mBeaconGroups) {
                          api_beacon_groups.add(beacon_group);
                        }
                      }

                      if (g_iterator.mGeofences != null) {
                        for (ApiGeofence geofence : g_iterator.mGeofences) {
                          api_geofences.add(geofence);
                        }
                      }
                    }

                    // The database is closed before the broadcasts, which are sent even when both
                    // lists are empty.
                    base_db.close();

                    // Forward all the beacon group update to each MicroLocation Service who is listening.
                    String api_beacon_groups_json_str = Json.getStringFromObject(api_beacon_groups);
                    KSPLocationUtilities.sendBroadcastForwardingBeaconGroupUpdate(
                        context, api_beacon_groups_json_str, null);

                    // Forward the geofence update.
                    String api_geofences_json_str = Json.getStringFromObject(api_geofences);
                    KSPLocationUtilities.sendBroadcastForwardingGeofenceUpdate(context, api_geofences_json_str);
                  }
                }
              }

              @Override
              public void onWebActionFailed(WebException aException) { }

              @Override
              public void onWebActionComplete() { }
            });
      } catch (Exception | WebException e) {
        // A failed report is ignored.
      }
    }
  }
}
