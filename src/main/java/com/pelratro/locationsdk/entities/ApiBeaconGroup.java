/*
 * Holds one beacon group as exchanged with the server. The group-update GETs deserialize arrays of
 * these, and ApiUserDataOwnerUpdateResponse nests a list of them under beacon_groups.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ApiBeaconGroup {
    @SerializedName("id")
    public UUID mId;
    @SerializedName("name")
    public String mName;
    /**
     * The app id is kept as a String and the group id as an int, so the JSON must hold a string
     * and a number respectively.
     */
    @SerializedName("app_hardware_id")
    public String mAppHardwareId;
    @SerializedName("group_hardware_id")
    public int mGroupHardwareId;
    @SerializedName("is_deleted")
    public boolean mIsDeleted;

    public ApiBeaconGroup(UUID uid, String name, String appHardwareId,
                          int groupHardwareId, boolean isDeleted) {
        mId = uid;
        mName = name;
        mAppHardwareId = appHardwareId;
        mGroupHardwareId = groupHardwareId;
        mIsDeleted = isDeleted;
    }
}
