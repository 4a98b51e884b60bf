/*
 * IntentService that handles two actions on its worker thread: registering or updating this device
 * with the backend, and reporting how long the app was in use. For device registration, it stores
 * the uid the server returns. On failure it schedules a broadcast that retries shortly after. For
 * time reporting, it reads the start time that KSPDeviceManager saves and sends the elapsed
 * seconds with the stored device uid. Reporting is skipped while no device uid is stored.
 */
package com.pelratro.basesdk.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.pelratro.basesdk.dataaccess.KSPDeviceWebService;
import com.pelratro.basesdk.dataaccess.WebActionsApi;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.WebException;

import java.util.Calendar;
import java.util.UUID;

public class KSPBaseProcessor extends IntentService {

    public static final boolean LOG_DEBUG = false;

    protected static final String TAG = "KSPBaseProcessor";


    public KSPBaseProcessor(String name) {
        super(name);
    }

    public KSPBaseProcessor() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String intentAction = intent.getAction();

        // Action names are compared ignoring case. Any other action falls through both branches
        // and does nothing.
        if (intentAction.equalsIgnoreCase(KSPBaseUtilities.ACTION_PROCESS_UPDATE_CREATE_DEVICE)) {
            String gcmSender = intent.getStringExtra(KSPBaseUtilities.EXTRA_GCM_SENDER);
            String userUid = intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID);
            // The currently stored device uid goes into the request. The success callback below
            // may replace it with the id the server returns.
            String deviceUuid = KSPBaseSettings.getDeviceUid(this);
            byte deviceType = KSPBaseUtilities.getDeviceType(this);

            try {
                // The call runs on this worker thread and reports back through the listener.
                // Exceptions that escape it are dropped by the empty catch below.
                KSPDeviceWebService.syncRegisterDevice(this, deviceUuid, userUid, deviceType, gcmSender, new KSPDeviceWebService.CreateDeviceListener() {
                    @Override
                    public void onWebActionComplete() {
                    }

                    @Override
                    public void onWebActionSuccess(WebActionsApi.APIDevice result) {
                        // A null id leaves the stored uid unchanged.
                        UUID apiDeviceUid = result.getId();
                        if (apiDeviceUid != null) {
                            String apiDeviceUidString = apiDeviceUid.toString();
                            KSPBaseSettings.setDeviceUid(KSPBaseProcessor.this, apiDeviceUidString);
                        }
                    }

                    @Override
                    public void onWebActionFailed(WebException exception) {
                        // Retry
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                        // The retry intent is built from the saved user uid and GCM registration
                        // id, not from the extras of the intent being handled.
                        Intent registerDeviceIntent = KSPBaseUtilities.getIntentForProcessUpdateCreateDevice(KSPBaseProcessor.this, KSPBaseSettings.getUserUid(KSPBaseProcessor.this), KSPBaseSettings.getGcmRegistrationId(KSPBaseProcessor.this));

                        // Request code 654654 with FLAG_CANCEL_CURRENT replaces an earlier pending
                        // retry built the same way, so repeated failures do not stack up separate
                        // retries.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(KSPBaseProcessor.this, 654654, registerDeviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                        // The retry is due 200 ms from now, and RTC_WAKEUP wakes the device if it
                        // is asleep.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200, pendingIntent);
                    }
                });
            } catch (Exception ex) {
            }
        } else if (intentAction.equalsIgnoreCase(KSPBaseUtilities.ACTION_PROCESS_REPORT_TIME_IN_APP)) {
            // A value of 0 means no start time was recorded.
            long appStartTime = KSPBaseSettings.getAppStartTime(this);
            if ((KSPBaseSettings.getDeviceUid(this) != null) && !KSPBaseSettings.getDeviceUid(this).isEmpty()) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                long timeDifference = currentTime - appStartTime;
                // With no recorded start, or a clock that moved backwards, the report is 0 seconds
                // instead of a bogus or negative span.
                if (appStartTime == 0 || timeDifference < 0) {
                    timeDifference = 0;
                }
                // Milliseconds are truncated to whole seconds. For example, start 10000 and now
                // 75500 give 65500 ms, reported as 65. The int cast holds any span under about 68
                // years.
                int timeInApp = (int) (timeDifference / 1000);
                try {
                    // The stored uid must be a valid UUID string. Otherwise UUID.fromString
                    // throws, and the catch below drops the report.
                    KSPDeviceWebService.syncReportTimeInApp(this, timeInApp, UUID.fromString(KSPBaseSettings.getDeviceUid(this)), new KSPDeviceWebService.TimeInAppListener() {
                        @Override
                        public void onWebActionComplete() {

                        }

                        @Override
                        public void onWebActionSuccess(String result) {
                        }

                        @Override
                        public void onWebActionFailed(WebException exception) {
                        }
                    });
                } catch (Exception | WebException ex) {
                }
            }
        }
    }
}
