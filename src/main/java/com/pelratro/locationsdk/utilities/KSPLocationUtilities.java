/*
 * Sets up the location SDK's shared names and wiring, then turns each request into an Intent. init
 * builds the package-qualified action and extra names by prefixing the dot-leading FINAL_*
 * suffixes with the client package, and records which features are on. It also registers three
 * preference listeners with KSPManager, so changing the geofence, beacon or background-mode
 * setting starts or stops the matching work. Every other public method builds an Intent from those
 * names and either starts KSPGeofenceIntentService, KSPLocationService or KSPMicroLocationService,
 * or sends a broadcast. The non-final name fields stay null until init runs, so init must run
 * after KSPBaseUtilities and KSPManager are initialized and before any sender or intent builder.
 * Default feature and location-request values are process-wide static fields held only in memory.
 */
package com.pelratro.locationsdk.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.basesdk.entities.SPLData;
import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.services.KSPManager;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.locationsdk.entities.ApiGeofence;
import com.pelratro.locationsdk.entities.KSPBeaconGroupScanMode;
import com.pelratro.locationsdk.entities.KSPLocationRequest;
import com.pelratro.locationsdk.entities.MinimumKitkatException;
import com.pelratro.locationsdk.location.GeofenceUtils;
import com.pelratro.locationsdk.location.LocationUtils;
import com.pelratro.locationsdk.services.KSPGeofenceIntentService;
import com.pelratro.locationsdk.services.KSPLocationService;
import com.pelratro.locationsdk.services.KSPMicroLocationService;
import com.pelratro.locationsdk.storage.KSPLocationDatabase;
import com.pelratro.locationsdk.storage.KSPLocationSettings;

public class KSPLocationUtilities {
    public static final String VERSION_NAME = "2.0.6.00000";
    /**
     * Copied from KSPBaseUtilities.CLIENT_PACKAGE at the start of init and null before that; it is
     * the prefix of every derived action and extra name.
     */
    public static String CLIENT_PACKAGE;
    public static final int LOCATION_UPDATE_REQUEST_CODE = 131313;
    public static final int MAX_COUNT = 20;

    /**
     * Suffixes only, each starting with a dot so that init's plain concatenation gives a dotted
     * name; with a client package of com.example.app this one becomes
     * com.example.app.ACTION_SYNC_GEOFENCES.
     */
    public static final String FINAL_ACTION_SYNC_GEOFENCES = ".ACTION_SYNC_GEOFENCES";
    public static final String FINAL_ACTION_UNREGISTER_ALL_GEOFENCES = ".ACTION_UNREGISTER_ALL_GEOFENCES";
    public static final String FINAL_ACTION_REPORT_GEOFENCE_TRIGGERED = ".ACTION_REPORT_GEOFENCE_TRIGGERED";
    public static final String FINAL_ACTION_GEOFENCE_DISABLED = ".ACTION_GEOFENCE_DISABLED";
    public static final String FINAL_ACTION_UNREGISTER_GEOFENCES = ".ACTION_UNREGISTER_GEOFENCES";
    public static final String FINAL_ACTION_REGISTER_GEOFENCES = ".ACTION_REGISTER_GEOFENCES";
    public static final String FINAL_NOTIFY_GEOFENCE_TRIGGERED = ".NOTIFY_GEOFENCE_TRIGGERED";
    public static final String FINAL_ACTION_STOP_REQUEST_LOCATION_UPDATE = ".ACTION_STOP_REQUEST_LOCATION_UPDATE";
    public static final String FINAL_NOTIFY_LOCATION_SERVICES_DISABLED = ".NOTIFY_LOCATION_SERVICES_DISABLED";
    public static String FINAL_NOTIFY_KSP_BEACON_RANGED_LIST_AVAILABLE = ".NOTIFY_KSP_BEACON_RANGED_LIST_AVAILABLE";
    public static final String FINAL_NOTIFY_BLUETOOTH_IS_DISABLED = ".NOTIFY_BLUETOOTH_IS_DISABLED";
    public static final String FINAL_NOTIFY_BEACON_GROUP_TRIGGERED = ".NOTIFY_BEACON_GROUP_TRIGGERED";
    public static final String FINAL_ACTION_BEACON_GROUP_UPDATED = ".ACTION_BEACON_GROUP_UPDATED";
    public static final String FINAL_ACTION_STOP_MONITORING_OR_RANGING_BEACON_GROUP = ".ACTION_STOP_MONITORING_OR_RANGING_BEACON_GROUP";
    public static final String FINAL_ACTION_STOP_MONITORING_OR_RANGING_ALL_BEACON_GROUP = ".ACTION_STOP_MONITORING_OR_RANGING_ALL_BEACON_GROUP";
    public static final String FINAL_ACTION_SYNC_KSP_NOTIFICATION_BEACON_GROUP = ".ACTION_SYNC_KSP_NOTIFICATION_BEACON_GROUP";
    public static final String FINAL_ACTION_SYNC_BEACON_GROUP = ".ACTION_SYNC_BEACON_GROUP";
    public static final String FINAL_ACTION_STOP_RANGING_ALL_BEACON_GROUP = ".ACTION_STOP_RANGING_ALL_BEACON_GROUP";
    public static final String FINAL_EXTRA_BEACON_GROUP_UID = ".EXTRA_BEACON_GROUP_UID";
    public static final String FINAL_EXTRA_BEACON_GROUP_NAME = ".EXTRA_BEACON_GROUP_NAME";
    public static final String FINAL_EXTRA_BEACON_BACKGROUND_MODE = ".EXTRA_BEACON_BACKGROUND_MODE";
    public static final String FINAL_ACTION_START_MONITORING_OR_RANGING_WITH_BACKGROUND_MODE = ".ACTION_START_MONITORING_OR_RANGING_WITH_BACKGROUND_MODE";
    public static final String FINAL_EXTRA_PROXIMITY_UID = ".EXTRA_PROXIMITY_UID";
    public static final String FINAL_EXTRA_MAJOR_ID = ".EXTRA_MAJOR_ID";
    public static final String FINAL_EXTRA_MINOR_ID = ".EXTRA_MINOR_ID";
    public static final String FINAL_EXTRA_TRIGGER_DIRECTION = ".EXTRA_TRIGGER_DIRECTION";
    public static String FINAL_EXTRA_BEACON_RANGE_LIST_NAME = ".EXTRA_BEACON_RANGE_LIST_NAME";
    public static String FINAL_EXTRA_BEACON_UID = ".EXTRA_BEACON_UID";
    public static String FINAL_EXTRA_BEACON_NAME = ".EXTRA_BEACON_NAME";
    public static String FINAL_EXTRA_BEACON_STRENGTH = ".EXTRA_BEACON_STRENGTH";
    public static String FINAL_EXTRA_BEACON_BATTERY_LEVEL = ".EXTRA_BEACON_BATTERY_LEVEL";
    public static String FINAL_EXTRA_BEACON_TEMPERATURE = ".EXTRA_BEACON_TEMPERATURE";
    public static String FINAL_EXTRA_BEACON_TIMESTAMP = ".EXTRA_BEACON_TIMESTAMP";
    public static String FINAL_EXTRA_BEACON_EXTRA_INFO = ".EXTRA_BEACON_EXTRA_INFO";
    public static String FINAL_EXTRA_BEACON_LATITUDE = ".EXTRA_BEACON_LATITUDE";
    public static String FINAL_EXTRA_BEACON_LONGITUDE = ".EXTRA_BEACON_LONGITUDE";
    public static final String FINAL_ACTION_START_RANGING_BEACON_GROUP = ".ACTION_START_RANGING_BEACON_GROUP";
    public static final String FINAL_ACTION_UPDATE_KSP_BEACON_SERVICE_SCAN_PERIODS = ".ACTION_UPDATE_KSP_BEACON_SERVICE_SCAN_PERIODS";
    public static final String FINAL_ACTION_REQUEST_BEACON_GROUP_STATUS = ".ACTION_REQUEST_BEACON_GROUP_STATUS";
    public static final String FINAL_ACTION_GET_CURRENT_LOCATION = ".ACTION_GET_CURRENT_LOCATION";
    public static final String FINAL_ACTION_NOTIFY_CURRENT_LOCATION = ".ACTION_NOTIFY_CURRENT_LOCATION";
    public static final String FINAL_EXTRA_NOTIFY_CURRENT_LOCATION = ".EXTRA_NOTIFY_CURRENT_LOCATION";
    /**
     * Unlike the suffixes around it, this value is used as it stands; init never prefixes it with
     * the client package.
     */
    public static final String NONE_RANGED = "KSP_NONE_RANGED";
    public static final String FINAL_ACTION_STOP_RANGING_BEACON_GROUP = ".ACTION_STOP_RANGING_BEACON_GROUP";
    public static final String FINAL_ACTION_UPDATE_BEACON_BACKGROUND_MODE = ".ACTION_UPDATE_BEACON_BACKGROUND_MODE";
    public static final String FINAL_NOTIFY_BLUETOOTH_NOT_SUPPORTED = ".NOTIFY_BLUETOOTH_NOT_SUPPORTED";
    public static final String FINAL_NOTIFY_BLUETOOTH_LE_NOT_SUPPORTED = ".NOTIFY_BLUETOOTH_LE_NOT_SUPPORTED";
    public static final String FINAL_ACTION_UPDATE_LOCATION_REQUEST = ".ACTION_UPDATE_LOCATION_REQUEST";
    public static final String FINAL_EXTRA_UPDATE_LOCATION_REQUEST = ".EXTRA_UPDATE_LOCATION_REQUEST";
    public static String FINAL_EXTRA_GOOGLE_PLAY_SERVICE_ERROR_CODE = ".EXTRA_GOOGLE_PLAY_SERVICE_ERROR_CODE";
    public static final String FINAL_ACTION_GOOGLE_PLAY_SERVICE_UNAVAILABLE = ".ACTION_GOOGLE_PLAY_SERVICE_UNAVAILABLE";
    public static final String FINAL_NOTIFY_LOCATION_UPDATE_RECEIVED = ".NOTIFY_LOCATION_UPDATE_RECEIVED";
    public static final String FINAL_EXTRA_GEOFENCE_UID = ".EXTRA_GEOFENCE_UID";
    public static final String FINAL_EXTRA_GEOFENCE_UID_ARRAY = ".EXTRA_GEOFENCE_UID_ARRAY";
    public static final String FINAL_ACTION_FORWARD_UPDATE_BEACON_GROUP = ".ACTION_FORWARD_UPDATE_BEACON_GROUP";
    public static final String FINAL_EXTRA_FORWARD_UPDATE_BEACON_GROUP = ".EXTRA_FORWARD_UPDATE_BEACON_GROUP";
    public static final String FINAL_ACTION_FORWARD_UPDATE_GEOFENCE = ".ACTION_FORWARD_UPDATE_GEOFENCE";
    public static final String FINAL_EXTRA_FORWARD_UPDATE_GEOFENCE = ".EXTRA_FORWARD_UPDATE_GEOFENCE";
    public static final String FINAL_EXTRA_REPORT_GEOFENCE_TRIGGERED_DIRECTION = ".EXTRA_REPORT_GEOFENCE_TRIGGERED_DIRECTION";

