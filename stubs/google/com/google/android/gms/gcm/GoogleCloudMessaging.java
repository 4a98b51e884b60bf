// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (GCM in Google Play services),
// which no registry serves. No device service is at hand, so the registration id is made and kept
// here; messages come in as com.google.android.c2dm.intent.RECEIVE broadcasts to the app.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "com.google.android.gms.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    /**
     * The state lives in preferences, so every instance is the same.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * The id of this app on this device: made at the first call, the same ever after.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id");
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(PROPERTY_REG_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PROPERTY_REG_ID, id).commit();
        }
        return id;
    }

    /**
     * Null for an intent that is no GCM message; a message without "message_type" is a plain one.
     */
    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
