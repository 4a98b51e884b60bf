/*
 * Flat beacon record combining identifiers, a group name, signal and sensor readings, a
 * modification time and a position. Its snake_case keys differ from those of ApiBeacon.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

public class KSPBeacon {
    /**
     * Identifiers are plain Strings here, unlike ApiBeacon's UUID fields, so no UUID format is
     * enforced when values are set or parsed.
     */
    @SerializedName("api_beacon_uid")
    public String mApiBeaconUid;
    @SerializedName("api_beacon_name")
    public String mApiBeaconName;
    @SerializedName("group_name")
    public String mGroupName;
    @SerializedName("proximity_uid")
    public String mProximityUid;
    /**
     * Major, minor, strength and battery are boxed Integers and may be null. Battery level is an
     * Integer here but a Double in ApiBeaconTriggered.
     */
    @SerializedName("major_id")
    public Integer mMajorId;
    @SerializedName("minor_id")
    public Integer mMinorId;
    @SerializedName("strength")
    public Integer mStrength;
    @SerializedName("battery_level")
    public Integer mBatteryLevel;
    @SerializedName("temperature")
    public Double mTemperature;
    /**
     * As a primitive long, time_modified always has a value and reads as 0 when the key is absent
     * on input.
     */
    @SerializedName("time_modified")
    public long mTimeModified;
    @SerializedName("extra_info")
    public String mExtraInfo;
    @SerializedName("latitude")
    public Double mLatitude;
    @SerializedName("longitude")
    public Double mLongitude;

    public KSPBeacon(String apiBeaconUid, String apiBeaconName, String groupName,
                     String proximityUid, Integer majorId, Integer minorId, Integer strength,
                     Integer batteryLevel, Double temperature, long timeModified,
                     String extraInfo, Double latitude, Double longitude) {
        mApiBeaconUid = apiBeaconUid;
        mApiBeaconName = apiBeaconName;
        mGroupName = groupName;
        mProximityUid = proximityUid;
        mMajorId = majorId;
        mMinorId = minorId;
        mStrength = strength;
        mBatteryLevel = batteryLevel;
        mTemperature = temperature;
        mTimeModified = timeModified;
        mExtraInfo = extraInfo;
        mLatitude = latitude;
        mLongitude = longitude;
    }
}
