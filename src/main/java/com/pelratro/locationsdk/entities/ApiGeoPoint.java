/*
 * Latitude/longitude pair reused by ApiGeofence for its center and point list, and by
 * ApiGeopositionChanged for the reported coordinate.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiGeoPoint {
    @SerializedName("latitude")
    public double mLatitude;
    @SerializedName("longitude")
    public double mLongitude;

    public ApiGeoPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }
}
