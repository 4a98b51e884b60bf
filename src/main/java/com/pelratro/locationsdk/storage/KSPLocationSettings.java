/*
 * Stores location-feature state in one private SharedPreferences file: geofence and beacon sync
 * timestamps, feature switches, a beacon background flag, a service lifecycle flag and a last
 * status code. init() builds the file name and every key by adding a fixed suffix to the client
 * package taken from KSPBaseUtilities. It must run before any accessor, because until then those
 * fields are still null. Each setter writes one entry and commits it synchronously, returning
 * commit's success flag. Each getter reads one entry with its own default, and clearGeneralData
 * wipes the whole file.
 */
package com.pelratro.locationsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;

/**
 * All members are static, so the class keeps no instance state and is used only through its static
 * fields and methods.
 */
public class KSPLocationSettings {

    /**
     * Copied from KSPBaseUtilities.CLIENT_PACKAGE only when init() runs, so a later change to that
     * base value has no effect until init() is called again.
     */
    public static String CLIENT_PACKAGE_NAME;

    /**
     * ----------------------location general------------------------
     */
    public static String KSP_LOCATION_GENERAL_SETTINGS;
    /**
     * Each FINAL_ suffix pairs with the non-final field just above it, which init() sets to prefix
     * plus suffix. For example, prefix com.example.app gives the file name
     * com.example.app.KspLocationGeneral.
     */
    public static final String FINAL_KSP_LOCATION_GENERAL_SETTINGS = ".KspLocationGeneral";
    /**
     * ------------------geofence---------------
     */
    public static String KSP_LAST_GEOFENCE_SYNC_TIMESTAMP;
    public static final String FINAL_KSP_LAST_GEOFENCE_SYNC_TIMESTAMP = ".LastGeofenceSyncTimeStamp";

    public static String KSP_GEOFENCE_FEATURE_ENABLED;
    public static final String FINAL_KSP_GEOFENCE_FEATURE_ENABLED = ".GeofenceFeatureEnabled";

    /**
     * ------------------beacon---------------
     */
    public static String KSP_LAST_KSP_NOTIFICATION_BEACON_GROUP_SYNC_TIMESTAMP;
    public static final String FINAL_KSP_LAST_KSP_NOTIFICATION_BEACON_GROUP_SYNC_TIMESTAMP = ".LastKspNotificationBeaconGroupSyncTimeStamp";

    public static String KSP_LAST_BEACON_SYNC_TIMESTAMP;
    public static final String FINAL_KSP_LAST_BEACON_SYNC_TIMESTAMP = ".LastBeaconSyncTimeStamp";

    public static String KSP_BEACON_FEATURE_ENABLED;
    public static final String FINAL_KSP_BEACON_FEATURE_ENABLED = ".BeaconFeatureEnabled";

    public static String KSP_BEACON_MANAGER_BACKGROUND_MODE;
    public static final String FINAL_KSP_BEACON_MANAGER_BACKGROUND_MODE = ".BeaconManagerBackgroundMode";

    public static String KSP_MICRO_SERVICE_CREATED_BUT_NOT_DESTROYED;
    public static final String FINAL_KSP_MICRO_SERVICE_CREATED_BUT_NOT_DESTROYED = ".MicroLocationServiceCreatedButNotDestroyed";

    public static String KSP_LOCATION_SERVICE_LAST_STATUS;
    public static final String FINAL_KSP_LOCATION_SERVICE_LAST_STATUS = ".KspLocationServiceLastStatus";

