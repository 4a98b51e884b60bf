package com.pelratro.kspproximitysdk;

import java.util.Locale;

/**
 * One iBeacon as seen in a scan: its identifiers and the signal strength it was received with.
 * Two readings of the same beacon are equal.
 */
public class KBeacon {

    private static final int APPLE_COMPANY_ID = 0x004C;
    private static final int IBEACON_TYPE = 0x02;
    private static final int IBEACON_LENGTH = 0x15;

    private final String mProximityUuid;
    private final int mMajor;
    private final int mMinor;
    private final int mRssi;

    KBeacon(String proximityUuid, int major, int minor, int rssi) {
        mProximityUuid = proximityUuid;
        mMajor = major;
        mMinor = minor;
        mRssi = rssi;
    }

    /**
     * Reads the iBeacon frame out of a BLE advertisement: a manufacturer specific data structure
     * (type 0xFF) of company 0x004C holding 0x02 0x15, the 16-byte proximity UUID, the big-endian
     * major and minor and the tx power (not kept). Returns null when the record has no such frame.
     */
    static KBeacon fromScanRecord(byte[] scanRecord, int rssi) {
        int index = 0;
        while (scanRecord != null && index + 1 < scanRecord.length && scanRecord[index] != 0) {
            int length = scanRecord[index] & 0xFF;
            int data = index + 2;
            if ((scanRecord[index + 1] & 0xFF) == 0xFF && length >= 26 && index + length < scanRecord.length
                    && unsigned16(scanRecord[data + 1], scanRecord[data]) == APPLE_COMPANY_ID
                    && scanRecord[data + 2] == IBEACON_TYPE && scanRecord[data + 3] == IBEACON_LENGTH) {
                StringBuilder uuid = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    if (i == 4 || i == 6 || i == 8 || i == 10) {
                        uuid.append('-');
                    }
                    uuid.append(String.format(Locale.US, "%02x", scanRecord[data + 4 + i] & 0xFF));
                }
                return new KBeacon(uuid.toString(), unsigned16(scanRecord[data + 20], scanRecord[data + 21]),
                        unsigned16(scanRecord[data + 22], scanRecord[data + 23]), rssi);
            }
            index += length + 1;
        }
        return null;
    }

    private static int unsigned16(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public String getProximityUuid() {
        return mProximityUuid;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    public int getRssi() {
        return mRssi;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof KBeacon)) {
            return false;
        }
        KBeacon beacon = (KBeacon) other;
        return mProximityUuid.equals(beacon.mProximityUuid) && mMajor == beacon.mMajor && mMinor == beacon.mMinor;
    }

    @Override
    public int hashCode() {
        return (mProximityUuid.hashCode() * 31 + mMajor) * 31 + mMinor;
    }
}
