// Stand-in for com.google.android.gms.maps.model.CameraPosition of the Google Maps Android API v2
// (Google Play services), which no registry serves.
package com.google.android.gms.maps.model;

/**
 * Where the camera looks and how far it is zoomed in.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
