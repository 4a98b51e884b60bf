// Stand-in for Google Play services' com.google.android.gms.location.Geofence (no registry serves
// Play services): a circular region, built with Geofence.Builder, that the stand-in LocationClient
// watches for the transitions it was built with.
package com.google.android.gms.location;

public final class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    private final String mRequestId;
    final double mLatitude;
    final double mLongitude;
    final float mRadius;
    final int mTransitionTypes;
    final long mExpirationDuration;

    private Geofence(Builder builder) {
        mRequestId = builder.mRequestId;
        mLatitude = builder.mLatitude;
        mLongitude = builder.mLongitude;
        mRadius = builder.mRadius;
        mTransitionTypes = builder.mTransitionTypes;
        mExpirationDuration = builder.mExpirationDuration;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public static final class Builder {
        private String mRequestId;
        private double mLatitude;
        private double mLongitude;
        private float mRadius;
        private int mTransitionTypes;
        private long mExpirationDuration = NEVER_EXPIRE;

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            mExpirationDuration = durationMillis;
            return this;
        }

        /**
         * This stub refuses only a missing request id; Play services' build also throws
         * IllegalArgumentException when transition types, circular region or expiration were not
         * set, while here expiration defaults to never.
         */
        public Geofence build() {
            if (mRequestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            return new Geofence(this);
        }
    }
}
