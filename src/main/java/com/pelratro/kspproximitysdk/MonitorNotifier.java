package com.pelratro.kspproximitysdk;

/**
 * Told when the device comes into or leaves a monitored region. Calls come on the main thread.
 */
public interface MonitorNotifier {

    int INSIDE = 1;
    int OUTSIDE = 0;

    void didEnterRegion(Region region);

    void didExitRegion(Region region);

    /**
     * @param state INSIDE or OUTSIDE, given after each enter and exit
     */
    void didDetermineStateForRegion(int state, Region region);
}
