package com.pelratro.locationsdk.location;

/**
 * Location helper called from KSPLocationUtilities.init together with GeofenceUtils.init.
 */
public class LocationUtils {

    /**
     * Nothing of the location helpers depends on the client package yet, so there is nothing to
     * set up.
     */
    public static void init() {
    }
}