    /**
     * Package-qualified names filled in by init; before init each is null, so an Intent built
     * earlier would carry a null action or a null extra key.
     */
    public static String ACTION_SYNC_GEOFENCES;
    public static String ACTION_UNREGISTER_ALL_GEOFENCES;
    public static String ACTION_REPORT_GEOFENCE_TRIGGERED;
    public static String ACTION_GEOFENCE_DISABLED;
    public static String ACTION_UNREGISTER_GEOFENCES;
    public static String ACTION_REGISTER_GEOFENCES;
    public static String NOTIFY_GEOFENCE_TRIGGERED;
    public static String ACTION_STOP_REQUEST_LOCATION_UPDATE;
    public static String NOTIFY_LOCATION_SERVICES_DISABLED;
    public static String ACTION_SYNC_BEACON_GROUP;
    public static String ACTION_SYNC_KSP_NOTIFICATION_BEACON_GROUP;
    public static String ACTION_STOP_MONITORING_OR_RANGING_BEACON_GROUP;
    public static String ACTION_STOP_MONITORING_OR_RANGING_ALL_BEACON_GROUP;
    public static String ACTION_STOP_RANGING_ALL_BEACON_GROUP;
    public static String EXTRA_PROXIMITY_UID;
    public static String EXTRA_MAJOR_ID;
    public static String EXTRA_MINOR_ID;
    public static String EXTRA_BEACON_GROUP_UID;
    public static String EXTRA_BEACON_GROUP_NAME;
    public static String NOTIFY_BEACON_GROUP_TRIGGERED;
    public static String EXTRA_TRIGGER_DIRECTION;
    public static String ACTION_BEACON_GROUP_UPDATED;
    public static String NOTIFY_KSP_BEACON_RANGED_LIST_AVAILABLE;
    public static String NOTIFY_BLUETOOTH_IS_DISABLED;
    public static String EXTRA_BEACON_RANGE_LIST_NAME;
    public static String EXTRA_BEACON_UID;
    public static String EXTRA_BEACON_STRENGTH;
    public static String EXTRA_BEACON_BATTERY_LEVEL;
    public static String EXTRA_BEACON_TEMPERATURE;
    public static String EXTRA_BEACON_TIMESTAMP;
    public static String EXTRA_BEACON_EXTRA_INFO;
    public static String EXTRA_BEACON_LATITUDE;
    public static String EXTRA_BEACON_LONGITUDE;
    public static String EXTRA_BEACON_BACKGROUND_MODE;
    public static String ACTION_START_MONITORING_OR_RANGING_WITH_BACKGROUND_MODE;
    public static String ACTION_START_RANGING_BEACON_GROUP;
    public static String ACTION_UPDATE_BEACON_SERVICE_SCAN_PERIODS;
    public static String ACTION_REQUEST_BEACON_GROUP_STATUS;
    public static String ACTION_GET_CURRENT_LOCATION;
    public static String ACTION_NOTIFY_CURRENT_LOCATION;
    public static String EXTRA_NOTIFY_CURRENT_LOCATION;
    public static String ACTION_STOP_RANGING_BEACON_GROUP;
    public static String ACTION_UPDATE_BEACON_BACKGROUND_MODE;
    public static String NOTIFY_BLUETOOTH_NOT_SUPPORTED;
    public static String NOTIFY_BLUETOOTH_LE_NOT_SUPPORTED;
    public static String ACTION_UPDATE_LOCATION_REQUEST;
    public static String EXTRA_UPDATE_LOCATION_REQUEST;
    public static String EXTRA_GOOGLE_PLAY_SERVICE_ERROR_CODE;
    public static String ACTION_GOOGLE_PLAY_SERVICE_UNAVAILABLE;
    public static String NOTIFY_LOCATION_UPDATE_RECEIVED;
    /**
     * Compile-time defaults that seed the mutable default fields further down; the setters change
     * only those copies, never these constants.
     */
    public static final boolean FINAL_DEFAULT_VALUE_GEOFENCE_FEATURE_ENABLED = true;
    public static final boolean FINAL_DEFAULT_VALUE_BEACON_FEATURE_ENABLED = true;
    public static final int FINAL_DEFAULT_VALUE_SMALLEST_DISPLACEMENT = 2000;
    public static final long FINAL_DEFAULT_VALUE_FASTEST_INTERVAL = 1000;
    public static final long FINAL_DEFAULT_VALUE_REGULAR_INTERVAL = 60000;
    public static final int FINAL_DEFAULT_VALUE_LOCATION_PRIORITY = 102;
    public static String ACTION_FORWARD_UPDATE_BEACON_GROUP;
    public static String EXTRA_FORWARD_UPDATE_BEACON_GROUP;
    public static String ACTION_FORWARD_UPDATE_GEOFENCE;
    public static String EXTRA_FORWARD_UPDATE_GEOFENCE;
    public static String EXTRA_GEOFENCE_UID_ARRAY;
    public static String EXTRA_GEOFENCE_UID;
    public static String EXTRA_REPORT_GEOFENCE_TRIGGERED_DIRECTION;

