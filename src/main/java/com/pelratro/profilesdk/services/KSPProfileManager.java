/*
 * Receives profile-related broadcasts and turns each recognised action into one
 * KSPProfileUtilities.startServiceProcess call, taking the user uid, property uid, property value,
 * or setting type and value from the intent extras. The receiver does no work of its own: each
 * branch only forwards extras, and an action that matches none of the eight branches is ignored.
 */
package com.pelratro.profilesdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelratro.basesdk.entities.UserSettingType;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.profilesdk.utilities.KSPProfileUtilities;

/**
 * onReceive runs on the app's main thread by default, and each branch here only passes the extras
 * on.
 */
public class KSPProfileManager extends BroadcastReceiver {
    protected static final String TAG = "KSPProfileManager";
    public static final boolean LOG_DEBUG = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Actions are compared case-insensitively and checked in order, so the first matching
        // branch handles the intent.
        if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_GET_PROPERTIES)) {
            KSPProfileUtilities.startServiceProcessGetProperties(context
                    , intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID));
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_GET_USER_PROPERTIES)) {
            KSPProfileUtilities.startServiceProcessGetUserProperties(context
                    , intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID)
                    , intent.getStringExtra(KSPProfileUtilities.EXTRAS_PROPERTY_UID));
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_GET_ALL_USER_PROPERTIES)) {
            KSPProfileUtilities.startServiceProcessGetAllUserProperties(context
                    , intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID));
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_UPDATE_USER_PROPERTIES)) {
            KSPProfileUtilities.startServiceProcessUpdateUserProperties(context
                    , intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID)
                    , intent.getStringExtra(KSPProfileUtilities.EXTRAS_PROPERTY_UID)
                    , intent.getStringExtra(KSPProfileUtilities.EXTRAS_USER_PROPERTY_VALUE));
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_SYNC_USER_PROFILE)) {
            KSPProfileUtilities.startServiceProcessSyncUserProfile(context
                    , intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID));
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_SYNC_USER_SETTING)) {
            KSPProfileUtilities.startServiceProcessSyncUserSetting(context
                    , intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID));
        } else if (action.equalsIgnoreCase(KSPBaseUtilities.ACTION_UPDATE_USER_SETTING)) {
            // The setting update reads no user uid. A missing setting type falls back to the None
            // code, and a missing value falls back to true.
            KSPProfileUtilities.startServiceProcessUpdateUserSettings(context
                    , intent.getIntExtra(KSPBaseUtilities.EXTRA_USER_SETTING_TYPE, UserSettingType.None.mCode)
                    , intent.getBooleanExtra(KSPBaseUtilities.EXTRA_USER_SETTING_VALUE, true));
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_EXTEND_LOGIN)) {
            // Extending the login needs only the context, so no extras are read.
            KSPProfileUtilities.startServiceProcessExtendLogin(context);
        }
    }
}
