// Stand-in for com.google.android.gcm.GCMRegistrar (the legacy GCM client library, gcm.jar), which
// no registry serves. No device service is at hand, so the registration id is made and kept here
// and delivered as the service would: a REGISTRATION broadcast to the app.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String PREFS = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    /**
     * "" until an id has been registered.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * Makes the id (or keeps the one made before) and sends it in a REGISTRATION broadcast to this
     * package; the manifest's GCMBroadcastReceiver hands it to the app's GCMBaseIntentService.
     */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id");
        }
        String id = getRegistrationId(context);
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            setRegistrationId(context, id);
        }
        context.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id));
    }

    static void setRegistrationId(Context context, String id) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, id).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
