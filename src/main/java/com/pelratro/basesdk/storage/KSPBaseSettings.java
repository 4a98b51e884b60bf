/*
 * Stores device and session values in two SharedPreferences files: a persistent one for device
 * facts, and a general one for user, authentication, app-lifecycle and registration values. init
 * builds the file names and keys from KSPBaseUtilities.CLIENT_PACKAGE plus fixed suffixes, so init
 * must run before any getter or setter; until then every name and key is null. Setters write with
 * commit, which saves synchronously and returns whether the write succeeded. String getters other
 * than getDeviceType fall back to null, and clearGeneralData wipes only the general file.
 */
package com.pelratro.basesdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelratro.basesdk.utilities.KSPBaseUtilities;

public class KSPBaseSettings {

    //These values are being used in the SharePreferences.
    public static final String NULL_STRING = null;
    /**
     * Suffixes appended to the client package; these constants never change, while the matching
     * unprefixed fields hold the built names.
     */
    public static final String FINAL_KSP_BASE_PERSISTENT_SETTINGS = ".KspBasePersistent";
    public static final String FINAL_KSP_BASE_GENERAL_SETTINGS = ".KspBaseGeneral";
    public static final String FINAL_KSP_AUTHENTICATION_ID = ".KspAuthenticationId";
    public static final String FINAL_KSP_AUTHENTICATION_TOKEN = ".KspAuthenticationToken";
    public static final String FINAL_KSP_DEVICE_UID = ".KspDeviceUid";
    public static final String FINAL_KSP_DEVICE_WIDTH = ".KspDeviceWidth";
    public static final String FINAL_KSP_DEVICE_SUPPORT_BLE = ".KspDeviceSupportBLE";
    public static final String FINAL_KSP_DEVICE_TYPE = ".KspDeviceType";
    public static final String FINAL_KSP_USER_UID = ".KspUserUid";
    public static final String FINAL_KSP_APP_IN_FOREGROUND = ".KspAppInForeground";
    public static final String FINAL_KSP_APP_START_TIME = ".KspAppStartTime";
    public static final String FINAL_KSP_APP_STOP_TIME = ".KspAppStopTime";
    public static final String FINAL_KSP_GCM_REGISTRATION_ID = ".KspGcmRegistrationId";
    public static final String FINAL_KSP_MULTI_LOCATION_ENABLED = ".KspMultiLocationEnabled";

    /**
     * Filled in by init; each is CLIENT_PACKAGE_NAME followed by its FINAL_ suffix, so a package
     * of com.example.app gives com.example.app.KspBasePersistent here.
     */
    public static String KSP_BASE_PERSISTENT_SETTINGS;
    public static String KSP_BASE_GENERAL_SETTINGS;
    public static String KSP_AUTHENTICATION_ID;
    public static String KSP_AUTHENTICATION_TOKEN;
    public static String KSP_DEVICE_UID;
    public static String KSP_DEVICE_WIDTH;
    public static String KSP_DEVICE_SUPPORT_BLE;
    public static String KSP_DEVICE_TYPE;
    public static String KSP_USER_UID;
    public static String KSP_APP_IN_FOREGROUND;
    public static String KSP_APP_START_TIME;
    public static String KSP_APP_STOP_TIME;
    public static String KSP_GCM_REGISTRATION_ID;
    public static String KSP_MULTI_LOCATION_ENABLED;

    /**
     * Copied from KSPBaseUtilities.CLIENT_PACKAGE when init runs; a later change there is not seen
     * until init runs again.
     */
    public static String CLIENT_PACKAGE_NAME;

