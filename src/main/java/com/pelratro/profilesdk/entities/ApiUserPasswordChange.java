/*
 * Holds the current password, the new password and an int duration type, mapped by Gson to
 * current_password, new_password and duration_type; values are copied as given.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiUserPasswordChange {

    @SerializedName("current_password")
    public String mCurrentPassword;

    @SerializedName("new_password")
    public String mNewPassword;

    @SerializedName("duration_type")
    public int mDurationType;

    public ApiUserPasswordChange(String currentPassword, String newPassword, int durationType) {
        this.mCurrentPassword = currentPassword;
        this.mNewPassword = newPassword;
        this.mDurationType = durationType;
    }
}
