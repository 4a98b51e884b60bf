/*
 * Handles Google Cloud Messaging callbacks for the demo. A registration id, from onRegistered() or
 * from the "registration_id" extra seen by onReceive(), is saved with
 * PelratroSettings.setGcmRegId(). It is then broadcast with the current user uid so the device
 * record can be created or updated. onMessage() reads the collapse key as an integer action code,
 * compares it with the KSPBaseUtilities.ActionType codes, and sends the matching notification,
 * geofence, profile, setting or beacon sync broadcast. Every branch except beacon group sync first
 * requires both a stored user uid and an authentication token, and returns silently otherwise.
 */
package com.dralarel.jeep.assets.pelratro;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelratro.basesdk.entities.ApiNotificationPayload;
import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.kspnotificationsdk.utilities.KSPNotificationUtilities;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;
import com.pelratro.profilesdk.utilities.KSPProfileUtilities;
import com.google.android.gcm.GCMBaseIntentService;

public class PelratroGCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    public PelratroGCMIntentService() {
        super("GCM_SENDER_ID_PLACEHOLDER");
    }

    public void onReceive(Context context, Intent intent)
    {
        String token = intent.getExtras().getString("registration_id");

        // A missing or empty token stops here, so nothing is stored or broadcast.
        if (token == null || token.equals(""))
            return;

        // The id is committed before the broadcast, so getGcmRegId() already returns it when
        // receivers act.
        PelratroSettings.setGcmRegId(context, token);
        KSPBaseUtilities.sendBroadcastUpdateCreateDevice(context, KSPBaseSettings.getUserUid(context), token);
    }

    @Override
    protected void onRegistered(Context context, String registrationId)
    {
        PelratroSettings.setGcmRegId(context, registrationId);
        KSPBaseUtilities.sendBroadcastUpdateCreateDevice(context, KSPBaseSettings.getUserUid(context), registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId)
    {
    }

    @Override
    protected void onMessage(Context context, Intent intent)
    {
        // The action code arrives as the collapse key string; a key whose text equals the
        // KSP_NOTIFICATION code selects the first branch.
        String message = intent.getStringExtra("collapse_key");

        // The NONE default is never compared: a successful parse replaces it and a failed one
        // returns.
        int messageIntValue = KSPBaseUtilities.ActionType.NONE.mCode;

        try
        {
            // A missing key or non-numeric text throws NumberFormatException, and the message is
            // dropped. A number matching no branch is also ignored.
            messageIntValue = Integer.parseInt(message);
        }
        catch (NumberFormatException e)
        {
            return;
        }

        if (messageIntValue == KSPBaseUtilities.ActionType.KSP_NOTIFICATION.mCode)
        {
            if (KSPBaseSettings.getUserUid(context) == null || KSPBaseSettings.getAuthenticationToken(context) == null)
            {
                return;
            }
            // The "data" extra holds the notification payload as JSON. Its extra map supplies the
            // notification uid under "id", and its sound string is passed along.
            String dataFromGcm = intent.getStringExtra("data");

            ApiNotificationPayload notificationPayload = Json.getObjectFromString(dataFromGcm, ApiNotificationPayload.class);

            String kspNotificationUid = (String) notificationPayload.getExtra().get("id");

            String soundString = notificationPayload.getSound();

            KSPNotificationUtilities.sendBroadcastGetKSPNotification(context, KSPBaseSettings.getUserUid(this), kspNotificationUid, soundString);
        }
        else if (messageIntValue == KSPBaseUtilities.ActionType.KSP_NOTIFICATION_SYNC_REQUIRED.mCode)
        {
            if (KSPBaseSettings.getUserUid(context) == null || KSPBaseSettings.getAuthenticationToken(context) == null)
            {
                return;
            }
            KSPNotificationUtilities.sendBroadcastSyncKSPNotificationIntent(context, KSPBaseSettings.getUserUid(context));
        }
        else if (messageIntValue == KSPBaseUtilities.ActionType.GEOFENCE_SYNC_REQUIRED.mCode)
        {
            if (KSPBaseSettings.getUserUid(context) == null || KSPBaseSettings.getAuthenticationToken(context) == null)
            {
                return;
            }
            KSPLocationUtilities.sendBroadcastSyncGeofencesIntent(context, KSPBaseSettings.getUserUid(context));
        }
        else if (messageIntValue == KSPBaseUtilities.ActionType.USER_PROFILE_SYNC_REQUIRED.mCode)
        {
            if (KSPBaseSettings.getUserUid(context) == null || KSPBaseSettings.getAuthenticationToken(context) == null)
            {
                return;
            }
            KSPProfileUtilities.sendBroadcastSyncUserProfile(context, KSPBaseSettings.getUserUid(context));
        }
        else if (messageIntValue == KSPBaseUtilities.ActionType.BEACON_GROUP_SYNC_REQUIRED.mCode)
        {
            // This branch runs without the login check, so the user uid it passes may be null.
            KSPLocationUtilities.sendBroadcastSyncBeaconGroupIntent(context, KSPBaseSettings.getUserUid(context));
        }
        else if (messageIntValue == KSPBaseUtilities.ActionType.KSP_NOTIFICATION_BEACON_SYNC_REQUIRED.mCode)
        {
            if (KSPBaseSettings.getUserUid(context) == null || KSPBaseSettings.getAuthenticationToken(context) == null)
            {
                return;
            }
            KSPLocationUtilities.sendBroadcastSyncKspNotificationRelatedBeaconGroupIntent(context, KSPBaseSettings.getUserUid(context), null);
        }
        else if (messageIntValue == KSPBaseUtilities.ActionType.USER_SETTING_SYNC_REQUIRED.mCode)
        {
            if (KSPBaseSettings.getUserUid(context) == null || KSPBaseSettings.getAuthenticationToken(context) == null)
            {
                return;
            }
            KSPProfileUtilities.sendBroadcastSyncUserSetting(context, KSPBaseSettings.getUserUid(context));
        }
    }

    @Override
    protected void onError(Context context, String errorId)
    {
        // Errors are only logged at debug level; nothing is retried here.
        Log.d(TAG, errorId);
    }
}
