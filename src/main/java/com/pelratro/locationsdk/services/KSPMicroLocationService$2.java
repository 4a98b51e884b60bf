package com.pelratro.locationsdk.services;

import com.pelratro.kspproximitysdk.KBeacon;
import com.pelratro.kspproximitysdk.RangeNotifier;
import com.pelratro.kspproximitysdk.Region;

import java.util.Collection;

final class KSPMicroLocationService$2 implements RangeNotifier {
  KSPMicroLocationService$2(KSPMicroLocationService microLocationService) {
    service = microLocationService;
  }

  @Override
  public void didRangeBeaconsInRegion(Collection<KBeacon> kBeacons, Region region) {
    Runnable runnable = new KSPMicroLocationService$2$1(this, kBeacons, region);
    service.handler.post(runnable);
  }

  KSPMicroLocationService service;
}
