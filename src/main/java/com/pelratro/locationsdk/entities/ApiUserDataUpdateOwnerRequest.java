/*
 * One owner entry in ApiUserDataUpdateRequest.mExistingOwners. It pairs the owner id with separate
 * ApiUserDataUpdateRequestFilter values for geofences and beacon groups, under the same keys the
 * response uses for those collections.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ApiUserDataUpdateOwnerRequest {
    @SerializedName("id")
    public UUID mUid;
    @SerializedName("geofences")
    public ApiUserDataUpdateRequestFilter mGeofenceUpdateRequest;
    @SerializedName("beacon_groups")
    public ApiUserDataUpdateRequestFilter mBeaconGroupUpdateRequest;

    public ApiUserDataUpdateOwnerRequest(UUID uid,
                                         ApiUserDataUpdateRequestFilter geofenceUpdateRequest,
                                         ApiUserDataUpdateRequestFilter beaconGroupUpdateRequest) {
        mUid = uid;
        mGeofenceUpdateRequest = geofenceUpdateRequest;
        mBeaconGroupUpdateRequest = beaconGroupUpdateRequest;
    }
}
