package com.pelratro.locationsdk.entities;

public enum UserDataUpdateFlags {
    /**
     * Distinct bits, OR-ed into the flags of a geoposition report to ask the server for geofence
     * and beacon group updates.
     */
    Geofences(1),
    BeaconGroups(2);

    public final int mCode;

    UserDataUpdateFlags(int code) {
        mCode = code;
    }
}
