/*
 * One option of a property, mapped to Gson keys id, description and type_value; the short type
 * value limits it to -32768..32767.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ApiPropertyChoice {

    @SerializedName("id")
    public UUID mId;

    @SerializedName("description")
    public String mDescription;

    @SerializedName("type_value")
    public short mTypeValue;

    public ApiPropertyChoice(UUID id, String description, short type_value) {
        this.mId = id;
        this.mDescription = description;
        this.mTypeValue = type_value;
    }
}
