/*
 * Three beacon-group scan modes, each carrying a fixed integer code of 0, 1 or 2 in mCode, which
 * here equals each constant's ordinal().
 */
package com.pelratro.locationsdk.entities;

public enum KSPBeaconGroupScanMode {
    KSPBeaconGroupScanModeMonitoringGroup(0),
    KSPBeaconGroupScanModeMix(1),
    KSPBeaconGroupScanModeRangingIndividuals(2);

    public final int mCode;

    KSPBeaconGroupScanMode(int code) {
        mCode = code;
    }
}
