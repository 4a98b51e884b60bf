/*
 * Geofence trigger report holding a direction and a time. The constructor takes the direction
 * first, the reverse order of ApiBeaconGroupTriggered.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiGeofenceTriggered {
    @SerializedName("trigger_direction")
    public int mTriggerDirection;
    @SerializedName("trigger_time")
    public String mTriggerTime;

    public ApiGeofenceTriggered(int triggerDir, String triggerTime) {
        mTriggerDirection = triggerDir;
        mTriggerTime = triggerTime;
    }
}
