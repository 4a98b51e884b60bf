/*
 * Update request, nested in ApiGeopositionChanged under update_flags, that lists per-owner
 * requests together with an integer flags field whose values this class does not define.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiUserDataUpdateRequest {
    @SerializedName("existing_owners")
    public List<ApiUserDataUpdateOwnerRequest> mExistingOwners;
    @SerializedName("flags")
    public int mFlags;

    public ApiUserDataUpdateRequest(List<ApiUserDataUpdateOwnerRequest> existingOwners,
                                    int flags) {
        mExistingOwners = existingOwners;
        mFlags = flags;
    }
}
