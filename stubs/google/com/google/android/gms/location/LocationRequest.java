// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (no registry
// serves Play services): the quality of service asked of the stand-in LocationClient, with the
// documented defaults (balanced priority, one hour interval, fastest interval a sixth of it).
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long mInterval = 60 * 60 * 1000;
    private long mFastestInterval = mInterval / 6;
    private boolean mExplicitFastestInterval = false;
    private float mSmallestDisplacement = 0;
    private long mExpirationTime = Long.MAX_VALUE;
    private int mNumUpdates = Integer.MAX_VALUE;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public int getPriority() {
        return mPriority;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        if (!mExplicitFastestInterval) {
            mFastestInterval = millis / 6;
        }
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public LocationRequest setFastestInterval(long millis) {
        mExplicitFastestInterval = true;
        mFastestInterval = millis;
        return this;
    }

    public long getFastestInterval() {
        return mFastestInterval;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        mSmallestDisplacement = meters;
        return this;
    }

    public float getSmallestDisplacement() {
        return mSmallestDisplacement;
    }

    /**
     * @param millis the end of the request in SystemClock.elapsedRealtime() time
     */
    public LocationRequest setExpirationTime(long millis) {
        mExpirationTime = millis;
        return this;
    }

    public long getExpirationTime() {
        return mExpirationTime;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        mNumUpdates = numUpdates;
        return this;
    }

    public int getNumUpdates() {
        return mNumUpdates;
    }
}
