package com.dralarel.jeep.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the mounted storages: the primary external storage and the removable cards found in
 * /proc/mounts.
 */
public final class StorageUtils {

    private static final String TAG = StorageUtils.class.getName();

    public static class StorageInfo {

        private final String mPath;
        private final boolean mReadOnly;
        private final boolean mRemovable;
        private final int mNumber;

        StorageInfo(String path, boolean readOnly, boolean removable, int number) {
            mPath = path;
            mReadOnly = readOnly;
            mRemovable = removable;
            mNumber = number;
        }

        /**
         * For example "Internal SD card", "SD card 2" or "SD card (Read only)", followed by the path.
         */
        public String getDisplayName() {
            String name = mRemovable ? "SD card" + (mNumber > 1 ? " " + mNumber : "") : "Internal SD card";
            return name + (mReadOnly ? " (Read only)" : "") + " " + mPath;
        }
    }

    /**
     * Never null; empty when nothing is mounted.
     */
    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        String defaultPath = Environment.getExternalStorageDirectory().getPath();
        String state = Environment.getExternalStorageState();
        boolean readOnly = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        if (readOnly || Environment.MEDIA_MOUNTED.equals(state)) {
            list.add(new StorageInfo(defaultPath, readOnly, Environment.isExternalStorageRemovable(), 1));
        }

        // Removable cards are mounted from vold block devices, e.g.
        // "/dev/block/vold/179:17 /mnt/extSdCard vfat rw,... 0 0".
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            int number = 2;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                if (line.startsWith("/dev/block/vold/") && parts.length > 3 && !parts[1].equals(defaultPath)) {
                    list.add(new StorageInfo(parts[1], parts[3].startsWith("ro,") || parts[3].equals("ro"), true, number++));
                }
            }
        } catch (IOException e) {
            Utils.logError(TAG, e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return list;
    }
}
