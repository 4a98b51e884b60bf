/*
 * User record mapped by Gson to the keys id, username, password, first_name, last_name, email and
 * type. Unlike UserProfile it holds no image bytes. The constructor copies each argument into the
 * matching public field without checking for null.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ApiUser {


    @SerializedName("id")
    public UUID mId;

    @SerializedName("username")
    public String mUsername;

    @SerializedName("password")
    public String mPassword;

    @SerializedName("first_name")
    public String mFirstName;

    @SerializedName("last_name")
    public String mLastName;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("type")
    public int mType;

    public ApiUser(UUID id, String username, String password, String firstName, String lastName, String email, int type) {
        this.mId = id;
        this.mUsername = username;
        this.mPassword = password;
        this.mFirstName = firstName;
        this.mLastName = lastName;
        this.mEmail = email;
        this.mType = type;
    }
}
