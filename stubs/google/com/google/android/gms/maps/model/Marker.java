// Stand-in for com.google.android.gms.maps.model.Marker of the Google Maps Android API v2
// (Google Play services), which no registry serves.
package com.google.android.gms.maps.model;

/**
 * A pin on a GoogleMap. Ids are unique in the process ("m0", "m1", ...). GoogleMap opens the info
 * window when the marker is tapped.
 */
public final class Marker {

    private static int sNextId = 0;

    private final String mId;
    private final LatLng mPosition;
    private boolean mInfoWindowShown = false;

    public Marker(MarkerOptions options) {
        synchronized (Marker.class) {
            mId = "m" + sNextId++;
        }
        mPosition = options.getPosition();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }
}
