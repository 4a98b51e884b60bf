/*
 * Read-only Gson model of a notification. Only Gson fills the fields, from their annotated keys,
 * and the getters expose them. getExtra returns the stored map itself, so a caller that changes it
 * also changes this payload.
 */
package com.pelratro.basesdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ApiNotificationPayload
{

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("sound")
    private String mSound;

    @SerializedName("extra")
    private HashMap<String, String> mExtra;

    /**
     * This value is read as an int, so a missing key leaves it at 0.
     */
    @SerializedName("content_available")
    private int mContentAvailable;

    public String getTitle()
    {
        return mTitle;
    }
    public String getDescription()
    {
        return mDescription;
    }
    public String getSound()
    {
        return mSound;
    }
    public HashMap<String, String> getExtra()
    {
        return mExtra;
    }
    public int getContentAvailable()
    {
        return mContentAvailable;
    }
}
