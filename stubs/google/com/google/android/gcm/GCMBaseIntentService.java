// Stand-in for com.google.android.gcm.GCMBaseIntentService (the legacy GCM client library,
// gcm.jar), which no registry serves.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the GCM intents GCMBroadcastReceiver hands over into the callbacks: REGISTRATION into
 * onRegistered, onUnregistered or onError, RECEIVE into onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

    /**
     * The sender ids are those the app registers with; this stand-in needs them for nothing.
     */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String id = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (error != null) {
                onError(this, error);
            } else if (unregistered != null) {
                GCMRegistrar.setRegistrationId(this, "");
                onUnregistered(this, unregistered);
            } else if (id != null) {
                GCMRegistrar.setRegistrationId(this, id);
                onRegistered(this, id);
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);
}
