/*
 * Single-field JSON body that carries a total time under the key "total_time".
 */
package com.pelratro.basesdk.entities;

import com.google.gson.annotations.SerializedName;

public class ApiTimeInApp
{
    @SerializedName("total_time")
    public int mTotalTime;
    public ApiTimeInApp(int totalTime) {
        this.mTotalTime = totalTime;
    }
}
