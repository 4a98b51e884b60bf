/*
 * Describes a property through Gson keys: id, name, description, a short type code, a default
 * value kept as a String, and a list of ApiPropertyChoice entries under choices. The constructor
 * stores the given list reference without copying it, so later changes to that list show through
 * this object.
 */
package com.pelratro.profilesdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class ApiProperty {

    @SerializedName("id")
    public UUID mId;

    @SerializedName("name")
    public String mName;

    @SerializedName("description")
    public String mDescription;

    @SerializedName("type")
    public short mType;

    @SerializedName("default_value")
    public String mDefaultValue;

    @SerializedName("choices")
    public List<ApiPropertyChoice> mChoices;

    public ApiProperty(UUID id, String name, String description, short type, String default_value, List<ApiPropertyChoice> choices) {
        this.mId = id;
        this.mName = name;
        this.mDescription = description;
        this.mType = type;
        this.mDefaultValue = default_value;
        this.mChoices = choices;
    }
}
