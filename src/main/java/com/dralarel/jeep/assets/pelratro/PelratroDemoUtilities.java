/*
 * Defines intent action strings under the com.pelratro.demoapp prefix, sends change notifications
 * as broadcasts, and wipes the demo's stored data. Each sendBroadcast helper sends an intent
 * carrying only an action and no extras, so receivers learn that a table changed but must query
 * PelratroDemoDatabase for the rows. clearGeneralApplicationData() deletes the database file first
 * and then calls PelratroSettings.
 */
package com.dralarel.jeep.assets.pelratro;

import android.content.Context;
import android.content.Intent;

public class PelratroDemoUtilities {

    public static final String PACKAGE_NAME = "com.pelratro.demoapp";

    /**
     * Each action is the package name plus a suffix, e.g.
     * "com.pelratro.demoapp.ACTION_DEMO_RESET_PASSWORD".
     */
    public static final String ACTION_DEMO_MAIN_SHOW_NOTIFICATION = PACKAGE_NAME + ".ACTION_DEMO_MAIN_SHOW_NOTIFICATION";
    public static final String ACTION_DEMO_BLUETOOTH_ENABLE_REQUEST = PACKAGE_NAME + ".ACTION_DEMO_BLUETOOTH_ENABLE_REQUEST";

    public static final String ACTION_DEMO_SHOW_NOTIFICATION = PACKAGE_NAME + ".ACTION_DEMO_SHOW_NOTIFICATION";
    public static final String ACTION_DEMO_SHOW_ALL_NOTIFICATIONS = PACKAGE_NAME + ".ACTION_DEMO_SHOW_ALL_NOTIFICATIONS";
    public static final String ACTION_DEMO_RESET_PASSWORD = PACKAGE_NAME + ".ACTION_DEMO_RESET_PASSWORD";


    public static final String NOTIFY_DEMO_PROFILE_UPDATED = PACKAGE_NAME + ".NOTIFY_DEMO_PROFILE_UPDATED";
    public static final String NOTIFY_DEMO_BEACON_EVENT_UPDATED = PACKAGE_NAME + ".NOTIFY_DEMO_BEACON_EVENT_UPDATED";
    public static final String NOTIFY_DEMO_GEOFENCE_EVENT_UPDATED = PACKAGE_NAME + ".NOTIFY_DEMO_GEOFENCE_EVENT_UPDATED";
    public static final String NOTIFY_DEMO_BEACON_RANGED_UPDATED = PACKAGE_NAME + ".NOTIFY_DEMO_BEACON_RANGED_UPDATED";


    public static void sendBroadcastBeaconGroupEventUpdated(Context context)
    {
        // Beacon group events are announced with NOTIFY_DEMO_BEACON_EVENT_UPDATED, so a receiver
        // must register for that action to hear them.
        Intent intent = new Intent(PelratroDemoUtilities.NOTIFY_DEMO_BEACON_EVENT_UPDATED);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcastGeofenceEventUpdated(Context context)
    {
        Intent intent = new Intent(PelratroDemoUtilities.NOTIFY_DEMO_GEOFENCE_EVENT_UPDATED);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcastBeaconRangedUpdated(Context context)
    {
        Intent intent = new Intent(PelratroDemoUtilities.NOTIFY_DEMO_BEACON_RANGED_UPDATED);
        context.sendBroadcast(intent);
    }

    public static void clearDatabase(Context context) {
        // Removes the whole database file. The next PelratroDemoDatabase opened recreates the
        // three tables, empty, in onCreate().
        context.deleteDatabase(PelratroDemoDatabase.DATABASE_NAME);
    }

    public static void clearGeneralApplicationData(Context context) {
        clearDatabase(context);
        PelratroSettings.clearGeneralApplicationData(context);
    }

}
