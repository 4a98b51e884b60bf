package com.pelratro.locationsdk.location;

import com.google.android.gms.location.Geofence;

/**
 * A circular geofence as the SDK stores it, turned into a Location Services Geofence for
 * registration.
 */
public class SimpleGeofence {

    private final String mId;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final long mExpirationDuration;
    private final int mTransitionType;

    /**
     * @param expirationDuration milliseconds until Location Services drops the geofence
     * @param transitionTypes    Geofence.GEOFENCE_TRANSITION_ENTER and/or GEOFENCE_TRANSITION_EXIT
     */
    public SimpleGeofence(String requestId, double latitude, double longitude, float radius,
                          long expirationDuration, int transitionTypes) {
        mId = requestId;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mExpirationDuration = expirationDuration;
        mTransitionType = transitionTypes;
    }

    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(mId)
                .setTransitionTypes(mTransitionType)
                .setCircularRegion(mLatitude, mLongitude, mRadius)
                .setExpirationDuration(mExpirationDuration)
                .build();
    }
}
