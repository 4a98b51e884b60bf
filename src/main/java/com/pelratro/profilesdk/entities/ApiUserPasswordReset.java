/*
 * Holds only a password and an int duration type under the Gson keys password and duration_type,
 * with no current password field.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiUserPasswordReset {

    @SerializedName("password")
    public String mPassword;

    @SerializedName("duration_type")
    public int mDurationType;

    public ApiUserPasswordReset(String password, int durationType) {
        this.mPassword = password;
        this.mDurationType = durationType;
    }
}
