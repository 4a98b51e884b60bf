/*
 * Wraps a single String under the Gson key value, with no id attached.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiUserPropertyValue {

    @SerializedName("value")
    public String mValue;

    public ApiUserPropertyValue(String value) {
        this.mValue = value;
    }
}
