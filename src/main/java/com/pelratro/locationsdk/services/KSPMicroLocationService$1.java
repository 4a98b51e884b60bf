package com.pelratro.locationsdk.services;

import android.content.Context;
import android.os.RemoteException;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.kspproximitysdk.MonitorNotifier;
import com.pelratro.kspproximitysdk.Region;
import com.pelratro.locationsdk.entities.KSPBeaconGroupScanMode;
import com.pelratro.locationsdk.storage.KSPLocationDatabase;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;

import java.util.ArrayList;

final class KSPMicroLocationService$1 implements MonitorNotifier {
  KSPMicroLocationService$1(KSPMicroLocationService service2, Context serviceContext) {
    service = service2;
    context = serviceContext;
  }

  @Override
  public final void didDetermineStateForRegion(int i, Region region) {
  }

  @Override
  public final void didEnterRegion(Region region) {
    KSPLocationDatabase ksp_db = new KSPLocationDatabase(context, DatabaseMode.ReadOnly);
    final String beacon_group_name = ksp_db.getApiBeaconGroupName(region.getUniqueId());
    ksp_db.close();

    synchronized (service.regionLock) {
      if (service.enteredRegions == null) {
        service.enteredRegions = new ArrayList<Region>();
      }

      // Check if region already exist.
      boolean region_found = true;
      for (Region region_iterator : service.enteredRegions) {
        if (region_iterator.getUniqueId().equalsIgnoreCase(region.getUniqueId())) {
          region_found = false;
        }
      }

      // Add region and start ranging if mode is right.
      if (region_found) {
        service.enteredRegions.add(region);
        service.notifyRegionTrigger(region, beacon_group_name, KSPLocationUtilities.TriggerDirection.Entered);

        if (KSPMicroLocationService.mMode == KSPBeaconGroupScanMode.KSPBeaconGroupScanModeMix) {
          try {
            service.beaconManager.setRangeNotifier(new KSPMicroLocationService$1$1(this));
            if (!service.rangingDisabled) {
              service.beaconManager.startRangingBeaconsInRegion(region);
            }
          } catch (Exception e) { }
        }
      }
    }
  }

  @Override
  public final void didExitRegion(Region region) {
    KSPLocationDatabase ksp_db = new KSPLocationDatabase(context, DatabaseMode.ReadOnly);
    final String beacon_group_name = ksp_db.getApiBeaconGroupName(region.getUniqueId());
    ksp_db.close();

    service.notifyRegionTrigger(region, beacon_group_name, KSPLocationUtilities.TriggerDirection.Exited);

    ArrayList regions_to_remove = new ArrayList<Region>();
    synchronized (service.regionLock) {
      if (service.enteredRegions != null) {
        for (Region region_iterator : service.enteredRegions) {
          if (region_iterator.getUniqueId().equalsIgnoreCase(region.getUniqueId())) {
            regions_to_remove.add(region_iterator);
          }
        }

        if (!regions_to_remove.isEmpty()) {
          for (Region the_region_to_remove : (ArrayList<Region>)regions_to_remove) {
            service.enteredRegions.remove(the_region_to_remove);
            if (KSPMicroLocationService.mMode == KSPBeaconGroupScanMode.KSPBeaconGroupScanModeMix) {
              try {
                service.beaconManager.stopRangingBeaconsInRegion(the_region_to_remove);
              } catch (RemoteException e) {}
            }
          }
        }
      }
    }
  }

  KSPMicroLocationService service;
  private final Context context;
}
