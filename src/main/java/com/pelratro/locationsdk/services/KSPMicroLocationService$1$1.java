package com.pelratro.locationsdk.services;

import com.pelratro.kspproximitysdk.KBeacon;
import com.pelratro.kspproximitysdk.RangeNotifier;
import com.pelratro.kspproximitysdk.Region;

import java.util.Collection;

final class KSPMicroLocationService$1$1 implements RangeNotifier {
  KSPMicroLocationService$1$1(KSPMicroLocationService$1 notifier) {
    monitorNotifier = notifier;
  }

  @Override
  public void didRangeBeaconsInRegion(Collection<KBeacon> kBeacons, Region region) {
    Runnable runnable = new KSPMicroLocationService$1$1$1(this, kBeacons, region);
    monitorNotifier.service.handler.post(runnable);
  }

  KSPMicroLocationService$1 monitorNotifier;
}