    public static Double GEOFENCE_DISTANCE = null;

    /**
     * The trigger senders below take a plain int direction, and mCode gives that int for each
     * constant: 1 for Entered, 2 for Exited.
     */
    public static enum TriggerDirection {
        Entered(1), Exited(2);

        public final int mCode;

        TriggerDirection(int code) {
            this.mCode = code;
        }
    }

    /**
     * Numeric codes 1, 2 and 3 for Radial, Polygon and Place; no method in this class reads them.
     */
    public static enum LocationType {
        Radial(1), Polygon(2), Place(3);

        public final int mCode;

        LocationType(int code) {
            this.mCode = code;
        }
    }

    /**
     * Seeded from the FINAL_DEFAULT_VALUE_* constants and changed only through the setters;
     * nothing here persists them, so a new process starts again from the constants.
     */
    private static int defaultSmallestDisplacement = FINAL_DEFAULT_VALUE_SMALLEST_DISPLACEMENT;
    private static long defaultFastestInterval = FINAL_DEFAULT_VALUE_FASTEST_INTERVAL;
    private static long defaultRegularInterval = FINAL_DEFAULT_VALUE_REGULAR_INTERVAL;
    private static int defaultLocationRequestPriority = FINAL_DEFAULT_VALUE_LOCATION_PRIORITY;
    /**
     * Passed to the geofence and beacon feature listeners as SPLData's final argument; changing
     * one through its setter registers a listener again with the new value.
     */
    private static boolean defaultGeofenceFeatureEnabled = true;
    private static boolean defaultBeaconFeatureEnabled = true;

    /**
     * In-memory record of which SDK parts init switched on, kept apart from the persisted feature
     * settings in KSPLocationSettings; both stay false until init runs.
     */
    private static boolean geofenceSdkEnabled = false;
    private static boolean beaconSdkEnabled = false;

