// Stand-in for Google Play services' com.google.android.gms.location.LocationStatusCodes (no
// registry serves Play services): the status codes the stand-in LocationClient reports geofence
// requests with (documented values).
package com.google.android.gms.location;

public final class LocationStatusCodes {

    public static final int SUCCESS = 0;
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;

    private LocationStatusCodes() {
    }
}
