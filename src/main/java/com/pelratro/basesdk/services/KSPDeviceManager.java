/*
 * Broadcast receiver that passes device registration requests to a service-start helper and tracks
 * foreground sessions for time-in-app reporting. When the app stops, it stores the stop time and
 * schedules a report 5 s later. If the app starts again less than 2 s after that stop, the
 * scheduled report is cancelled and the earlier session continues. Otherwise a new start time is
 * saved.
 */
package com.pelratro.basesdk.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;

import java.util.Calendar;

public class KSPDeviceManager extends BroadcastReceiver {

    public static final boolean LOG_DEBUG = false;

    protected static final String TAG = "KSPDeviceManager";

    /**
     * Static so that a later start broadcast, handled by a new receiver instance, can cancel the
     * alarm set by an earlier stop broadcast.
     */
    private static PendingIntent reportTimeInAppIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        if (intentAction.equalsIgnoreCase(KSPBaseUtilities.ACTION_UPDATE_CREATE_DEVICE)) {
            String gcmSender = intent.getStringExtra(KSPBaseUtilities.EXTRA_GCM_SENDER);
            String userUid = intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID);
            KSPBaseUtilities.startServiceProcessUpdateCreateDevice(context, userUid, gcmSender);
        } else if (intentAction.equalsIgnoreCase(KSPBaseUtilities.ACTION_REPORT_TIME_IN_APP)) {
            // An intent without EXTRA_STARTING_APP is treated as a stop event.
            if(intent.getBooleanExtra(KSPBaseUtilities.EXTRA_STARTING_APP, false) == true) {
                long appStopTime = KSPBaseSettings.getAppStopTime(context);
                long appStartTime = Calendar.getInstance().getTimeInMillis();
                // Less than 2 seconds in the background - App did not close
                if (appStopTime > 0 && (appStartTime - appStopTime) < 2000) {
                    // Example: stop at 100000 and start at 101500 are 1500 ms apart. The pending
                    // report is cancelled and the old start time is kept, so both visits count as
                    // one session. A start at 102000 or later saves a new start time instead.
                    if (reportTimeInAppIntent != null) {
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarmManager.cancel(reportTimeInAppIntent);
                    }
                } else {
                    KSPBaseSettings.setAppStartTime(context, appStartTime);
                }
            } else {
                long appStopTime = Calendar.getInstance().getTimeInMillis();
                KSPBaseSettings.setAppStopTime(context, appStopTime);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Request code 801801 with FLAG_CANCEL_CURRENT replaces any earlier pending
                // report. The report fires 5 s after the stop unless a start within 2 s cancels it
                // first.
                reportTimeInAppIntent = PendingIntent.getService(context,801801, KSPBaseUtilities.getIntentForReportTimeInApp(context), PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + 5000, reportTimeInAppIntent);
            }
        }
    }
}