    public static void init() {
        // Calling init() again recomputes every key from the current base package. A different
        // prefix points all accessors at a different file and keys, so values saved under the old
        // prefix are no longer read.
        CLIENT_PACKAGE_NAME = KSPBaseUtilities.CLIENT_PACKAGE;

        KSP_LOCATION_GENERAL_SETTINGS = CLIENT_PACKAGE_NAME
                + FINAL_KSP_LOCATION_GENERAL_SETTINGS;
        KSP_LAST_GEOFENCE_SYNC_TIMESTAMP = CLIENT_PACKAGE_NAME
                + FINAL_KSP_LAST_GEOFENCE_SYNC_TIMESTAMP;
        KSP_GEOFENCE_FEATURE_ENABLED = CLIENT_PACKAGE_NAME + FINAL_KSP_GEOFENCE_FEATURE_ENABLED;
        KSP_LAST_KSP_NOTIFICATION_BEACON_GROUP_SYNC_TIMESTAMP = CLIENT_PACKAGE_NAME + FINAL_KSP_LAST_KSP_NOTIFICATION_BEACON_GROUP_SYNC_TIMESTAMP;
        KSP_LAST_BEACON_SYNC_TIMESTAMP = CLIENT_PACKAGE_NAME + FINAL_KSP_LAST_BEACON_SYNC_TIMESTAMP;
        KSP_BEACON_FEATURE_ENABLED = CLIENT_PACKAGE_NAME + FINAL_KSP_BEACON_FEATURE_ENABLED;
        KSP_BEACON_MANAGER_BACKGROUND_MODE = CLIENT_PACKAGE_NAME + FINAL_KSP_BEACON_MANAGER_BACKGROUND_MODE;
        KSP_MICRO_SERVICE_CREATED_BUT_NOT_DESTROYED = CLIENT_PACKAGE_NAME + FINAL_KSP_MICRO_SERVICE_CREATED_BUT_NOT_DESTROYED;
        KSP_LOCATION_SERVICE_LAST_STATUS = CLIENT_PACKAGE_NAME + FINAL_KSP_LOCATION_SERVICE_LAST_STATUS;
    }

    /*
     * ----------------------------------------------------------------------------------
     *                                   geofence
     * ----------------------------------------------------------------------------------
    */

