/*
 * Process-wide singleton. At creation it records whether the device supports BLE. It turns boolean
 * preference changes into intent dispatches, keeps three synchronized cancel-in-progress flags,
 * and holds a one-shot map from beacon id to group uuid. Callers obtain it through
 * getInstanceForApplication before using any instance method. Listeners built from SPLData stay
 * registered on their preferences file and are also kept here, grouped by preference key.
 */
package com.pelratro.basesdk.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;

import com.pelratro.basesdk.entities.SPLData;
import com.pelratro.basesdk.storage.KSPBaseSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class KSPManager {

    public static final boolean LOG_DEBUG = false;

    /**
     * Created lazily by getInstanceForApplication. isInitialized reports whether that has happened
     * yet.
     */
    private static KSPManager instance = null;

    public enum SettingType {
        base,
        notification,
        payment,
        profile,
        location
    }
    
    /**
     * Chooses how a listener dispatches its intent: sendBroadcast, startService or stopService.
     */
    public enum IntentType
    {
        broadcastIntent,
        startServiceIntent,
        stopServiceIntent;
    }

    /**
     * Plain flags with no behavior of their own. They are read and written only through the
     * synchronized accessors below.
     */
    private boolean isCancelingKspNotificationPushEnabled = false;
    private boolean isCancelingPaymentReceiptPushEnabled = false;
    private boolean isCancelingPaymentReceiptEmailEnabled = false;

    /**
     * SharedPreferences keeps registered listeners only through weak references, so the references
     * in this map are what stop each listener from being garbage-collected. The map is keyed by
     * preference key, not file name, so the same key watched in two files shares one list.
     */
    private HashMap<String, ArrayList<OnSharedPreferenceChangeListener>> sharedPreferenceListeners = new HashMap<>();
    private Context context;
    /**
     * Maps a beacon id to a group uuid. Each entry is removed by its first lookup.
     */
    private HashMap<String, String> beaconRangeList = new HashMap<>();

    protected KSPManager(Context context) {
        this.context = context;
        // Stores once, at singleton creation, whether the device reports the Bluetooth LE system
        // feature.
        KSPBaseSettings.setDeviceSupportBle(context, context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
    }

    /**
     * Not synchronized. The first caller's context is kept, and the context passed by every later
     * call is ignored.
     */
    public static KSPManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new KSPManager(context);
        }
        return instance;
    }

    public static boolean isInitialized()
    {
        return instance != null;
    }

    /**
     * Each call registers a new listener, even for data already added, so adding the same SPLData
     * twice makes it fire twice per change.
     */
    public void addSharedPreferenceChangeListener(final SPLData data)
    {
        final KSPManager manager = this;

        OnSharedPreferenceChangeListener listener = new OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Changes to other keys in the same file are ignored, and the key match ignores
                // case. The null check covers the null key that newer Android versions pass when
                // the file is cleared.
                if(key != null && key.equalsIgnoreCase(data.mSharedPreferencesName)) {
                    // The new value is read as a boolean, falling back to mDefaultValue if the key
                    // was removed. For example, a default of true with the key removed sends the
                    // positive intent. A non-boolean value stored under the key makes getBoolean
                    // throw.
                    if (sharedPreferences.getBoolean(data.mSharedPreferencesName, data.mDefaultValue)) {
                        if (data.mIntentPositiveType == IntentType.broadcastIntent) {
                            if(data.mIntentPositive != null) {
                                manager.context.sendBroadcast(data.mIntentPositive);
                            }
                        } else if (data.mIntentPositiveType == IntentType.startServiceIntent) {
                            if(data.mIntentPositive != null) {
                                manager.context.startService(data.mIntentPositive);
                            }
                        } else if (data.mIntentPositiveType == IntentType.stopServiceIntent) {
                            if(data.mIntentPositive != null) {
                                manager.context.stopService(data.mIntentPositive);
                            }
                        }
                    } else {
                        // Mirror of the positive branch for a false value. An unset type or a null
                        // intent means nothing is dispatched.
                        if (data.mIntentNegativeType == IntentType.broadcastIntent) {
                            if(data.mIntentNegative != null) {
                                manager.context.sendBroadcast(data.mIntentNegative);
                            }
                        } else if (data.mIntentNegativeType == IntentType.startServiceIntent) {
                            if(data.mIntentNegative != null) {
                                manager.context.startService(data.mIntentNegative);
                            }
                        } else if (data.mIntentNegativeType == IntentType.stopServiceIntent) {
                            if(data.mIntentNegative != null) {
                                manager.context.stopService(data.mIntentNegative);
                            }
                        }
                    }
                }
            }
        };
        // The listener is attached to the named file, opened in private mode, so it only sees
        // changes made to that file.
        SharedPreferences sharedPreferencesManager = context.getSharedPreferences(data.mSharedPreferencesSettingsName, Context.MODE_PRIVATE);
        sharedPreferencesManager.registerOnSharedPreferenceChangeListener(listener);

        // The first listener for a key creates its list, and put stores it. Later calls append to
        // that same list, so the put only matters the first time.
        ArrayList<OnSharedPreferenceChangeListener> listeners = sharedPreferenceListeners.get(data.mSharedPreferencesName);
        if(listeners == null)
        {
            listeners = new ArrayList<OnSharedPreferenceChangeListener>();
        }
        listeners.add(listener);
        sharedPreferenceListeners.put(data.mSharedPreferencesName,listeners);
    }

    /**
     * Each accessor locks this object. A single get, set or reset is atomic, but a get followed by
     * a set is not, so a check-then-set needs outside locking. Reset is the same as set(false).
     */
    public synchronized void resetIsCancelingKspNotificationPushEnabled() {
        isCancelingKspNotificationPushEnabled = false;
    }

    public synchronized void setIsCancelingKspNotificationPushEnabled(boolean isCancelling) {
        isCancelingKspNotificationPushEnabled = isCancelling;
    }

    public synchronized boolean getIsCancelingKspNotificationPushEnabled() {
        return isCancelingKspNotificationPushEnabled;
    }

    public synchronized void resetIsCancelingPaymentReceiptPushEnabled() {
        isCancelingPaymentReceiptPushEnabled = false;
    }

    public synchronized void setIsCancelingPaymentReceiptPushEnabled(boolean isCancelling) {
        isCancelingPaymentReceiptPushEnabled = isCancelling;
    }

    public synchronized boolean getIsCancelingPaymentReceiptPushEnabled() {
        return isCancelingPaymentReceiptPushEnabled;
    }

    public synchronized void resetIsCancelingPaymentReceiptEmailEnabled() {
        isCancelingPaymentReceiptEmailEnabled = false;
    }

    public synchronized void setIsCancelingPaymentReceiptEmailEnabled(boolean isCancelling) {
        isCancelingPaymentReceiptEmailEnabled = isCancelling;
    }

    public synchronized boolean getIsCancelingPaymentReceiptEmailEnabled() {
        return isCancelingPaymentReceiptEmailEnabled;
    }

    /**
     * A later call with the same beaconId overwrites the earlier group uuid.
     */
    public void setKSPBeaconRangeList(String beaconId, String kspGroupUuid) {
        beaconRangeList.put(beaconId, kspGroupUuid);
    }

    /**
     * Returns the mapping and removes it, so a second lookup for the same beacon returns null
     * until the mapping is set again. An unknown id returns null without changing the map.
     */
    public String getKSPBeaconRanged(String beaconId) {
        String kspGroupUuid = beaconRangeList.get(beaconId);
        beaconRangeList.remove(beaconId);
        return kspGroupUuid;
    }

}
