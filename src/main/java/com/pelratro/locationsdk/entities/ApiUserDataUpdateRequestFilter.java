/*
 * Per-collection filter with the keys from and max. Because max is a primitive int, it always has
 * a value, 0 included.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiUserDataUpdateRequestFilter {
    @SerializedName("from")
    public String mFrom;
    @SerializedName("max")
    public int mMaxCount;

    public ApiUserDataUpdateRequestFilter(String from, int maxCount) {
        mFrom = from;
        mMaxCount = maxCount;
    }
}
