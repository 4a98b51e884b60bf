// Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps Android API v2 (Google
// Play services), which no registry serves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by CameraUpdateFactory and applied by GoogleMap.moveCamera.
 */
public final class CameraUpdate {

    private static final float MAX_ZOOM = 21;
    private static final int TILE_SIZE = 256;

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    /**
     * A null target leaves the camera where it is. Bounds are fitted, less the padding, into a
     * view one tile (256 px) wide: the world is 256 * 2^zoom px wide.
     */
    CameraPosition apply(CameraPosition current) {
        if (mBounds != null) {
            double span = Math.max(Math.abs(mBounds.northeast.latitude - mBounds.southwest.latitude),
                    Math.abs(mBounds.northeast.longitude - mBounds.southwest.longitude));
            double zoom = span == 0 ? MAX_ZOOM
                    : Math.log((TILE_SIZE - 2.0 * mPadding) / TILE_SIZE * 360 / span) / Math.log(2);
            return new CameraPosition(mBounds.getCenter(), (float) Math.max(0, Math.min(MAX_ZOOM, zoom)));
        }
        return mTarget == null ? current : new CameraPosition(mTarget, mZoom);
    }
}
