package com.pelratro.locationsdk.services;

import com.pelratro.kspproximitysdk.Region;

import java.util.Collection;

final class KSPMicroLocationService$2$1 implements Runnable {
  KSPMicroLocationService$2$1(KSPMicroLocationService$2 notifier, Collection beacons, Region beaconRegion) {
    this.rangeNotifier = notifier;
    this.kBeacons = beacons;
    this.region = beaconRegion;
  }

  @Override
  public final void run() {
    rangeNotifier.service.serviceDidRangeBeaconsInRegion(kBeacons, region);
  }

  private final Collection kBeacons;
  private KSPMicroLocationService$2 rangeNotifier;
  private final Region region;
}
