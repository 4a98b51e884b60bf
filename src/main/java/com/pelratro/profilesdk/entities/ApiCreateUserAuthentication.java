/*
 * Holds credentials, int validation and duration codes and a device UUID, mapped to JSON keys
 * through Gson @SerializedName. The codes are plain ints, so callers supply values such as an
 * enum's mCode. The constructor copies its arguments into public fields without checks, so null
 * values pass through unchanged.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ApiCreateUserAuthentication {

    @SerializedName("username")
    public String mUsername;

    @SerializedName("password")
    public String mPassword;

    @SerializedName("validation_type")
    public int mValidationType;

    @SerializedName("duration_type")
    public int mDurationType;

    @SerializedName("device_id")
    public UUID mDeviceUid;

    public ApiCreateUserAuthentication(String _username, String _password, int _validationType, int _durationType, UUID _deviceUid) {
        this.mUsername = _username;
        this.mPassword = _password;
        this.mValidationType = _validationType;
        this.mDurationType = _durationType;
        this.mDeviceUid = _deviceUid;
    }
}
