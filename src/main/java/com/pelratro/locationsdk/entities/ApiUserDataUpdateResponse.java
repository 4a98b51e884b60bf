/*
 * Update response that wraps the list under owner_updates, with one ApiUserDataOwnerUpdateResponse
 * per owner.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiUserDataUpdateResponse {
    @SerializedName("owner_updates")
    public List<ApiUserDataOwnerUpdateResponse> mOwnerUpdates;

    public ApiUserDataUpdateResponse(List<ApiUserDataOwnerUpdateResponse> ownerUpdates) {
        mOwnerUpdates = ownerUpdates;
    }
}
