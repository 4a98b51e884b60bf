/*
 * Carries a username and an int validation type under the Gson keys username and validation_type;
 * the constructor only copies both values.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiSendForgetPasswordEmail {

    @SerializedName("username")
    public String mUsername;

    @SerializedName("validation_type")
    public int mValidationType;

    public ApiSendForgetPasswordEmail(String _username, int _validationType) {
        this.mUsername = _username;
        this.mValidationType = _validationType;
    }

}
