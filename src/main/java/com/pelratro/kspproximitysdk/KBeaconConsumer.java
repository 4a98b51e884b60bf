package com.pelratro.kspproximitysdk;

/**
 * A user of the KBeaconManager. Regions can be monitored and ranged from the moment
 * onKBeaconServiceConnect is called until the consumer unbinds.
 */
public interface KBeaconConsumer {

    void onKBeaconServiceConnect();
}