    /**
     * A non-null mode turns beacon support on, both in the in-memory flag and in the persisted
     * setting; null turns both off. The KitKat check comes last, so on an older device the names,
     * listeners and geofence flag are all in place when MinimumKitkatException is thrown and only
     * beacon support is switched back off. A caller can catch that exception and keep using
     * geofences.
     */
    public static void init(KSPBeaconGroupScanMode mode) throws MinimumKitkatException {
        // Has to come first because every assignment below concatenates onto this value.
        CLIENT_PACKAGE = KSPBaseUtilities.CLIENT_PACKAGE;

        ACTION_SYNC_GEOFENCES = CLIENT_PACKAGE + FINAL_ACTION_SYNC_GEOFENCES;
        ACTION_UNREGISTER_ALL_GEOFENCES = CLIENT_PACKAGE + FINAL_ACTION_UNREGISTER_ALL_GEOFENCES;
        ACTION_UNREGISTER_GEOFENCES = CLIENT_PACKAGE + FINAL_ACTION_UNREGISTER_GEOFENCES;
        ACTION_REGISTER_GEOFENCES = CLIENT_PACKAGE + FINAL_ACTION_REGISTER_GEOFENCES;
        EXTRA_GEOFENCE_UID = CLIENT_PACKAGE + FINAL_EXTRA_GEOFENCE_UID;
        ACTION_GEOFENCE_DISABLED = CLIENT_PACKAGE + FINAL_ACTION_GEOFENCE_DISABLED;
        EXTRA_GEOFENCE_UID_ARRAY = CLIENT_PACKAGE + FINAL_EXTRA_GEOFENCE_UID_ARRAY;
        NOTIFY_GEOFENCE_TRIGGERED = CLIENT_PACKAGE + FINAL_NOTIFY_GEOFENCE_TRIGGERED;
        NOTIFY_LOCATION_SERVICES_DISABLED = CLIENT_PACKAGE + FINAL_NOTIFY_LOCATION_SERVICES_DISABLED;

        ACTION_SYNC_BEACON_GROUP = CLIENT_PACKAGE + FINAL_ACTION_SYNC_BEACON_GROUP;
        ACTION_SYNC_KSP_NOTIFICATION_BEACON_GROUP = CLIENT_PACKAGE + FINAL_ACTION_SYNC_KSP_NOTIFICATION_BEACON_GROUP;
        ACTION_START_MONITORING_OR_RANGING_WITH_BACKGROUND_MODE = CLIENT_PACKAGE + FINAL_ACTION_START_MONITORING_OR_RANGING_WITH_BACKGROUND_MODE;
        EXTRA_BEACON_BACKGROUND_MODE = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_BACKGROUND_MODE;
        ACTION_BEACON_GROUP_UPDATED = CLIENT_PACKAGE + FINAL_ACTION_BEACON_GROUP_UPDATED;
        ACTION_STOP_MONITORING_OR_RANGING_BEACON_GROUP = CLIENT_PACKAGE + FINAL_ACTION_STOP_MONITORING_OR_RANGING_BEACON_GROUP;
        ACTION_STOP_MONITORING_OR_RANGING_ALL_BEACON_GROUP = CLIENT_PACKAGE + FINAL_ACTION_STOP_MONITORING_OR_RANGING_ALL_BEACON_GROUP;
        EXTRA_PROXIMITY_UID = CLIENT_PACKAGE + FINAL_EXTRA_PROXIMITY_UID;
        EXTRA_MAJOR_ID = CLIENT_PACKAGE + FINAL_EXTRA_MAJOR_ID;
        EXTRA_MINOR_ID = CLIENT_PACKAGE + FINAL_EXTRA_MINOR_ID;
        EXTRA_BEACON_GROUP_UID = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_GROUP_UID;
        NOTIFY_BEACON_GROUP_TRIGGERED = CLIENT_PACKAGE + FINAL_NOTIFY_BEACON_GROUP_TRIGGERED;
        EXTRA_TRIGGER_DIRECTION = CLIENT_PACKAGE + FINAL_EXTRA_TRIGGER_DIRECTION;
        NOTIFY_KSP_BEACON_RANGED_LIST_AVAILABLE = CLIENT_PACKAGE + FINAL_NOTIFY_KSP_BEACON_RANGED_LIST_AVAILABLE;
        ACTION_START_RANGING_BEACON_GROUP = CLIENT_PACKAGE + FINAL_ACTION_START_RANGING_BEACON_GROUP;
        ACTION_UPDATE_BEACON_SERVICE_SCAN_PERIODS = CLIENT_PACKAGE + FINAL_ACTION_UPDATE_KSP_BEACON_SERVICE_SCAN_PERIODS;
        ACTION_REQUEST_BEACON_GROUP_STATUS = CLIENT_PACKAGE + FINAL_ACTION_REQUEST_BEACON_GROUP_STATUS;
        ACTION_UPDATE_BEACON_BACKGROUND_MODE = CLIENT_PACKAGE + FINAL_ACTION_UPDATE_BEACON_BACKGROUND_MODE;
        ACTION_STOP_RANGING_BEACON_GROUP = CLIENT_PACKAGE + FINAL_ACTION_STOP_RANGING_BEACON_GROUP;
        EXTRA_BEACON_UID = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_UID;
        EXTRA_BEACON_GROUP_NAME = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_GROUP_NAME;
        EXTRA_BEACON_STRENGTH = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_STRENGTH;
        EXTRA_BEACON_BATTERY_LEVEL = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_BATTERY_LEVEL;
        EXTRA_BEACON_TEMPERATURE = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_TEMPERATURE;
        EXTRA_BEACON_TIMESTAMP = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_TIMESTAMP;
        EXTRA_BEACON_EXTRA_INFO = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_EXTRA_INFO;
        EXTRA_BEACON_LATITUDE = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_LATITUDE;
        EXTRA_BEACON_LONGITUDE = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_LONGITUDE;
        EXTRA_BEACON_RANGE_LIST_NAME = CLIENT_PACKAGE + FINAL_EXTRA_BEACON_RANGE_LIST_NAME;
        NOTIFY_BLUETOOTH_IS_DISABLED = CLIENT_PACKAGE + FINAL_NOTIFY_BLUETOOTH_IS_DISABLED;

        ACTION_GOOGLE_PLAY_SERVICE_UNAVAILABLE = CLIENT_PACKAGE + FINAL_ACTION_GOOGLE_PLAY_SERVICE_UNAVAILABLE;
        EXTRA_GOOGLE_PLAY_SERVICE_ERROR_CODE = CLIENT_PACKAGE + FINAL_EXTRA_GOOGLE_PLAY_SERVICE_ERROR_CODE;
        NOTIFY_LOCATION_UPDATE_RECEIVED = CLIENT_PACKAGE + FINAL_NOTIFY_LOCATION_UPDATE_RECEIVED;
        ACTION_STOP_REQUEST_LOCATION_UPDATE = CLIENT_PACKAGE + FINAL_ACTION_STOP_REQUEST_LOCATION_UPDATE;
        ACTION_FORWARD_UPDATE_BEACON_GROUP = CLIENT_PACKAGE + FINAL_ACTION_FORWARD_UPDATE_BEACON_GROUP;
        EXTRA_FORWARD_UPDATE_BEACON_GROUP = CLIENT_PACKAGE + FINAL_EXTRA_FORWARD_UPDATE_BEACON_GROUP;
        ACTION_UPDATE_LOCATION_REQUEST = CLIENT_PACKAGE + FINAL_ACTION_UPDATE_LOCATION_REQUEST;
        EXTRA_UPDATE_LOCATION_REQUEST = CLIENT_PACKAGE + FINAL_EXTRA_UPDATE_LOCATION_REQUEST;
        ACTION_GET_CURRENT_LOCATION = CLIENT_PACKAGE + FINAL_ACTION_GET_CURRENT_LOCATION;
        ACTION_NOTIFY_CURRENT_LOCATION = CLIENT_PACKAGE + FINAL_ACTION_NOTIFY_CURRENT_LOCATION;
        EXTRA_NOTIFY_CURRENT_LOCATION = CLIENT_PACKAGE + FINAL_EXTRA_NOTIFY_CURRENT_LOCATION;
        NOTIFY_BLUETOOTH_LE_NOT_SUPPORTED = CLIENT_PACKAGE + FINAL_NOTIFY_BLUETOOTH_LE_NOT_SUPPORTED;
        NOTIFY_BLUETOOTH_NOT_SUPPORTED = CLIENT_PACKAGE + FINAL_NOTIFY_BLUETOOTH_NOT_SUPPORTED;
        ACTION_FORWARD_UPDATE_GEOFENCE = CLIENT_PACKAGE + FINAL_ACTION_FORWARD_UPDATE_GEOFENCE;
        EXTRA_FORWARD_UPDATE_GEOFENCE = CLIENT_PACKAGE + FINAL_EXTRA_FORWARD_UPDATE_GEOFENCE;
        ACTION_REPORT_GEOFENCE_TRIGGERED = CLIENT_PACKAGE + FINAL_ACTION_REPORT_GEOFENCE_TRIGGERED;
        EXTRA_REPORT_GEOFENCE_TRIGGERED_DIRECTION = CLIENT_PACKAGE + FINAL_EXTRA_REPORT_GEOFENCE_TRIGGERED_DIRECTION;

        // The three sub-module inits run only once every action and extra name above is assigned.
        KSPLocationSettings.init();
        GeofenceUtils.init();
        LocationUtils.init();

        setFlagGeofenceSDKEnabled(true);
        // The persisted beacon setting written here is read by getIntentForStartingBeaconFeature
        // when registerBeaconFeatureListener runs below. That is why this write precedes the
        // listener registration.
        if (mode != null) {
            setFlagBeaconSDKEnabled(true);
            KSPLocationSettings.setBeaconFeatureEnabled(KSPBaseUtilities.mContext, true);
            Log.i("KSPLocationUtilities", "Beacon ScanMode = " + mode);
        } else {
            setFlagBeaconSDKEnabled(false);
            KSPLocationSettings.setBeaconFeatureEnabled(KSPBaseUtilities.mContext, false);
            Log.i("KSPLocationUtilities", "Beacon ScanMode = null");
        }

        // Both checks throw an unchecked RuntimeException, not MinimumKitkatException, so callers
        // catching only the declared exception will not intercept them; KSPManager is needed
        // immediately afterwards.
        if (KSPBaseUtilities.isInitialized() == false) {
            throw new RuntimeException("KSPBaseUtilities must be initialized before calling KSPLocationUtilities.init().");
        }

        if (KSPManager.isInitialized() == false) {
            throw new RuntimeException("KSPManager must be initialized before calling KSPLocationUtilities.init().");
        }

        // This one shared manager receives all three listeners: geofence feature, beacon feature
        // and beacon background mode.
        KSPManager manager = KSPManager.getInstanceForApplication(KSPBaseUtilities.mContext);

        registerGeofenceFeatureListener(manager);
        registerBeaconFeatureListener(manager);
        // Background-mode changes broadcast the same implicit ACTION_UPDATE_BEACON_BACKGROUND_MODE
        // intent whichever way the preference flips, so receivers must read the new value
        // themselves. The final argument here is a fixed true rather than one of the configurable
        // feature defaults.
        manager.addSharedPreferenceChangeListener(new SPLData(KSPLocationSettings.KSP_LOCATION_GENERAL_SETTINGS,
                KSPLocationSettings.KSP_BEACON_MANAGER_BACKGROUND_MODE,
                getIntentForBeaconBackgroundMode(), KSPManager.IntentType.broadcastIntent,
                getIntentForBeaconBackgroundMode(), KSPManager.IntentType.broadcastIntent, true));

        // Kept statically on the service so that startServiceRequestBeaconGroupInsideStatus can
        // compare against it; it stays null when init was given no mode.
        KSPMicroLocationService.mMode = mode;

        // Placed after all registration so that only beacon support is undone on a pre-KitKat
        // device: both the flag and the persisted setting go false before the checked exception
        // leaves init.
        if (!checkAndroidKitkatMinimum()) {
            setFlagBeaconSDKEnabled(false);
            KSPLocationSettings.setBeaconFeatureEnabled(KSPBaseUtilities.mContext, false);
            throw new MinimumKitkatException("Beacon requires Android 4.4 and above. Beacon monitoring will be disabled.");
        }
    }

