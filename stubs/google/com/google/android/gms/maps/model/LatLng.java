// Stand-in for com.google.android.gms.maps.model.LatLng of the Google Maps Android API v2
// (Google Play services), which no registry serves.
package com.google.android.gms.maps.model;

/**
 * A point in degrees. The values are kept as given, without clamping, so the app's "no location"
 * mark (200, 200) stays recognisable.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