    // initialise the preference names and keys from the client package
    public static void init() {
        // If CLIENT_PACKAGE is null at this point, string concatenation yields names that begin
        // with "null", such as null.KspBasePersistent.
        CLIENT_PACKAGE_NAME = KSPBaseUtilities.CLIENT_PACKAGE;

        // Keys are prefixed as well as file names, so the entries inside each file also carry the
        // package prefix.
        KSP_BASE_PERSISTENT_SETTINGS = CLIENT_PACKAGE_NAME + FINAL_KSP_BASE_PERSISTENT_SETTINGS;
        KSP_BASE_GENERAL_SETTINGS = CLIENT_PACKAGE_NAME + FINAL_KSP_BASE_GENERAL_SETTINGS;
        KSP_AUTHENTICATION_TOKEN = CLIENT_PACKAGE_NAME + FINAL_KSP_AUTHENTICATION_TOKEN;
        KSP_AUTHENTICATION_ID = CLIENT_PACKAGE_NAME + FINAL_KSP_AUTHENTICATION_ID;
        KSP_DEVICE_UID = CLIENT_PACKAGE_NAME + FINAL_KSP_DEVICE_UID;
        KSP_DEVICE_WIDTH = CLIENT_PACKAGE_NAME + FINAL_KSP_DEVICE_WIDTH;
        KSP_DEVICE_SUPPORT_BLE = CLIENT_PACKAGE_NAME + FINAL_KSP_DEVICE_SUPPORT_BLE;
        KSP_DEVICE_TYPE = CLIENT_PACKAGE_NAME + FINAL_KSP_DEVICE_TYPE;
        KSP_USER_UID = CLIENT_PACKAGE_NAME + FINAL_KSP_USER_UID;
        KSP_APP_IN_FOREGROUND = CLIENT_PACKAGE_NAME + FINAL_KSP_APP_IN_FOREGROUND;
        KSP_APP_START_TIME = CLIENT_PACKAGE_NAME + FINAL_KSP_APP_START_TIME;
        KSP_APP_STOP_TIME = CLIENT_PACKAGE_NAME + FINAL_KSP_APP_STOP_TIME;
        KSP_GCM_REGISTRATION_ID = CLIENT_PACKAGE_NAME + FINAL_KSP_GCM_REGISTRATION_ID;
        KSP_MULTI_LOCATION_ENABLED = CLIENT_PACKAGE_NAME + FINAL_KSP_MULTI_LOCATION_ENABLED;
    }

    /*****************
     *
     * PERSISTENT SETTINGS
     *
     *****************/