    /**
     * Sent without setPackage, so any receiver registered for this action, in this app or another,
     * can receive it; the Bluetooth and Play services notices further down are sent the same way.
     */
    public static void sendBroadcastNotifyLocationServicesDisabled(Context context) {
        Intent it = new Intent();
        it.setAction(NOTIFY_LOCATION_SERVICES_DISABLED);
        context.sendBroadcast(it);
    }

    /**
     * Limited to this app by setPackage; the session token travels under the base module's user
     * UID extra key.
     */
    public static void sendBroadcastSyncGeofencesIntent(Context context, String sessionToken) {
        Intent it = new Intent();
        it.setAction(ACTION_SYNC_GEOFENCES);
        it.setPackage(context.getPackageName());
        it.putExtra(KSPBaseUtilities.EXTRA_USER_UID, sessionToken);
        context.sendBroadcast(it);
    }

    /**
     * Does nothing unless the persisted geofence feature is on and a user UID is stored. Only the
     * stored UID is null-checked; the sessionToken argument is what goes into the intent.
     */
    public static void startIntentServiceRegisterGeofence(Context context, String sessionToken) {
        if(KSPLocationSettings.getGeofenceFeatureEnabled(context) && KSPBaseSettings.getUserUid(context) != null) {
            Intent it = new Intent(context, KSPGeofenceIntentService.class);
            it.setAction(ACTION_REGISTER_GEOFENCES);
            it.putExtra(KSPBaseUtilities.EXTRA_USER_UID, sessionToken);
            context.startService(it);
        }
    }

    /**
     * Not gated on the geofence feature setting, so an unregister request still reaches the
     * service after geofences have been switched off.
     */
    public static void startIntentServiceUnregisterGeofences(Context context, String geofenceUid, String ownerUid) {
        Intent it = new Intent(context, KSPGeofenceIntentService.class);
        it.setAction(ACTION_UNREGISTER_GEOFENCES);
        it.putExtra(KSPLocationUtilities.EXTRA_GEOFENCE_UID, geofenceUid);
        it.putExtra(KSPBaseUtilities.EXTRA_USER_UID, ownerUid);
        context.startService(it);
    }

    /**
     * All ids go in one intent as a String array; clearGeneralData builds this array from the
     * database before deleting it.
     */
    public static void startIntentServiceUnregisterAllGeofence(Context context, String[] geofenceUidArray) {
        Intent it = new Intent(context, KSPGeofenceIntentService.class);
        it.setAction(ACTION_UNREGISTER_ALL_GEOFENCES);
        it.putExtra(KSPLocationUtilities.EXTRA_GEOFENCE_UID_ARRAY, geofenceUidArray);
        context.startService(it);
    }

    /**
     * Carries the same action and target as getIntentForStoppingGeofenceFeature, but is built from
     * the caller's context instead of KSPBaseUtilities.mContext.
     */
    public static void startIntentServiceDisableGeofence(Context context) {
        Intent it = new Intent(context, KSPGeofenceIntentService.class);
        it.setAction(ACTION_GEOFENCE_DISABLED);
        context.startService(it);
    }

    /**
     * The intent carries no action, unlike the stop, update-request and current-location intents
     * sent to the same service below.
     */
    public static void startServiceRequestLocationUpdate(Context context) {
        Intent it = new Intent(context, KSPLocationService.class);
        context.startService(it);
    }

    public static void startServiceStopRequestLocationUpdate(Context context) {
        Intent it = new Intent(context, KSPLocationService.class);
        it.setAction(ACTION_STOP_REQUEST_LOCATION_UPDATE);
        context.startService(it);
    }

    /**
     * proximityUid is placed under the base module's owner UID key, next to the session token
     * under the user UID key.
     */
    public static void sendBroadcastSyncKspNotificationRelatedBeaconGroupIntent(Context context, String sessionToken, String proximityUid) {
        Intent it = new Intent();
        it.setAction(ACTION_SYNC_KSP_NOTIFICATION_BEACON_GROUP);
        it.setPackage(context.getPackageName());
        it.putExtra(KSPBaseUtilities.EXTRA_USER_UID, sessionToken);
        it.putExtra(KSPBaseUtilities.EXTRA_OWNER_UID, proximityUid);
        context.sendBroadcast(it);
    }

