/*
 * Snapshot of a device position change: an ApiGeoPoint, optional altitude, accuracy, speed and
 * bearing readings, and two time strings. It also nests an ApiUserDataUpdateRequest under the key
 * update_flags.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiGeopositionChanged {
    @SerializedName("coordinate")
    public ApiGeoPoint mCoordinate;
    /**
     * Every reading after the coordinate is a boxed Double, so each one can be null independently
     * when a fix lacks it.
     */
    @SerializedName("altitude")
    public Double mAltitude;
    @SerializedName("horizontal_accuracy")
    public Double mHorizontalAccuracy;
    @SerializedName("vertical_accuracy")
    public Double mVerticalAccuracy;
    @SerializedName("speed")
    public Double mSpeed;
    @SerializedName("bearing")
    public Double mBearing;
    /**
     * Both times are kept as preformatted strings; this class neither parses nor compares them.
     */
    @SerializedName("timestamp")
    public String mTimeStamp;
    @SerializedName("change_time")
    public String mChangeTime;
    @SerializedName("update_flags")
    public ApiUserDataUpdateRequest mUpdateFlags;

    public ApiGeopositionChanged(ApiGeoPoint coordinate, Double altitude,
                                 Double horizontalAccuracy, Double verticalAccuracy, Double speed,
                                 Double bearing, String timeStamp, String changeTime,
                                 ApiUserDataUpdateRequest updateFlags) {
        mCoordinate = coordinate;
        mAltitude = altitude;
        mHorizontalAccuracy = horizontalAccuracy;
        mVerticalAccuracy = verticalAccuracy;
        mSpeed = speed;
        mBearing = bearing;
        mTimeStamp = timeStamp;
        mChangeTime = changeTime;
        mUpdateFlags = updateFlags;
    }
}
