package com.pelratro.locationsdk.entities;

import java.util.UUID;

/**
 * A stored beacon group together with whether it is being monitored. Unlike ApiBeaconGroup, the
 * group hardware id (the iBeacon major) is boxed: null when the group has none, so the region of
 * the group then takes any major.
 */
public class MonitorBeaconGroup {
    public UUID mId;
    public String mName;
    public String mAppHardwareId;
    public Integer mGroupHardwareId;
    public boolean mIsDeleted;
    public boolean mIsMonitored;

    public MonitorBeaconGroup(UUID uid, String name, String appHardwareId,
                              Integer groupHardwareId, boolean isDeleted, boolean isMonitored) {
        mId = uid;
        mName = name;
        mAppHardwareId = appHardwareId;
        mGroupHardwareId = groupHardwareId;
        mIsDeleted = isDeleted;
        mIsMonitored = isMonitored;
    }
}
