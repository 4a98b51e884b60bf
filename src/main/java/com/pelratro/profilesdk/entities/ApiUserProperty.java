/*
 * Pairs a property id with its value as a String, mapped to the Gson keys id and value.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ApiUserProperty {

    @SerializedName("id")
    public UUID mId;

    @SerializedName("value")
    public String mValue;

    public ApiUserProperty(UUID id, String value) {
        this.mId = id;
        this.mValue = value;
    }
}
