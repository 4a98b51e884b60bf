/*
 * Stores the demo's GCM registration id and a BLE support flag in a private SharedPreferences file
 * named "com.pelratro.demoapp.Persistent". It also reads the device's ANDROID_ID as an install id.
 * Setters write through commit(), so the value is on disk when they return true. Getters return
 * null or false when nothing has been stored.
 */
package com.dralarel.jeep.assets.pelratro;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class PelratroSettings {

    public static final String PERSISTENT_SETTINGS = PelratroDemoUtilities.PACKAGE_NAME + ".Persistent";

    public static final String PERSISTENT_GCM_REG_ID = "GcmRegId";

    public static final String PERSISTENT_DEVICE_SUPPORT_BLE = "DemoAppDeviceSupportBle";

    public static void clearGeneralApplicationData(Context context) {

    }

    public static String getInstallId(Context context) {
        // ANDROID_ID is read from the system secure settings on each call; nothing is cached or
        // stored in this file.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        return androidId;
    }

    /**
     * Stores the GCM registration id.
     *
     * @param context
     * @param regId
     * @return true if the value is successfully written to persistent storage.
     */
    public static boolean setGcmRegId(Context context, String regId) {
        SharedPreferences settings = context.getSharedPreferences(PERSISTENT_SETTINGS, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putString(PERSISTENT_GCM_REG_ID, regId);
        // commit() writes synchronously and returns false if the write failed.
        return prefEditor.commit();
    }

    /**
     * Gets the stored GCM registration id.
     *
     * @param context
     * @return the registration id, or null if none is stored.
     */
    public static String getGcmRegId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERSISTENT_SETTINGS, android.content.Context.MODE_PRIVATE);
        String defaultHoverMode = null;

        // If the key holds a non-string value, getString() throws ClassCastException and null is
        // returned instead.
        try {
            return sharedPreferences.getString(PERSISTENT_GCM_REG_ID, defaultHoverMode);
        } catch (ClassCastException e) {
            return defaultHoverMode;
        }
    }

    public static boolean setDeviceSupportBle(Context context, boolean mode) {
        SharedPreferences settings = context.getSharedPreferences(PERSISTENT_SETTINGS, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putBoolean(PERSISTENT_DEVICE_SUPPORT_BLE, mode);
        return prefEditor.commit();
    }

    public static boolean getDeviceSupportBle(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERSISTENT_SETTINGS, android.content.Context.MODE_PRIVATE);
        boolean defaultHoverMode = false;
        // Defaults to false until setDeviceSupportBle() has stored a value.
        return sharedPreferences.getBoolean(PERSISTENT_DEVICE_SUPPORT_BLE, defaultHoverMode);
    }
}
