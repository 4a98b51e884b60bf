/*
 * Purges every stored notification whose expiry time has passed when its broadcast arrives. It
 * then arms an exact wake-up alarm aimed back at this same receiver for the earliest expiry still
 * in the database, so each purge schedules the next one. After each deletion, broadcasts refresh
 * the notification list, the overall unread count and the deleted notification's owner.
 */
package com.pelratro.kspnotificationsdk.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.kspnotificationsdk.entities.KSPNotification;
import com.pelratro.kspnotificationsdk.storage.KSPNotificationDatabase;
import com.pelratro.kspnotificationsdk.utilities.KSPNotificationUtilities;

public class KSPNotificationPurgeManager extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Writable mode is needed because the loop below deletes rows.
		KSPNotificationDatabase kspNotificationDatabase = new KSPNotificationDatabase(
				context, DatabaseMode.Writable);
		KSPNotification[] KSPNotifications = kspNotificationDatabase
				.getAllExpiredKSPNotifications();
		// The array is null, not empty, when nothing has expired, so this check skips straight to
		// rescheduling.
		if (KSPNotifications != null) {
			for (int i = 0; i < KSPNotifications.length; i++) {
				kspNotificationDatabase
						.deleteKSPNotification(KSPNotifications[i]);
				KSPNotificationUtilities
						.sendBroadcastNotifyKSPNotificationsUpdated(context);
				KSPNotificationUtilities.sendBroadcastUpdateUnreadIntent(
						context,
						kspNotificationDatabase.getUnreadKSPNotificationCount());
				KSPNotificationUtilities
						.sendBroadcastUpdateUnreadKSPNotificationLocationIntent(
								context,
								KSPNotifications[i].getOwnerUid().toString());
			}
		}
		KSPNotification nextKSPNotificationExpired = kspNotificationDatabase
				.getNextExpiredKSPNotification();
		kspNotificationDatabase.close();
		// With an empty table there is no next expiry, and no new alarm is set.
		if (nextKSPNotificationExpired != null) {
			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Request code 5959 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for
			// this receiver, so an alarm armed with that earlier intent no longer delivers.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
					5959, new Intent(context,
							KSPNotificationPurgeManager.class),
					PendingIntent.FLAG_CANCEL_CURRENT);
			alarmMgr.set(AlarmManager.RTC_WAKEUP,
					nextKSPNotificationExpired.getExpired().getTime(),
					alarmIntent);
		}
	}

}
