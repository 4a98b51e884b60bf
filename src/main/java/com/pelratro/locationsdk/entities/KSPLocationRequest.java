/*
 * Copies the settings of a Play Services LocationRequest into plain fields at construction,
 * together with a caller-supplied flags int. The values can then be serialized with Gson under
 * snake_case keys.
 */
package com.pelratro.locationsdk.entities;

import com.google.android.gms.location.LocationRequest;
import com.google.gson.annotations.SerializedName;

public class KSPLocationRequest {
    @SerializedName("flags")
    public int mFlags;
    @SerializedName("priority")
    public int mPriority;
    @SerializedName("interval")
    public long mInterval;
    @SerializedName("fastest_interval")
    public long mFastestInterval;
    @SerializedName("smallest_displacement")
    public float mSmallestDisplacement;
    @SerializedName("expiration_time")
    public long mExpirationTime;
    @SerializedName("number_of_updates")
    public int mNumberOfUpdates;

    /**
     * Each getter is read once here, so changing the LocationRequest afterwards does not update
     * this object.
     */
    public KSPLocationRequest(int flags, LocationRequest request) {
        mFlags = flags;
        mPriority = request.getPriority();
        mInterval = request.getInterval();
        mFastestInterval = request.getFastestInterval();
        mSmallestDisplacement = request.getSmallestDisplacement();
        mExpirationTime = request.getExpirationTime();
        mNumberOfUpdates = request.getNumUpdates();
    }
}
