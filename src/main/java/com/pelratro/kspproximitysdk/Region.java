package com.pelratro.kspproximitysdk;

/**
 * A set of iBeacons: a proximity UUID with an optional major and minor (null matches any). The
 * unique id names the region to its user; two regions with the same unique id, compared without
 * regard to case, are the same region.
 */
public class Region {

    private final String mUniqueId;
    private final String mProximityUuid;
    private final Integer mMajor;
    private final Integer mMinor;

    public Region(String uniqueId, String proximityUuid, Integer major, Integer minor) {
        mUniqueId = uniqueId;
        mProximityUuid = proximityUuid;
        mMajor = major;
        mMinor = minor;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public boolean matchesKBeacon(KBeacon beacon) {
        return (mProximityUuid == null || mProximityUuid.equalsIgnoreCase(beacon.getProximityUuid()))
                && (mMajor == null || mMajor == beacon.getMajor())
                && (mMinor == null || mMinor == beacon.getMinor());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Region && mUniqueId.equalsIgnoreCase(((Region) other).mUniqueId);
    }

    @Override
    public int hashCode() {
        return mUniqueId.toUpperCase().hashCode();
    }
}