    /**
     * Carries only an owner UID and no session token, unlike the notification-related sync above.
     */
    public static void sendBroadcastSyncBeaconGroupIntent(Context context, String ownerUid) {
        Intent it = new Intent();
        it.setAction(ACTION_SYNC_BEACON_GROUP);
        it.setPackage(context.getPackageName());
        it.putExtra(KSPBaseUtilities.EXTRA_OWNER_UID, ownerUid);
        context.sendBroadcast(it);
    }

    /**
     * Has no BLE, feature or version gate, so it reaches the beacon service even when beacons are
     * off.
     */
    public static void startServiceUpdateScanPeriods(Context context) {
        Intent it = new Intent(context, KSPMicroLocationService.class);
        it.setAction(ACTION_UPDATE_BEACON_SERVICE_SCAN_PERIODS);
        context.startService(it);
    }

    /**
     * Starts beacon work only when all four conditions hold: the device reports BLE, the persisted
     * beacon feature is on, Android is KitKat or newer, and a user UID is stored. Otherwise it
     * returns without any signal. The userUid argument itself is sent as given and is not checked.
     */
    public static void startServiceMonitorOrRangingBeacon(Context context, String userUid, boolean isBackgroundMode) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) &&
                (KSPLocationSettings.getBeaconFeatureEnabled(context)) && checkAndroidKitkatMinimum() &&
                KSPBaseSettings.getUserUid(context) != null) {
            Intent it = new Intent(context, KSPMicroLocationService.class);
            it.setAction(ACTION_START_MONITORING_OR_RANGING_WITH_BACKGROUND_MODE);
            it.putExtra(EXTRA_BEACON_BACKGROUND_MODE, isBackgroundMode);
            it.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userUid);
            context.startService(it);
        }
    }

    /**
     * Only BLE hardware is checked, not the beacon feature setting, so a stop request still goes
     * through after beacons were disabled. majorId is an Integer, so Java picks the Serializable
     * overload of putExtra and a null major id travels as null instead of failing on unboxing.
     */
    public static void startServiceStopMonitorOrRangingBeaconGroup(Context context, String proximityName, String proximityUid, Integer majorId, String beaconGroupUid) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Intent it = new Intent(context, KSPMicroLocationService.class);
            it.setAction(ACTION_STOP_MONITORING_OR_RANGING_BEACON_GROUP);
            it.putExtra(EXTRA_PROXIMITY_UID, proximityUid);
            it.putExtra(EXTRA_MAJOR_ID, majorId);
            it.putExtra(EXTRA_BEACON_GROUP_UID, beaconGroupUid);
            context.startService(it);
        }
    }

    /**
     * clearGeneralData relies on this to stop all beacon work; on a device without BLE no intent
     * is sent at all.
     */
    public static void startServiceStopMonitorAllBeaconGroup(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Intent it = new Intent(context, KSPMicroLocationService.class);
            it.setAction(ACTION_STOP_MONITORING_OR_RANGING_ALL_BEACON_GROUP);
            context.startService(it);
        }
    }

    /**
     * Uses the same BLE, feature and KitKat gates as starting beacon work. It is also skipped when
     * the stored scan mode is ranging individuals; a null mode, meaning init got no mode, passes
     * that last check.
     */
    public static void startServiceRequestBeaconGroupInsideStatus(Context context, String beaconGroupUid, String beaconGroupName) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && (KSPLocationSettings.getBeaconFeatureEnabled(context)) && checkAndroidKitkatMinimum()
                && KSPMicroLocationService.mMode != KSPBeaconGroupScanMode.KSPBeaconGroupScanModeRangingIndividuals) {
            Intent it = new Intent(context, KSPMicroLocationService.class);
            it.setAction(ACTION_REQUEST_BEACON_GROUP_STATUS);
            it.putExtra(EXTRA_BEACON_GROUP_UID, beaconGroupUid);
            it.putExtra(EXTRA_BEACON_GROUP_NAME, beaconGroupName);
            context.startService(it);
        }
    }

    /**
     * The order of steps matters. The beacon setting is switched off before the stop-all intent,
     * and geofence ids are read before the database file is deleted. Settings are cleared last,
     * after the geofence feature check has read them. For example, with three stored geofences and
     * the feature on, one unregister-all intent carries a three-element uid array, and then the
     * database is removed.
     */
    public static void clearGeneralData(Context context) {
        KSPLocationSettings.setBeaconFeatureEnabled(context, false);
        startServiceStopMonitorAllBeaconGroup(context);

        KSPLocationService.setLastLocation(null);
        // Opened read-only and closed right after the single read, before clearKSPLocationDatabase
        // deletes the file it reads from.
        KSPLocationDatabase locationDatabase = new KSPLocationDatabase(context, DatabaseMode.ReadOnly);
        ApiGeofence[] geofences = locationDatabase.getAllApiGeofence();
        locationDatabase.close();

        // A null result skips unregistering entirely, while an empty array still sends an intent
        // carrying zero ids.
        if (KSPLocationSettings.getGeofenceFeatureEnabled(context) && geofences != null) {
            String[] uids = new String[geofences.length];
            int i = 0;
            for (ApiGeofence geofence : geofences) {
                // Each id is turned into a string because the intent extra is a String array.
                uids[i++] = geofence.mId.toString();
            }
            KSPLocationUtilities.startIntentServiceUnregisterAllGeofence(context, uids);
        }

        // The stored geofences are gone after this call, which is why their ids had to be
        // collected above.
        clearKSPLocationDatabase(context);

        // Runs last so that the geofence feature setting was still readable for the check above.
        KSPLocationSettings.clearGeneralData(context);
    }

    /**
     * Deletes the database file with exactly this name through Context.deleteDatabase; the boolean
     * result is ignored, so a missing database goes unreported.
     */
    public static void clearKSPLocationDatabase(Context context) {
        context.deleteDatabase("KSPLocationDatabase");
    }

    /**
     * App-scoped broadcast. The direction is a plain int, for example
     * TriggerDirection.Entered.mCode, which is 1.
     */
    public static void sendBroadcastBeaconGroupTriggered(Context context, String beaconGroupUid, String beaconGroupName, int triggerDirection) {

        Intent it = new Intent();
        it.setAction(NOTIFY_BEACON_GROUP_TRIGGERED);
        it.setPackage(context.getPackageName());
        it.putExtra(EXTRA_BEACON_GROUP_UID, beaconGroupUid);
        it.putExtra(EXTRA_BEACON_GROUP_NAME, beaconGroupName);
        it.putExtra(EXTRA_TRIGGER_DIRECTION, triggerDirection);
        context.sendBroadcast(it);
    }

    /**
     * Uses the same EXTRA_TRIGGER_DIRECTION key as beacon-group triggers, so receivers tell the
     * two apart by action, not by extra.
     */
    public static void sendBroadcastGeofenceTriggered(Context context, String geofenceUid, int direction) {
        Intent it = new Intent();
        it.setAction(NOTIFY_GEOFENCE_TRIGGERED);
        it.setPackage(context.getPackageName());
        it.putExtra(EXTRA_GEOFENCE_UID, geofenceUid);
        it.putExtra(EXTRA_TRIGGER_DIRECTION, direction);
        context.sendBroadcast(it);
    }

    /**
     * Only the ranged list's name is sent, not the beacons in it.
     */
    public static void sendBroadcastBeaconRangedListAvailable(Context context, String beaconRangedListName) {

        Intent it = new Intent();
        it.setAction(NOTIFY_KSP_BEACON_RANGED_LIST_AVAILABLE);
        it.setPackage(context.getPackageName());
        it.putExtra(EXTRA_BEACON_RANGE_LIST_NAME, beaconRangedListName);
        context.sendBroadcast(it);
    }

    public static void sendBroadcastBluetoothIsDisabled(Context context) {
        Intent it = new Intent();
        it.setAction(NOTIFY_BLUETOOTH_IS_DISABLED);
        context.sendBroadcast(it);
    }

    /**
     * The error code travels as an int under the package-qualified error-code extra; like the
     * other notices without setPackage, any registered receiver can get it.
     */
    public static void sendBroadcastGooglePlayServiceLibraryUnavailable(Context context, int errorCode) {
        Intent it = new Intent();
        it.setAction(ACTION_GOOGLE_PLAY_SERVICE_UNAVAILABLE);
        it.putExtra(EXTRA_GOOGLE_PLAY_SERVICE_ERROR_CODE, errorCode);
        context.sendBroadcast(it);
    }

    /**
     * Same BLE-only gate and extras as startServiceStopMonitorOrRangingBeaconGroup, but it asks
     * the service to stop ranging only.
     */
    public static void startServiceStopRangingBeaconGroup(Context context, String proximityName, String proximityUid, Integer majorId, String beaconGroupUid) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Intent it = new Intent(context, KSPMicroLocationService.class);
            it.setAction(ACTION_STOP_RANGING_BEACON_GROUP);
            it.putExtra(EXTRA_PROXIMITY_UID, proximityUid);
            it.putExtra(EXTRA_MAJOR_ID, majorId);
            it.putExtra(EXTRA_BEACON_GROUP_UID, beaconGroupUid);
            context.startService(it);
        }
    }

    /**
     * Fetches KSPManager through KSPBaseUtilities.mContext, so it needs the base module set up.
     * Each call adds a listener through addSharedPreferenceChangeListener that carries the new
     * default.
     */
    public static void setDefaultValueGeofenceFeatureEnabled(boolean newValue) {
        defaultGeofenceFeatureEnabled = newValue;
        registerGeofenceFeatureListener(KSPManager.getInstanceForApplication(KSPBaseUtilities.mContext));
    }

    public static boolean getDefaultValueGeofenceFeatureEnabled() {
        return defaultGeofenceFeatureEnabled;
    }

    /**
     * Same pattern as the geofence setter: it stores the value and then registers a beacon
     * listener again with it, which needs KSPBaseUtilities.mContext to be set.
     */
    public static void setDefaultValueBeaconFeatureEnabled(boolean newValue) {
        defaultBeaconFeatureEnabled = newValue;
        registerBeaconFeatureListener(KSPManager.getInstanceForApplication(KSPBaseUtilities.mContext));
    }

    public static boolean getDefaultValueBeaconFeatureEnabled() {
        return defaultBeaconFeatureEnabled;
    }

    /**
     * The start and stop intents are built now. The user UID and background-mode extras inside
     * them therefore hold the settings as they are at registration, not when the preference later
     * changes.
     */
    private static void registerBeaconFeatureListener(KSPManager manager) {
        boolean defaultValue = getDefaultValueBeaconFeatureEnabled();
        manager.addSharedPreferenceChangeListener(new SPLData(KSPLocationSettings.KSP_LOCATION_GENERAL_SETTINGS,
                KSPLocationSettings.KSP_BEACON_FEATURE_ENABLED,
                getIntentForStartingBeaconFeature(), KSPManager.IntentType.startServiceIntent,
                getIntentForStoppingBeaconFeature(), KSPManager.IntentType.startServiceIntent, defaultValue));
    }

    /**
     * As with beacons, the start intent captures the stored user UID at the moment of
     * registration.
     */
    private static void registerGeofenceFeatureListener(KSPManager manager) {
        boolean defaultValue = getDefaultValueGeofenceFeatureEnabled();
        manager.addSharedPreferenceChangeListener(new SPLData(KSPLocationSettings.KSP_LOCATION_GENERAL_SETTINGS,
                KSPLocationSettings.KSP_GEOFENCE_FEATURE_ENABLED,
                getIntentForStartingGeofenceFeature(), KSPManager.IntentType.startServiceIntent,
                getIntentForStoppingGeofenceFeature(), KSPManager.IntentType.startServiceIntent, defaultValue));
    }

    /**
     * The user UID is read from settings when this runs; if none is stored, the extra is null.
     */
    public static Intent getIntentForStartingGeofenceFeature() {
        Intent it = new Intent(KSPBaseUtilities.mContext, KSPGeofenceIntentService.class);
        it.setAction(KSPLocationUtilities.ACTION_REGISTER_GEOFENCES);
        it.putExtra(KSPBaseUtilities.EXTRA_USER_UID, KSPBaseSettings.getUserUid(KSPBaseUtilities.mContext));
        return it;
    }

    public static Intent getIntentForStoppingGeofenceFeature() {
        Intent it = new Intent(KSPBaseUtilities.mContext, KSPGeofenceIntentService.class);
        it.setAction(KSPLocationUtilities.ACTION_GEOFENCE_DISABLED);
        return it;
    }

    /**
     * EXTRA_BEACON_BACKGROUND_MODE is filled from the persisted beacon feature setting, not from a
     * separate background-mode value. init writes that setting before registering, so with a
     * non-null mode this extra is true.
     */
    public static Intent getIntentForStartingBeaconFeature() {
        Intent it = new Intent(KSPBaseUtilities.mContext, KSPMicroLocationService.class);
        it.setAction(KSPLocationUtilities.ACTION_START_MONITORING_OR_RANGING_WITH_BACKGROUND_MODE);
        it.putExtra(EXTRA_BEACON_BACKGROUND_MODE, KSPLocationSettings.getBeaconFeatureEnabled(KSPBaseUtilities.mContext));
        it.putExtra(KSPBaseUtilities.EXTRA_USER_UID, KSPBaseSettings.getUserUid(KSPBaseUtilities.mContext));
        return it;
    }

    /**
     * Asks for every beacon group to be stopped; it carries no extras.
     */
    public static Intent getIntentForStoppingBeaconFeature() {
        Intent it = new Intent(KSPBaseUtilities.mContext, KSPMicroLocationService.class);
        it.setAction(KSPLocationUtilities.ACTION_STOP_MONITORING_OR_RANGING_ALL_BEACON_GROUP);
        return it;
    }

    /**
     * No component and no package are set, so this is an implicit intent identified only by its
     * action.
     */
    public static Intent getIntentForBeaconBackgroundMode() {
        Intent it = new Intent();
        it.setAction(KSPLocationUtilities.ACTION_UPDATE_BEACON_BACKGROUND_MODE);
        return it;
    }

    /**
     * No range check: any int, including zero or a negative value, is stored and returned
     * unchanged.
     */
    public static void setDefaultValueSmallestDisplacement(int newValue) {
        defaultSmallestDisplacement = newValue;
    }

    public static int getDefaultValueSmallestDisplacement() {
        return defaultSmallestDisplacement;
    }

    /**
     * Stored independently of the regular interval; nothing here keeps the fastest interval at or
     * below the regular one.
     */
    public static void setDefaultValueFastestInterval(long newValue) {
        defaultFastestInterval = newValue;
    }

    public static long getDefaultValueFastestInterval() {
        return defaultFastestInterval;
    }

    /**
     * Accepts any long without validation and is held only in memory, like the other
     * location-request defaults.
     */
    public static void setDefaultValueRegularInterval(long newValue) {
        defaultRegularInterval = newValue;
    }

    public static long getDefaultValueRegularInterval() {
        return defaultRegularInterval;
    }

    /**
     * Accepts any int; it starts at FINAL_DEFAULT_VALUE_LOCATION_PRIORITY.
     */
    public static void setDefaultValueLocationRequestPriority(int newValue) {
        defaultLocationRequestPriority = newValue;
    }

    public static int getDefaultValueLocationRequestPriority() {
        return defaultLocationRequestPriority;
    }

    /**
     * The request is sent as a JSON string from Json.getStringFromObject rather than as an object,
     * so the service has to parse it back into a KSPLocationRequest.
     */
    public static void startServiceUpdateLocationRequest(Context context, KSPLocationRequest request) {
        Intent it = new Intent(context, KSPLocationService.class);
        it.setAction(KSPLocationUtilities.ACTION_UPDATE_LOCATION_REQUEST);
        it.putExtra(KSPLocationUtilities.EXTRA_UPDATE_LOCATION_REQUEST, Json.getStringFromObject(request));
        context.startService(it);
    }

    /**
     * Set by init: geofence is always true there, while beacon depends on the mode and the KitKat
     * check. These flags are not persisted.
     */
    public static void setFlagGeofenceSDKEnabled(boolean flag) {
        geofenceSdkEnabled = flag;
    }

    public static boolean getFlagGeofenceSDKEnabled() {
        return geofenceSdkEnabled;
    }

    public static void setFlagBeaconSDKEnabled(boolean flag) {
        beaconSdkEnabled = flag;
    }

    public static boolean getFlagBeaconSDKEnabled() {
        return beaconSdkEnabled;
    }

    /**
     * Forwards a beacon group that is already serialized, unparsed; the session token goes under
     * the owner UID key, not the user UID key.
     */
    public static void sendBroadcastForwardingBeaconGroupUpdate(Context context, String beaconGroupJsonString, String sessionToken) {
        Intent it = new Intent();
        it.setAction(KSPLocationUtilities.ACTION_FORWARD_UPDATE_BEACON_GROUP);
        it.setPackage(context.getPackageName());
        it.putExtra(KSPLocationUtilities.EXTRA_FORWARD_UPDATE_BEACON_GROUP, beaconGroupJsonString);
        it.putExtra(KSPBaseUtilities.EXTRA_OWNER_UID, sessionToken);
        context.sendBroadcast(it);
    }

    /**
     * Forwards an already serialized geofence within this app; no owner or user id is attached.
     */
    public static void sendBroadcastForwardingGeofenceUpdate(Context context, String geofenceJsonString) {
        Intent it = new Intent();
        it.setAction(KSPLocationUtilities.ACTION_FORWARD_UPDATE_GEOFENCE);
        it.setPackage(context.getPackageName());
        it.putExtra(KSPLocationUtilities.EXTRA_FORWARD_UPDATE_GEOFENCE, geofenceJsonString);
        context.sendBroadcast(it);
    }

    public static void startServiceGetCurrentLocation(Context context) {
        Intent it = new Intent(context, KSPLocationService.class);
        it.setAction(KSPLocationUtilities.ACTION_GET_CURRENT_LOCATION);
        context.startService(it);
    }

    /**
     * Location is Parcelable, so it is put whole into the intent under the package-qualified
     * extra.
     */
    public static void sendBroadcastNotifyCurrentLocation(Context context, Location location) {
        Intent it = new Intent();
        it.setAction(ACTION_NOTIFY_CURRENT_LOCATION);
        it.setPackage(context.getPackageName());
        it.putExtra(KSPLocationUtilities.EXTRA_NOTIFY_CURRENT_LOCATION, location);
        context.sendBroadcast(it);
    }

    public static void sendBroadcastNotifyBluetoothLeNotSupported(Context context) {
        Intent it = new Intent();
        it.setAction(NOTIFY_BLUETOOTH_LE_NOT_SUPPORTED);
        context.sendBroadcast(it);
    }

    public static void sendBroadcastNotifyBluetoothNotSupported(Context context) {
        Intent it = new Intent();
        it.setAction(NOTIFY_BLUETOOTH_NOT_SUPPORTED);
        context.sendBroadcast(it);
    }

    /**
     * Uses the fixed key com.google.android.location.LOCATION instead of a package-qualified one,
     * so receivers must read that literal key.
     */
    public static void sendBroadcastNotifyLocationUpdateReceived(Context context, Location location) {
        Intent it = new Intent();
        it.setAction(NOTIFY_LOCATION_UPDATE_RECEIVED);
        it.setPackage(context.getPackageName());
        it.putExtra("com.google.android.location.LOCATION", location);
        context.sendBroadcast(it);
    }

    /**
     * Has the same gate as startIntentServiceRegisterGeofence: the geofence feature setting must
     * be on and a user UID must be stored, otherwise the trigger is dropped without notice.
     */
    public static void startIntentServiceReportGeofenceTriggered(Context context, String geofenceUid, int direction) {
        if(KSPLocationSettings.getGeofenceFeatureEnabled(context) && KSPBaseSettings.getUserUid(context) != null) {
            Intent it = new Intent(context, KSPGeofenceIntentService.class);
            it.setAction(ACTION_REPORT_GEOFENCE_TRIGGERED);
            it.putExtra(EXTRA_GEOFENCE_UID, geofenceUid);
            it.putExtra(EXTRA_REPORT_GEOFENCE_TRIGGERED_DIRECTION, direction);
            context.startService(it);
        }
    }

    /**
     * Returns true on API level 19 (KITKAT) and above. Both init and every beacon start or status
     * request use it as a gate.
     */
    public static boolean checkAndroidKitkatMinimum() {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return false;
        }
    }

}
