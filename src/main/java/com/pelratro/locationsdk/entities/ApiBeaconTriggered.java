/*
 * Payload posted by reportBeaconTriggered; the caller builds it, and the web call serializes it
 * unchanged as the request body.
 */
package com.pelratro.locationsdk.entities;

import com.google.gson.annotations.SerializedName;

/** Entity object for delivery of times and data of a triggered beacon. */
public class ApiBeaconTriggered {
    @SerializedName("trigger_time")
    public String mTriggerTime;
    @SerializedName("trigger_direction")
    public int mTriggerDirection;
    /**
     * Intensity, temperature and battery level are boxed, so a caller can leave any reading null.
     * Direction is a primitive int and always holds a value.
     */
    @SerializedName("trigger_intensity")
    public Integer mTriggerIntensity;
    @SerializedName("temperature")
    public Double mTemperature;
    @SerializedName("battery_level")
    public Double mBatteryLevel;

    public ApiBeaconTriggered(String triggerTime, int triggerDirection, Integer triggerIntensity,
                              Double temperature, Double batteryLevel) {
        mTriggerTime = triggerTime;
        mTriggerDirection = triggerDirection;
        mTriggerIntensity = triggerIntensity;
        mTemperature = temperature;
        mBatteryLevel = batteryLevel;
    }
}
