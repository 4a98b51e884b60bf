/*
 * Per-owner element of ApiUserDataUpdateResponse, holding a distance value and that owner's
 * geofences and beacon groups.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

/**
 * No constructor is declared, so instances come from deserialization or the implicit no-argument
 * constructor.
 */
public class ApiUserDataOwnerUpdateResponse {
    @SerializedName("owner_id")
    public UUID mOwnerUid;
    @SerializedName("distance")
    public double mDistance;
    @SerializedName("geofences")
    public List<ApiGeofence> mGeofences;
    @SerializedName("beacon_groups")
    public List<ApiBeaconGroup> mBeaconGroups;
}