    //DEVICE TYPE
    public static boolean setDeviceType(Context context, String type) {
        // Each persistent-file setter follows this pattern: open the file in private mode, put one
        // value, then commit.
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_PERSISTENT_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KSP_DEVICE_TYPE, type);
        return editor.commit();
    }

    public static String getDeviceType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_PERSISTENT_SETTINGS, Context.MODE_PRIVATE);
        // With no stored type, this returns the mType of the phone entry in
        // KSPBaseUtilities.DeviceType.
        return sharedPreferences.getString(KSP_DEVICE_TYPE, KSPBaseUtilities.DeviceType.phone.mType);
    }

    //DEVICE SUPPORT BLE
    public static boolean setDeviceSupportBle(Context context, boolean deviceSupportBLE) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_PERSISTENT_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a boolean, so getDeviceSupportBle must read it back with getBoolean; that
        // getter returns false when the value is unset.
        editor.putBoolean(KSP_DEVICE_SUPPORT_BLE, deviceSupportBLE);
        return editor.commit();
    }

    public static boolean getDeviceSupportBle(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_PERSISTENT_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KSP_DEVICE_SUPPORT_BLE, false);
    }

    //DEVICE UID
    public static boolean setDeviceUid(Context context, String uidStr) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_PERSISTENT_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KSP_DEVICE_UID, uidStr);
        // The device UID lives in the persistent file, so clearGeneralData leaves it in place
        // while the user UID is removed.
        return editor.commit();
    }

    public static String getDeviceUid(Context context) {
        String str = null;
        try {
            // getString throws ClassCastException when the key holds another type; catching it
            // turns that case into a null result, the same as a missing value.
            SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_PERSISTENT_SETTINGS, Context.MODE_PRIVATE);
            str = sharedPreferences.getString(KSP_DEVICE_UID, NULL_STRING);
        } catch (ClassCastException ex) {
            // stored value is not a String; return null
        }
        return str;
    }

    //DEVICE WIDTH
    public static boolean setDeviceWidth(Context context, int deviceWidth) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_PERSISTENT_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as an int; getDeviceWidth returns 0 when the value is unset, so 0 cannot be told
        // apart from a width that was never saved.
        editor.putInt(KSP_DEVICE_WIDTH, deviceWidth);
        return editor.commit();
    }

    public static int getDeviceWidth(Context context) {
        int width = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_PERSISTENT_SETTINGS, Context.MODE_PRIVATE);
        width = sharedPreferences.getInt(KSP_DEVICE_WIDTH, 0);
        return width;
    }

    /*****************
     *
     * GENERAL SETTINGS
     *
     *****************/

    //USER UID
    public static boolean setUserUid(Context context, String uidString) {
        // General-file setters use the same open, put and commit steps as the persistent ones, but
        // they write to KSP_BASE_GENERAL_SETTINGS, so clearGeneralData erases their values.
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KSP_USER_UID, uidString);
        return editor.commit();
    }

    public static String getUserUid(Context context) {
        String uidStr = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
            // The result is null when no user UID is saved or when the stored value is not a
            // String.
            uidStr = sharedPreferences.getString(KSP_USER_UID, NULL_STRING);
        } catch (ClassCastException ex) {
            // stored value is not a String; return null
        }
        return uidStr;
    }

    //AUTHENTICATION TOKEN
    public static String getAuthenticationToken(Context context) {
        String token = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
            // Same null fallback as getUserUid; a caller that sees null cannot tell a missing
            // token from one stored with another type.
            token = sharedPreferences.getString(KSP_AUTHENTICATION_TOKEN, NULL_STRING);
        } catch (ClassCastException ex) {
            // stored value is not a String; return null
        }
        return token;
    }

    public static boolean setAuthenticationToken(Context context, String token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Passing null removes the key, since SharedPreferences.Editor treats a null string value
        // as a remove.
        editor.putString(KSP_AUTHENTICATION_TOKEN, token);
        return editor.commit();
    }

    //AUTHENTICATION ID
    public static String getAuthenticationId(Context context) {
        // Reads KSP_AUTHENTICATION_ID, a key separate from the token, with the same null fallback.
        String token = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
            token = sharedPreferences.getString(KSP_AUTHENTICATION_ID, NULL_STRING);
        } catch (ClassCastException ex) {
            // stored value is not a String; return null
        }
        return token;
    }

    public static boolean setAuthenticationId(Context context, String token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Follows the same rule as setAuthenticationToken: a null argument removes the key.
        editor.putString(KSP_AUTHENTICATION_ID, token);
        return editor.commit();
    }

    //APP IN FOREGROUND
    public static boolean setAppInForeground(Context context, boolean isInForeground) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A boolean flag read back by getAppInForeground, which returns false when the flag is
        // unset.
        editor.putBoolean(KSP_APP_IN_FOREGROUND, isInForeground);
        return editor.commit();
    }

    public static boolean getAppInForeground(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KSP_APP_IN_FOREGROUND, false);
    }

    //APP START TIME
    public static boolean setAppStartTime(Context context, long timeStamp) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Any long is stored as given; getAppStartTime returns 0 when nothing is stored, so 0
        // stands for a missing value.
        editor.putLong(KSP_APP_START_TIME, timeStamp);
        return editor.commit();
    }

    public static long getAppStartTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(KSP_APP_START_TIME, 0L);
    }

    //APP STOP TIME
    public static boolean setAppStopTime(Context context, long timeStamp) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same long storage as setAppStartTime, under its own key; getAppStopTime also defaults to
        // 0.
        editor.putLong(KSP_APP_STOP_TIME, timeStamp);
        return editor.commit();
    }

    public static long getAppStopTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(KSP_APP_STOP_TIME, 0L);
    }

    public static void clearGeneralData(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every entry in the general file, including the user UID, authentication
        // values, lifecycle values and registration id; the persistent file is untouched. The
        // commit result is not passed back to the caller.
        editor.clear();
        editor.commit();
    }

    public static String getGcmRegistrationId(Context context) {
        String id = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
            // Passes null directly rather than NULL_STRING; both give null for a missing key, and
            // a value of another type is caught as in the other getters.
            id = sharedPreferences.getString(KSP_GCM_REGISTRATION_ID, null);
        } catch (ClassCastException ex) {
            // stored value is not a String; return null
        }
        return id;
    }

    public static boolean setGcmRegistrationId(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KSP_BASE_GENERAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved in the general file, so clearGeneralData also drops the registration id.
        editor.putString(KSP_GCM_REGISTRATION_ID, id);
        return editor.commit();
    }

}
