/*
 * Request body for reportBeaconGroupTriggered, which builds it from its time and direction
 * arguments and serializes it with the keys trigger_time and trigger_direction.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiBeaconGroupTriggered {
    @SerializedName("trigger_time")
    public String mTriggerTime;
    @SerializedName("trigger_direction")
    public int mTriggerDirection;

    public ApiBeaconGroupTriggered(String triggerTime, int triggerDirection) {
        mTriggerTime = triggerTime;
        mTriggerDirection = triggerDirection;
    }
}
