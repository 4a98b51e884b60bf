/*
 * Receives broadcasts and dispatches on the intent action, compared without regard to case,
 * handing work elsewhere rather than doing it here. Fetch and sync actions pass their extras to
 * KSPNotificationUtilities, which starts the wakeful processing. Push-enable changes are either
 * re-sent as a user-setting update or written to KSPNotificationSettings. A failed update raises a
 * cancel flag and re-broadcasts the change, and the purge action reschedules the alarm; any other
 * action is ignored.
 */
package com.pelratro.kspnotificationsdk.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.pelratro.basesdk.entities.UserSettingType;
import com.pelratro.basesdk.services.KSPManager;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.kspnotificationsdk.storage.KSPNotificationSettings;
import com.pelratro.kspnotificationsdk.utilities.KSPNotificationUtilities;

import java.util.UUID;

public class KSPNotificationManager extends WakefulBroadcastReceiver {

    protected static final String TAG = "KSPNotificationManager";

    public static final boolean LOG_DEBUG = false;
    
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equalsIgnoreCase(KSPNotificationUtilities.ACTION_GET_KSP_NOTIFICATION)) {
			// Extras are read as serialized UUIDs, cast, and passed on without checks.
			UUID notificationUid = (UUID) intent.getExtras().get(KSPNotificationUtilities.EXTRA_KSP_NOTIFICATION_UID);
			UUID userUid = (UUID) intent.getExtras().get(KSPBaseUtilities.EXTRA_USER_UID);
			String vibrationAndSound = intent.getExtras().getString(KSPNotificationUtilities.EXTRA_KSP_NOTIFICATION_SOUND);

			KSPNotificationUtilities.startWakefulServiceProcessGetKspNotification(context, notificationUid, userUid, vibrationAndSound);
		}
		else if (action.equalsIgnoreCase(KSPNotificationUtilities.ACTION_SYNC_KSP_NOTIFICATION)) {
			UUID userUid = (UUID) intent.getExtras().get(KSPBaseUtilities.EXTRA_USER_UID);
			KSPNotificationUtilities.startWakefulServiceProcessGetKspNotificationUpdate(context, userUid);
		}
		else if (action.equalsIgnoreCase(KSPBaseUtilities.NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_CHANGED)) {
			// A missing enable extra counts as enabled, and a missing trigger extra counts as a
			// local change.
			boolean kspNotificationPushEnable = intent.getBooleanExtra(KSPBaseUtilities.EXTRA_USER_SETTING_KSP_NOTIFICATION_ENABLE, true);
			boolean isTriggeredLocally = intent.getBooleanExtra(KSPBaseUtilities.EXTRA_USER_SETTING_CHANGE_DEVICE_TRIGGERED, true);

			// A local change is sent on as a user-setting update and not stored here; a change
			// from elsewhere is only stored.
			if (isTriggeredLocally) {
				KSPBaseUtilities.sendBroadcastUpdateUserSettings(context,
						UserSettingType.KspNotificationPushEnabled,
						kspNotificationPushEnable);
			} else
				KSPNotificationSettings.setKSPNotificationPushFeatureEnabled(context, kspNotificationPushEnable);
		}
		else if (action.equalsIgnoreCase(KSPBaseUtilities.NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATE_FAILED)) {
			boolean storedKSPNotificationPushEnable = KSPNotificationSettings.getKSPNotificationPushFeatureEnabled(context);
			// Without the extra, the stored setting is re-broadcast unchanged.
			boolean kspNotificationPushEnable = intent.getBooleanExtra(KSPBaseUtilities.EXTRA_USER_SETTING_KSP_NOTIFICATION_ENABLE, storedKSPNotificationPushEnable);

			// The flag is set on the shared KSPManager before the broadcast is sent, so it is
			// already in place when receivers of that broadcast run.
			KSPManager.getInstanceForApplication(context).setIsCancelingKspNotificationPushEnabled(true);

			KSPNotificationUtilities.sendBroadcastKspNotificationPushEnableChanged(context, kspNotificationPushEnable);
		}
		else if (action.equalsIgnoreCase(KSPNotificationUtilities.ACTION_SET_PURGE_ALARM)) {
			KSPNotificationUtilities.updateAlarmManagerTime(context);
		}
	}
}
