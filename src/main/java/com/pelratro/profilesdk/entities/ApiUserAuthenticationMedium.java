/*
 * Authentication record that keeps authenticated_time and expire_time as raw strings, under the
 * same Gson keys as ApiUserAuthentication. convertToApiUserAuthentication parses both strings with
 * KSPBaseUtilities.getDateFromServerDateFormat and builds a new ApiUserAuthentication from them.
 * The ids and duration type are passed across as they are, so the result shares the same UUID
 * instances.
 */
package com.pelratro.profilesdk.entities;

import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class ApiUserAuthenticationMedium {

    @SerializedName("auth_id")
    public UUID mAuthId;

    @SerializedName("user_id")
    public UUID mUserId;

    @SerializedName("duration_type")
    public int mDurationType;

    @SerializedName("authenticated_time")
    public String mAuthenticatedTime;

    @SerializedName("expire_time")
    public String mExpireTime;

    public ApiUserAuthenticationMedium(UUID authId, UUID userId, int durationType, String authenticatedTime, String expireTime) {
        this.mAuthId = authId;
        this.mUserId = userId;
        this.mDurationType = durationType;
        this.mAuthenticatedTime = authenticatedTime;
        this.mExpireTime = expireTime;
    }

    public ApiUserAuthentication convertToApiUserAuthentication() {
        // Each string is parsed on its own, and whatever the parser returns for either one,
        // including for a null input, goes straight into the new object.
        Date authenticatedTime = KSPBaseUtilities.getDateFromServerDateFormat(this.mAuthenticatedTime);
        Date expireTime = KSPBaseUtilities.getDateFromServerDateFormat(this.mExpireTime);
        ApiUserAuthentication apiUserAuthentication = new ApiUserAuthentication(
                this.mAuthId,
                this.mUserId,
                this.mDurationType,
                authenticatedTime,
                expireTime
        );
        return apiUserAuthentication;
    }
}
