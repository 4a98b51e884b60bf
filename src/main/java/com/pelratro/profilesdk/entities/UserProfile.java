/*
 * User profile with the same fields as ApiUser plus raw image bytes, and without Gson annotations.
 * The constructor stores the image array reference without copying it, so later changes to that
 * array show here too.
 */
package com.pelratro.profilesdk.entities;

import java.util.UUID;

public class UserProfile {

    public UUID mId;
    public String mUsername;
    public String mPassword;
    public String mFirstName;
    public String mLastName;
    public String mEmail;
    public int mType;
    public byte[] mImage;

    public UserProfile(UUID id, String username, String password, String firstName, String lastName, String email, int type, byte[] image) {
        this.mId = id;
        this.mUsername = username;
        this.mPassword = password;
        this.mFirstName = firstName;
        this.mLastName = lastName;
        this.mEmail = email;
        this.mType = type;
        this.mImage = image;
    }
}
