// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of the Google Maps Android API
// v2 (Google Play services), which no registry serves.
package com.google.android.gms.maps.model;

/**
 * A marker image, named by its drawable resource.
 */
public final class BitmapDescriptor {

    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
