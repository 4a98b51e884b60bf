/*
 * Keeps beacon-group scanning going as a sticky started service driven by intent actions. The
 * start action binds to the KBeaconManager, or reruns the connect step if it is already bound, and
 * onKBeaconServiceConnect installs the notifiers and registers each stored group that is not
 * deleted. Monitor callbacks keep enteredRegions under regionLock and pass each first enter and
 * each exit to notifyRegionTrigger. Range callbacks are posted to the service's Handler and go
 * through serviceDidRangeBeaconsInRegion, which keeps rangedBeacons in step with each scan,
 * fetching a server record for each new beacon and reporting known ones that leave. The stop
 * actions undo this for one group or for all, and onDestroy unbinds and clears the created flag.
 */
package com.pelratro.locationsdk.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.services.KSPManager;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.kspproximitysdk.KBeacon;
import com.pelratro.kspproximitysdk.KBeaconConsumer;
import com.pelratro.kspproximitysdk.KBeaconManager;
import com.pelratro.kspproximitysdk.MonitorNotifier;
import com.pelratro.kspproximitysdk.RangeNotifier;
import com.pelratro.kspproximitysdk.Region;
import com.pelratro.locationsdk.dataaccess.KSPMicroLocationWebService;
import com.pelratro.locationsdk.dataaccess.KSPMicroLocationWebServiceCall;
import com.pelratro.locationsdk.entities.ApiBeacon;
import com.pelratro.locationsdk.entities.ApiBeaconTriggered;
import com.pelratro.locationsdk.entities.KSPBeacon;
import com.pelratro.locationsdk.entities.KSPBeaconGroupScanMode;
import com.pelratro.locationsdk.entities.MonitorBeaconGroup;
import com.pelratro.locationsdk.storage.KSPLocationDatabase;
import com.pelratro.locationsdk.storage.KSPLocationSettings;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Watches the stored beacon groups with the KBeaconManager. A group is a region of its proximity
 * uid (app hardware id) and major (group hardware id), named by the group uid. In the monitoring
 * modes every group is monitored and each enter and exit is broadcast and reported to the server;
 * in the mix mode the beacons of an entered group are ranged as well, and in the
 * individual-ranging mode every group is only ranged. Ranged beacons are handed to the app as a
 * named JSON list kept by KSPManager, and each beacon coming into or going out of range is
 * reported to the server.
 */
public class KSPMicroLocationService extends Service implements KBeaconConsumer {
  /**
   * Set by KSPLocationUtilities.init, and null until then.
   */
  public static KSPBeaconGroupScanMode mMode;

  /**
   * Guards enteredRegions, which the start commands and the monitor callbacks both read and
   * change.
   */
  final Object regionLock = new Object();
  /**
   * Groups currently entered; null until the first enter and again after the stop-all action.
   * Entries are matched by unique id, ignoring case.
   */
  ArrayList<Region> enteredRegions;
  KBeaconManager beaconManager;
  /**
   * Only ever set to true in this class, so once a stop-ranging action arrives it holds for the
   * rest of this service instance.
   */
  boolean rangingDisabled = false;
  /**
   * Created in onCreate, so ranged results posted to it run on the thread that created the
   * service.
   */
  Handler handler;

  /**
   * Beacons in range, keyed by group uid, major and minor. The value is the server's record of
   * the beacon, null until it has been fetched.
   */
  private final HashMap<String, ApiBeacon> rangedBeacons = new HashMap<>();

  /**
   * A started-only service: returning null means no client can bind to it.
   */
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    handler = new Handler();
    beaconManager = KBeaconManager.getInstanceForApplication(this);
    // Persisted so other code can tell the service is alive; onDestroy sets it back to false.
    KSPLocationSettings.setMicroLocationServiceCreatedButNotDestroyed(this, true);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    // A START_STICKY restart after the process was killed can deliver a null intent; the service
    // then just keeps running until the next action.
    final String action = (intent != null) ? intent.getAction() : null;
    if (action == null) {
      return Service.START_STICKY;
    }

