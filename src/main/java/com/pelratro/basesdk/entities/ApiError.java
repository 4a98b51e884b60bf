/*
 * Gson model of an error response. Each field is filled from the JSON key named in its annotation,
 * and the constructor sets all four fields directly. If the key is missing, Gson leaves mErrorCode
 * at 0.
 */
package com.pelratro.basesdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiError
{
    @SerializedName("caption")
    public String mCaption;

    @SerializedName("description")
    public String mDescription;

    @SerializedName("error_code")
    public int mErrorCode;

    @SerializedName("details")
    public ApiErrorDetails mDetails;

    public ApiError(String caption, String description, int errorCode, ApiErrorDetails details)
    {
        this.mCaption = caption;
        this.mDescription = description;
        this.mErrorCode = errorCode;
        this.mDetails = details;
    }
}
