/*
 * Describes one geofence record: owner, name, a center point with a radius, and a separate list of
 * points. ApiUserDataOwnerUpdateResponse carries these in its geofences list.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class ApiGeofence {
    @SerializedName("id")
    public UUID mId;
    @SerializedName("owner_id")
    public UUID mOwnerUid;
    @SerializedName("name")
    public String mName;
    /**
     * location_type and trigger_type stay raw ints; nothing in this class checks or names their
     * values.
     */
    @SerializedName("location_type")
    public int mLocationType;
    @SerializedName("trigger_type")
    public int mTriggerType;
    @SerializedName("radius")
    public double mRadius;
    @SerializedName("center")
    public ApiGeoPoint mCenter;
    /**
     * Each element is an ApiGeoPoint with primitive doubles, so a missing latitude or longitude
     * key inside a point deserializes as 0.0.
     */
    @SerializedName("locations")
    public List<ApiGeoPoint> mLocations;
    @SerializedName("is_deleted")
    public boolean mIsDeleted;

    public ApiGeofence(UUID id, UUID ownerUid, String name, int locationType,
                       int triggerType, double radius, ApiGeoPoint center,
                       List<ApiGeoPoint> locations, boolean isDeleted) {
        mId = id;
        mOwnerUid = ownerUid;
        mName = name;
        mLocationType = locationType;
        mTriggerType = triggerType;
        mRadius = radius;
        mCenter = center;
        mLocations = locations;
        mIsDeleted = isDeleted;
    }
}
