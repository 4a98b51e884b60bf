package com.pelratro.kspproximitysdk;

import java.util.Collection;

/**
 * Told at the end of every scan period which beacons of a ranged region were seen in it (the
 * collection may be empty). Calls come on the main thread.
 */
public interface RangeNotifier {

    void didRangeBeaconsInRegion(Collection<KBeacon> kBeacons, Region region);
}
