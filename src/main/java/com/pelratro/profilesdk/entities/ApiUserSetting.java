/*
 * An int setting type paired with a String value, mapped to the Gson keys type and value.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiUserSetting {


    @SerializedName("type")
    public int mType;

    @SerializedName("value")
    public String mValue;

    public ApiUserSetting(int type, String value) {
        this.mType = type;
        this.mValue = value;
    }
}
