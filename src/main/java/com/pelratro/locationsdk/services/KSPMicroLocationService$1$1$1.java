package com.pelratro.locationsdk.services;

import com.pelratro.kspproximitysdk.Region;

import java.util.Collection;

final class KSPMicroLocationService$1$1$1 implements Runnable {
  KSPMicroLocationService$1$1$1(KSPMicroLocationService$1$1 notifier, Collection beacons, Region beaconRegion) {
    this.rangeNotifier = notifier;
    this.kBeacons = beacons;
    this.region = beaconRegion;
  }

  @Override
  public final void run() {
    rangeNotifier.monitorNotifier.service.serviceDidRangeBeaconsInRegion(kBeacons, region);
  }

  private final Collection kBeacons;
  private KSPMicroLocationService$1$1 rangeNotifier;
  private final Region region;
}
