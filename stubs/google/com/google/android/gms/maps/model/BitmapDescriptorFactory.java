// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of the Google Maps
// Android API v2 (Google Play services), which no registry serves.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