    /**
     * set LastGeofenceSyncTimeStamp
     */
    public static boolean setLastGeofenceSyncTimeStamp(Context context, long lastSyncTimeStamp) {
        // Every accessor opens this same file name, and MODE_PRIVATE limits access to the owning
        // app.
        SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KSP_LAST_GEOFENCE_SYNC_TIMESTAMP, lastSyncTimeStamp);
        // commit() writes synchronously and returns false if the write to storage fails; that
        // result is passed back to the caller unchanged.
        return editor.commit();
    }

    /**
     * returns LastGeofenceSyncTimeStamp
     */
    public static long getLastGeofenceSyncTimeStamp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);
        // Returns 0 when no timestamp has been stored yet or after clearGeneralData, so 0 stands
        // for "no stored value".
        return sp.getLong(KSP_LAST_GEOFENCE_SYNC_TIMESTAMP, 0);
    }

    /**
     * set Geofence Feature Enabled
     */
    public static boolean setGeofenceFeatureEnabled(Context context, boolean isGeofenceEnabled) {
        SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KSP_GEOFENCE_FEATURE_ENABLED, isGeofenceEnabled);
        return editor.commit();
    }

    /**
     * get Geofence Feature Enabled
     */
    public static boolean getGeofenceFeatureEnabled(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);
        // The fallback from KSPLocationUtilities is used only while no value has been stored;
        // after any setGeofenceFeatureEnabled call the stored value wins.
        boolean res = KSPLocationUtilities.getDefaultValueGeofenceFeatureEnabled();
        return sp.getBoolean(KSP_GEOFENCE_FEATURE_ENABLED, res);
    }

    /*
     * ----------------------------------------------------------------------------------
     *                                   beacon
     * ----------------------------------------------------------------------------------
    */

    /**
     * set LastBeaconSyncTimeStamp
     */
    public static boolean setLastBeaconSyncTimeStamp(Context context, long lastSyncTimeStamp) {
        SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KSP_LAST_BEACON_SYNC_TIMESTAMP, lastSyncTimeStamp);
        return editor.commit();
    }

    /**
     * returns LastBeaconSyncTimeStamp
     */
    public static long getLastBeaconSyncTimeStamp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);
        // Same 0 default as the geofence timestamp when nothing is stored.
        return sp.getLong(KSP_LAST_BEACON_SYNC_TIMESTAMP, 0);
    }

    /**
     * set Beacon Feature Enabled
     */
    public static boolean setBeaconFeatureEnabled(Context context, boolean isBeaconEnabled) {
        // The SDK-level flag is read at write time and combined with the request below, so the
        // stored switch can never be on while that flag is off.
        boolean isBeaconSDKEnabled = KSPLocationUtilities.getFlagBeaconSDKEnabled();
        SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // Stores the AND of both flags. For example, an SDK flag of false with isBeaconEnabled
        // true stores false, and getBeaconFeatureEnabled then returns false instead of its
        // default.
        editor.putBoolean(KSP_BEACON_FEATURE_ENABLED, isBeaconSDKEnabled && isBeaconEnabled);
        return editor.commit();
    }

    /**
     * get Beacon Feature Enabled
     */
    public static boolean getBeaconFeatureEnabled(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);
        // This default applies only before any setBeaconFeatureEnabled call, and unlike the setter
        // it is not combined with the SDK flag.
        boolean res = KSPLocationUtilities.getDefaultValueBeaconFeatureEnabled();
        return sp.getBoolean(KSP_BEACON_FEATURE_ENABLED, res);
    }

    /**
     * set BeaconManagerBackgroundMode
     */
    public static boolean setBeaconManagerBackgroundMode(Context context, boolean inBackground) {
        SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KSP_BEACON_MANAGER_BACKGROUND_MODE, inBackground);
        return editor.commit();
    }

    /**
     * get BeaconManagerBackgroundMode
     */
    public static boolean getBeaconManagerBackgroundMode(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);

        // Defaults to true, so an unset or cleared entry reads as background mode.
        return sp.getBoolean(KSP_BEACON_MANAGER_BACKGROUND_MODE, true);
    }

    /**
     * set boolean MicroLocationService Created But Not Destroyed
     */
    public static boolean setMicroLocationServiceCreatedButNotDestroyed(Context context, boolean isCreatedButNotDestroyed) {
        SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KSP_MICRO_SERVICE_CREATED_BUT_NOT_DESTROYED, isCreatedButNotDestroyed);
        return editor.commit();
    }

    /**
     * get MicroLocationService Created But Not Destroyed
     */
    public static boolean getMicroLocationServiceCreatedButNotDestroyed(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);

        // Also defaults to true, so with no stored entry the service reads as created but not
        // destroyed.
        return sp.getBoolean(KSP_MICRO_SERVICE_CREATED_BUT_NOT_DESTROYED, true);
    }


    // LastKspNotificationBeacon
    public static boolean setLastKspNotificationRelatedBeaconSyncTimeStamp(Context context, long lastSyncTimeStamp) {
        SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KSP_LAST_KSP_NOTIFICATION_BEACON_GROUP_SYNC_TIMESTAMP, lastSyncTimeStamp);
        return editor.commit();
    }

    // LastKspNotificationBeacon
    public static long getLastKspNotificationRelatedBeaconSyncTimeStamp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);
        // Returns 0 when no notification-related beacon sync has been stored.
        return sp.getLong(KSP_LAST_KSP_NOTIFICATION_BEACON_GROUP_SYNC_TIMESTAMP, 0);
    }

    // LocationServiceLastStatus
    public static int getLocationServiceLastStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);
        // Returns 0 when no status has ever been written or after the file is cleared.
        return sp.getInt(KSP_LOCATION_SERVICE_LAST_STATUS, 0);
    }

    // LocationServiceLastStatus
    public static boolean setLocationServiceLastStatus(Context context, int status) {
        SharedPreferences sp = context.getSharedPreferences(
                KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KSP_LOCATION_SERVICE_LAST_STATUS, status);
        return editor.commit();
    }

    public static void clearGeneralData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                KSP_LOCATION_GENERAL_SETTINGS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // clear() removes every entry in this file, so afterwards each getter returns its own
        // default: 0 for the timestamps and status, true for the two lifecycle flags, and the
        // KSPLocationUtilities defaults for the feature switches.
        editor.clear();
        // The commit result is not returned, so this method reports nothing back to its caller.
        editor.commit();
    }
}
