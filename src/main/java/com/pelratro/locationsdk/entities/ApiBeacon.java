/*
 * Carries one beacon record between the app and the server, with Gson mapping each field to the
 * JSON key in its @SerializedName. getBeacons parses its GET response into a list of these.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * Entity object for communication with server.
 */
public class ApiBeacon {
    @SerializedName("id")
    public UUID mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("group_id")
    public UUID mGroupUid;
    @SerializedName("hardware_id")
    public int mHardwareId;
    /**
     * When a key is absent, Gson leaves the primitive int and booleans at 0 and false, but these
     * Double coordinates stay null, so a missing position can be told apart from 0.0.
     */
    @SerializedName("latitude")
    public Double mLatitude;
    @SerializedName("longitude")
    public Double mLongitude;
    @SerializedName("is_deleted")
    public boolean mIsDeleted;
    @SerializedName("extra")
    public String mExtra;
    @SerializedName("is_active")
    public boolean mIsActive;

    public ApiBeacon(UUID uid, String name, UUID groupUid, int hardwareId,
                     Double latitude, Double longitude, boolean isDeleted,
                     String extra, boolean isActive) {
        mId = uid;
        mName = name;
        mGroupUid = groupUid;
        mHardwareId = hardwareId;
        mLatitude = latitude;
        mLongitude = longitude;
        mIsDeleted = isDeleted;
        mExtra = extra;
        mIsActive = isActive;
    }
}
