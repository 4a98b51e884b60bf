/*
 * Bundles an ApiUser, its ApiUserAuthentication and a reset_password flag into one Gson object
 * under the keys api_user, api_user_auth and reset_password.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiUserWithLogin {


    @SerializedName("api_user")
    public ApiUser mApiUser;

    @SerializedName("api_user_auth")
    public ApiUserAuthentication mApiUserAuth;

    @SerializedName("reset_password")
    public boolean mResetPassword;

    public ApiUserWithLogin(ApiUser apiUser, ApiUserAuthentication apiUserAuth, boolean resetPassword) {
        this.mApiUser = apiUser;
        this.mApiUserAuth = apiUserAuth;
        this.mResetPassword = resetPassword;
    }
}