    if (action.equalsIgnoreCase(KSPLocationUtilities.ACTION_START_MONITORING_OR_RANGING_WITH_BACKGROUND_MODE)) {
      // When this is false, the reason has already been broadcast and nothing is bound or started.
      if (isBluetoothReady()) {
        // The extra wins; the stored background mode is only the default when the intent does not
        // carry one.
        beaconManager.setBackgroundMode(intent.getBooleanExtra(KSPLocationUtilities.EXTRA_BEACON_BACKGROUND_MODE,
            KSPLocationSettings.getBeaconManagerBackgroundMode(this)));
        if (beaconManager.isBound(this)) {
          // Already connected: take up the groups stored since.
          onKBeaconServiceConnect();
        } else {
          // Binding connects asynchronously; onKBeaconServiceConnect runs once the connection is
          // up.
          beaconManager.bind(this);
        }
      }
    } else if (action.equalsIgnoreCase(KSPLocationUtilities.ACTION_STOP_MONITORING_OR_RANGING_BEACON_GROUP)) {
      // The region is rebuilt from the intent's group uid, proximity uid and major.
      Region region = getRegion(intent);
      try {
        // Both are stopped because, depending on the scan mode, the group may be monitored, ranged
        // or both.
        beaconManager.stopMonitoringBeaconsInRegion(region);
        beaconManager.stopRangingBeaconsInRegion(region);
      } catch (RemoteException e) { }
      synchronized (regionLock) {
        if (enteredRegions != null) {
          enteredRegions.remove(region);
        }
      }
      // An empty collection makes every ranged beacon of this group count as gone, so each one
      // with a server record is reported as exited.
      dropRangedBeacons(region, Collections.<KBeacon>emptyList());

      KSPLocationDatabase ksp_db = new KSPLocationDatabase(this, com.pelratro.basesdk.entities.DatabaseMode.Writable);
      // The group uid extra must be a UUID string, or UUID.fromString throws
      // IllegalArgumentException.
      ksp_db.updateMonitoredFlag(UUID.fromString(region.getUniqueId()), false);
      ksp_db.close();
      // While the manager is still bound, other groups may be active, so the service only stops
      // itself when nothing is bound.
      if (!beaconManager.isBound(this)) {
        stopSelf(startId);
      }
    } else if (action.equalsIgnoreCase(KSPLocationUtilities.ACTION_STOP_MONITORING_OR_RANGING_ALL_BEACON_GROUP)) {
      KSPLocationDatabase ksp_db = new KSPLocationDatabase(this, com.pelratro.basesdk.entities.DatabaseMode.Writable);
      // Clears the monitored flag of every group, mirroring the flags set in
      // onKBeaconServiceConnect.
      ksp_db.clearAllMonitoredFlag();
      ksp_db.close();
      synchronized (regionLock) {
        // Set to null rather than emptied; the next enter creates a fresh list.
        enteredRegions = null;
      }
      // Unlike the single-group stop, this forgets ranged beacons without reporting any exits.
      rangedBeacons.clear();
      // Unbinding in onDestroy drops every region.
      stopSelf(startId);
    } else if (action.equalsIgnoreCase(KSPLocationUtilities.ACTION_REQUEST_BEACON_GROUP_STATUS)) {
      String beacon_group_uid = intent.getStringExtra(KSPLocationUtilities.EXTRA_BEACON_GROUP_UID);
      Region entered_region = null;
      synchronized (regionLock) {
        if (enteredRegions != null) {
          // Matches the group uid case-insensitively, as didEnterRegion does; a group that has not
          // been entered yields no trigger.
          for (Region region_iterator : enteredRegions) {
            if (region_iterator.getUniqueId().equalsIgnoreCase(beacon_group_uid)) {
              entered_region = region_iterator;
            }
          }
        }
      }
      // Entering again lets the server push what belongs to the group.
      if (entered_region != null) {
        notifyRegionTrigger(entered_region, intent.getStringExtra(KSPLocationUtilities.EXTRA_BEACON_GROUP_NAME),
            KSPLocationUtilities.TriggerDirection.Entered);
      }
    } else if (action.equalsIgnoreCase(KSPLocationUtilities.ACTION_STOP_RANGING_BEACON_GROUP)) {
      // Also keeps the mix mode from ranging the groups entered from now on.
      rangingDisabled = true;
      try {
        // Only ranging stops here; monitoring of the group, if any, continues.
        beaconManager.stopRangingBeaconsInRegion(getRegion(intent));
      } catch (RemoteException e) { }
    } else if (action.equalsIgnoreCase(KSPLocationUtilities.ACTION_UPDATE_BEACON_SERVICE_SCAN_PERIODS)) {
      // Re-reads the stored background mode and applies it to the manager.
      beaconManager.setBackgroundMode(KSPLocationSettings.getBeaconManagerBackgroundMode(this));
    }
    return Service.START_STICKY;
  }

  /**
   * Installs the monitor notifier and starts monitoring or ranging every stored group that is
   * not deleted, as the scan mode asks.
   */
  @Override
  public void onKBeaconServiceConnect() {
    // The application context is what the notifier callbacks use to open the database.
    final Context context = getApplicationContext();
    // Installed on each connect and each repeated start, replacing the previous notifier.
    beaconManager.setMonitorNotifier(new MonitorNotifier() {
      @Override
      public final void didDetermineStateForRegion(int i, Region region) {
      }

      @Override
      public final void didEnterRegion(Region region) {
        // The group name is read before regionLock is taken, so this database access is not done
        // while holding the lock.
        KSPLocationDatabase ksp_db = new KSPLocationDatabase(context, com.pelratro.basesdk.entities.DatabaseMode.ReadOnly);
        final String beacon_group_name = ksp_db.getApiBeaconGroupName(region.getUniqueId());
        ksp_db.close();

        synchronized (regionLock) {
          if (enteredRegions == null) {
            enteredRegions = new ArrayList<Region>();
          }

          // Check if region already exist.
          boolean region_found = true;
          // The flag stays true only when no entered region has the same uid, so a repeated enter
          // for group A while A is listed adds nothing and triggers nothing.
          for (Region region_iterator : enteredRegions) {
            if (region_iterator.getUniqueId().equalsIgnoreCase(region.getUniqueId())) {
              region_found = false;
            }
          }

          // Add region and start ranging if mode is right.
          if (region_found) {
            enteredRegions.add(region);
            // Only a first enter is broadcast and reported to the server.
            notifyRegionTrigger(region, beacon_group_name, KSPLocationUtilities.TriggerDirection.Entered);

            // In the mix mode each first enter reinstalls the range notifier and starts ranging
            // this group unless ranging was disabled.
            if (mMode == KSPBeaconGroupScanMode.KSPBeaconGroupScanModeMix) {
              try {
                beaconManager.setRangeNotifier(new RangeNotifier() {
                  @Override
                  public void didRangeBeaconsInRegion(final Collection<KBeacon> kBeacons, final Region region) {
                    Runnable runnable = new Runnable() {
                      @Override
                      public final void run() {
                        serviceDidRangeBeaconsInRegion(kBeacons, region);
                      }
                    };
                    // Hands the result to the service Handler, so the ranged-beacon bookkeeping
                    // runs on that thread and not on the notifier's.
                    handler.post(runnable);
                  }
                });
                if (!rangingDisabled) {
                  beaconManager.startRangingBeaconsInRegion(region);
                }
              } catch (Exception e) { }
            }
          }
        }
      }

      @Override
      public final void didExitRegion(Region region) {
        KSPLocationDatabase ksp_db = new KSPLocationDatabase(context, com.pelratro.basesdk.entities.DatabaseMode.ReadOnly);
        final String beacon_group_name = ksp_db.getApiBeaconGroupName(region.getUniqueId());
        ksp_db.close();

        // The exit is broadcast and reported even if the group was never recorded as entered;
        // notifyRegionTrigger also drops its ranged beacons.
        notifyRegionTrigger(region, beacon_group_name, KSPLocationUtilities.TriggerDirection.Exited);

        // Matches are collected first and removed afterwards, since removing from enteredRegions
        // inside its own for-each loop would throw ConcurrentModificationException.
        ArrayList regions_to_remove = new ArrayList<Region>();
        synchronized (regionLock) {
          if (enteredRegions != null) {
            for (Region region_iterator : enteredRegions) {
              if (region_iterator.getUniqueId().equalsIgnoreCase(region.getUniqueId())) {
                regions_to_remove.add(region_iterator);
              }
            }

            if (!regions_to_remove.isEmpty()) {
              for (Region the_region_to_remove : (ArrayList<Region>)regions_to_remove) {
                enteredRegions.remove(the_region_to_remove);
                // Only the mix mode started ranging on enter, so only that mode stops it here.
                if (mMode == KSPBeaconGroupScanMode.KSPBeaconGroupScanModeMix) {
                  try {
                    beaconManager.stopRangingBeaconsInRegion(the_region_to_remove);
                  } catch (RemoteException e) {}
                }
              }
            }
          }
        }
      }
    });

    // In the individual-ranging mode groups are never monitored, so this notifier is the only
    // source of data and no enter or exit fires.
    if (mMode == KSPBeaconGroupScanMode.KSPBeaconGroupScanModeRangingIndividuals) {
      beaconManager.setRangeNotifier(new RangeNotifier() {
        @Override
        public void didRangeBeaconsInRegion(final Collection<KBeacon> kBeacons, final Region region) {
          Runnable runnable = new Runnable() {
            @Override
            public final void run() {
              serviceDidRangeBeaconsInRegion(kBeacons, region);
            }
          };
          handler.post(runnable);
        }
      });
    }

    // Opened writable because the monitored flags are updated in the loop.
    KSPLocationDatabase ksp_db = new KSPLocationDatabase(context, com.pelratro.basesdk.entities.DatabaseMode.Writable);
    MonitorBeaconGroup[] beacon_groups = ksp_db.getAllMonitorBeaconGroup();
    if (beacon_groups != null) {
      for (MonitorBeaconGroup beacon_group : beacon_groups) {
        if (beacon_group.mIsDeleted) {
          continue;
        }
        // A null minor leaves the region open to every beacon of the group's proximity uid and
        // major.
        Region region = new Region(beacon_group.mId.toString(), beacon_group.mAppHardwareId,
            beacon_group.mGroupHardwareId, null);
        try {
          if (mMode == KSPBeaconGroupScanMode.KSPBeaconGroupScanModeRangingIndividuals) {
            beaconManager.startRangingBeaconsInRegion(region);
          } else {
            beaconManager.startMonitoringBeaconsInRegion(region);
            // The flag is set only in the monitoring modes; the stop actions clear it again.
            ksp_db.updateMonitoredFlag(beacon_group.mId, true);
          }
        } catch (RemoteException e) { }
      }
    }
    ksp_db.close();
  }

  @Override
  public void onDestroy() {
    if (beaconManager.isBound(this)) {
      beaconManager.unBind(this);
    }
    // Drops ranged results still queued, so none run after the service is gone.
    handler.removeCallbacksAndMessages(null);
    KSPLocationSettings.setMicroLocationServiceCreatedButNotDestroyed(this, false);
    super.onDestroy();
  }

  /**
   * Broadcasts the enter or exit of a beacon group and reports it to the server.
   */
  void notifyRegionTrigger(Region region, String beaconGroupName, KSPLocationUtilities.TriggerDirection direction) {
    // Broadcast first, so the app learns of the trigger whether or not the server report succeeds.
    KSPLocationUtilities.sendBroadcastBeaconGroupTriggered(this, region.getUniqueId(), beaconGroupName, direction.mCode);
    if (direction == KSPLocationUtilities.TriggerDirection.Exited) {
      // Leaving a group ends the ranging of all its beacons, each with a server record being
      // reported as exited.
      dropRangedBeacons(region, Collections.<KBeacon>emptyList());
    }

    // The trigger time is the current local time in the server's date format.
    String trigger_time = KSPBaseUtilities.getServerDateFormatInLocalTimeFromLocalDate(Calendar.getInstance().getTime());
    try {
      KSPMicroLocationWebService.reportBeaconGroupTriggered(this, getUserUid(), UUID.fromString(region.getUniqueId()),
          trigger_time, direction.mCode, new IgnoredReportListener());
    } catch (Exception | WebException e) {
      // A failed report is ignored.
    }
  }

  /**
   * Hands the beacons ranged in a region to the app: a JSON list of KSPBeacon stored in KSPManager
   * under a new name, which is broadcast. When the last beacon of the region goes out of range,
   * NONE_RANGED is broadcast instead.
   */
  void serviceDidRangeBeaconsInRegion(Collection<KBeacon> kBeacons, Region region) {
    // Exits are handled before the new list is built; the return value is how many beacons of this
    // group went out of range.
    int beacons_gone = dropRangedBeacons(region, kBeacons);
    if (kBeacons.isEmpty()) {
      // NONE_RANGED is broadcast only when something was dropped, so after two beacons vanish the
      // first empty scan broadcasts once (2 dropped) and later empty scans (0 dropped) stay
      // silent.
      if (beacons_gone > 0) {
        KSPLocationUtilities.sendBroadcastBeaconRangedListAvailable(this, KSPLocationUtilities.NONE_RANGED);
      }
      return;
    }

    KSPLocationDatabase ksp_db = new KSPLocationDatabase(this, com.pelratro.basesdk.entities.DatabaseMode.ReadOnly);
    String beacon_group_name = ksp_db.getApiBeaconGroupName(region.getUniqueId());
    ksp_db.close();

    List<KSPBeacon> ksp_beacons = new ArrayList<KSPBeacon>();
    for (KBeacon k_beacon : kBeacons) {
      String key = getBeaconKey(region, k_beacon);
      // The key is stored with a null value before the request, so following scans do not fetch
      // the same beacon again while the answer is pending.
      if (!rangedBeacons.containsKey(key)) {
        rangedBeacons.put(key, null);
        requestBeaconCameIntoRange(key, region, k_beacon);
      }
      // Still null until the fetch succeeds, so a new beacon's first entries carry no server id,
      // name, extra or position.
      ApiBeacon api_beacon = rangedBeacons.get(key);
      ksp_beacons.add(new KSPBeacon(
          (api_beacon != null) ? api_beacon.mId.toString() : null,
          (api_beacon != null) ? api_beacon.mName : null,
          beacon_group_name, k_beacon.getProximityUuid(), k_beacon.getMajor(), k_beacon.getMinor(),
          k_beacon.getRssi(), null, null, System.currentTimeMillis(),
          (api_beacon != null) ? api_beacon.mExtra : null,
          (api_beacon != null) ? api_beacon.mLatitude : null,
          (api_beacon != null) ? api_beacon.mLongitude : null));
    }

    // Each scan gets a fresh random name; the broadcast tells the app which list to read from
    // KSPManager.
    String beacon_range_list_name = UUID.randomUUID().toString();
    KSPManager.getInstanceForApplication(this).setKSPBeaconRangeList(beacon_range_list_name,
        Json.getStringFromObject(ksp_beacons));
    KSPLocationUtilities.sendBroadcastBeaconRangedListAvailable(this, beacon_range_list_name);
  }

  /**
   * Fetches the server's record of a beacon that came into range and reports it as entered.
   */
  private void requestBeaconCameIntoRange(final String key, Region region, final KBeacon kBeacon) {
    try {
      // Asks the server for the group's beacons with this beacon's minor.
      KSPMicroLocationWebService.getBeacons(this, UUID.fromString(region.getUniqueId()), kBeacon.getMinor(), null, null,
          new KSPMicroLocationWebService.GetBeaconsListener() {
            @Override
            public void onWebActionSuccess(List<ApiBeacon> aResult) {
              for (ApiBeacon api_beacon : aResult) {
                // A record counts only if its hardware id equals the minor, it is not deleted and
                // the key is still present; a beacon dropped before the answer arrives is
                // therefore not reported as entered.
                if (api_beacon.mHardwareId == kBeacon.getMinor() && !api_beacon.mIsDeleted
                    && rangedBeacons.containsKey(key)) {
                  rangedBeacons.put(key, api_beacon);
                  reportBeaconTriggered(api_beacon, KSPLocationUtilities.TriggerDirection.Entered, kBeacon.getRssi());
                }
              }
            }

            @Override
            public void onWebActionFailed(WebException aException) { }

            @Override
            public void onWebActionComplete() { }
          });
    } catch (Exception | WebException e) {
      // The beacon stays without a server record.
    }
  }

  /**
   * Forgets the beacons of the region that are not in the collection, reporting each known one as
   * exited, and returns how many there were.
   */
  private int dropRangedBeacons(Region region, Collection<KBeacon> kBeaconsInRange) {
    HashSet<String> keys_in_range = new HashSet<String>();
    for (KBeacon k_beacon : kBeaconsInRange) {
      keys_in_range.add(getBeaconKey(region, k_beacon));
    }
    int dropped = 0;
    // Same upper-casing and separator as getBeaconKey, so "F000…0001:" picks out only the keys of
    // this group.
    String region_prefix = region.getUniqueId().toUpperCase() + ":";
    for (Iterator<Map.Entry<String, ApiBeacon>> it = rangedBeacons.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<String, ApiBeacon> entry = it.next();
      if (entry.getKey().startsWith(region_prefix) && !keys_in_range.contains(entry.getKey())) {
        // A null value means no server record was fetched, so there is nothing to report as
        // exited.
        if (entry.getValue() != null) {
          reportBeaconTriggered(entry.getValue(), KSPLocationUtilities.TriggerDirection.Exited, null);
        }
        // Removing through the iterator is what allows changing the map while walking it.
        it.remove();
        dropped++;
      }
    }
    return dropped;
  }

  private void reportBeaconTriggered(ApiBeacon apiBeacon, KSPLocationUtilities.TriggerDirection direction, Integer intensity) {
    UUID user_uid = getUserUid();
    // Beacon reports are skipped entirely while no user is signed in.
    if (user_uid == null) {
      return;
    }
    String trigger_time = KSPBaseUtilities.getServerDateFormatInLocalTimeFromLocalDate(Calendar.getInstance().getTime());
    try {
      KSPMicroLocationWebServiceCall.reportBeaconTriggered(user_uid, apiBeacon.mId,
          new ApiBeaconTriggered(trigger_time, direction.mCode, intensity, null, null), new IgnoredReportListener());
    } catch (Exception e) {
      // A failed report is ignored.
    }
  }

  /**
   * Example: group f0000000-0000-4000-8000-000000000001, major 100, minor 7 gives
   * "F0000000-0000-4000-8000-000000000001:100:7".
   */
  private static String getBeaconKey(Region region, KBeacon kBeacon) {
    return region.getUniqueId().toUpperCase() + ":" + kBeacon.getMajor() + ":" + kBeacon.getMinor();
  }

  private static Region getRegion(Intent intent) {
    // The major extra is read as a Serializable and cast to Integer; it is null when the extra is
    // absent.
    return new Region(intent.getStringExtra(KSPLocationUtilities.EXTRA_BEACON_GROUP_UID),
        intent.getStringExtra(KSPLocationUtilities.EXTRA_PROXIMITY_UID),
        (Integer) intent.getSerializableExtra(KSPLocationUtilities.EXTRA_MAJOR_ID), null);
  }

  private UUID getUserUid() {
    String user_uid = KSPBaseSettings.getUserUid(this);
    return (user_uid != null) ? UUID.fromString(user_uid) : null;
  }

  /**
   * Broadcasts why beacons cannot be scanned for, if they cannot.
   */
  private boolean isBluetoothReady() {
    // The checks run in order, adapter then Bluetooth LE feature then enabled state, and only the
    // first failing one is broadcast.
    BluetoothAdapter bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetooth_adapter == null) {
      KSPLocationUtilities.sendBroadcastNotifyBluetoothNotSupported(this);
      return false;
    }
    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      KSPLocationUtilities.sendBroadcastNotifyBluetoothLeNotSupported(this);
      return false;
    }
    if (!bluetooth_adapter.isEnabled()) {
      KSPLocationUtilities.sendBroadcastBluetoothIsDisabled(this);
      return false;
    }
    return true;
  }

  /**
   * For the trigger reports the service makes to the server; their answer is not used.
   */
  private static class IgnoredReportListener implements
      KSPMicroLocationWebService.ReportBeaconGroupTriggeredListener,
      KSPMicroLocationWebServiceCall.InnerBeaconTriggeredListener {
    /**
     * Success, failure and completion are all ignored.
     */
    @Override
    public void onWebActionSuccess(String response) { }

    @Override
    public void onWebActionFailed(WebException exception) { }

    @Override
    public void onWebActionComplete() { }
  }
}
