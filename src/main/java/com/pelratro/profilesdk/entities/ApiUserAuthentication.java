/*
 * Authentication record whose times are java.util.Date values;
 * ApiUserAuthenticationMedium.convertToApiUserAuthentication is one source, parsing them from
 * strings. Fields map through Gson to auth_id, user_id, duration_type, authenticated_time and
 * expire_time.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class ApiUserAuthentication {

    @SerializedName("auth_id")
    public UUID mAuthId;

    @SerializedName("user_id")
    public UUID mUserId;

    @SerializedName("duration_type")
    public int mDurationType;

    @SerializedName("authenticated_time")
    public Date mAuthenticatedTime;

    @SerializedName("expire_time")
    public Date mExpireTime;

    public ApiUserAuthentication(UUID authId, UUID userId, int durationType, Date authenticatedTime, Date expireTime) {
        this.mAuthId = authId;
        this.mUserId = userId;
        this.mDurationType = durationType;
        this.mAuthenticatedTime = authenticatedTime;
        this.mExpireTime = expireTime;
    }
}
