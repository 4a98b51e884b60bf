/*
 * Does the profile SDK's background work for each process action: it fetches properties, user
 * properties, the user profile and its photo, and user settings through KSPProfileWebService or
 * KSPProfileWebServiceCall, then stores the results in KSPProfileDatabase or KSPProfileSettings
 * and announces changes with broadcasts. As an IntentService it handles one intent at a time on a
 * worker thread and branches on the action string. Every database write follows the same steps:
 * open a writable KSPProfileDatabase, add the row if its id is absent or update it otherwise,
 * close the database, then broadcast. Failures are reported only for user setting updates, where
 * the helper at the end broadcasts the inverse of the requested value.
 */
package com.pelratro.profilesdk.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.basesdk.entities.UserSettingType;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.profilesdk.dataaccess.KSPProfileWebService;
import com.pelratro.profilesdk.dataaccess.KSPProfileWebServiceCall;
import com.pelratro.profilesdk.entities.ApiExtendUserAuthentication;
import com.pelratro.profilesdk.entities.ApiProperty;
import com.pelratro.profilesdk.entities.ApiUser;
import com.pelratro.profilesdk.entities.ApiUserAuthentication;
import com.pelratro.profilesdk.entities.ApiUserProperty;
import com.pelratro.profilesdk.entities.ApiUserSetting;
import com.pelratro.profilesdk.storage.KSPProfileDatabase;
import com.pelratro.profilesdk.storage.KSPProfileSettings;
import com.pelratro.profilesdk.utilities.KSPProfileUtilities;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class KSPProfileProcessor extends IntentService {
    protected static final String TAG = "KSPProfileProcessor";
    public static final boolean LOG_DEBUG = false;

    /**
     * The platform creates the service through this no-argument constructor, and the worker thread
     * is named after TAG.
     */
    public KSPProfileProcessor() {
        super(KSPProfileProcessor.TAG);
    }

    /**
     * Lets a caller or subclass choose its own worker-thread name.
     */
    public KSPProfileProcessor(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Actions are matched case-insensitively and in order. An action that matches no branch
        // does nothing.
        final String action = intent.getAction();
        if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_PROCESS_GET_PROPERTIES)) {
            // The service is held in a local because, inside the anonymous listeners below, this
            // refers to the listener and not to the service.
            final Context processor = this;
            // The uid extra is parsed into a UUID and turned back into a string when used. What is
            // passed on is therefore UUID's lowercase canonical form, so an uppercase uid extra
            // comes out lowercase.
            UUID uuid = UUID.fromString(intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID));
            try {
                KSPProfileWebService.syncGetAllProperties(this
                        , new KSPProfileWebService.GetPropertyListener() {
                    @Override
                    public void onWebActionSuccess(List<ApiProperty> apiPropertyList) {
                        KSPProfileDatabase database;
                        database = new KSPProfileDatabase(processor
                                , com.pelratro.basesdk.entities.DatabaseMode.Writable);
                        // Each property is added or updated by its id. propertyExist picks between
                        // addProperties and updateProperties, so a property stored by an earlier
                        // fetch goes through updateProperties.
                        for (ApiProperty property : apiPropertyList) {
                            if (database.propertyExist(property.mId) == false) {
                                database.addProperties(property);
                            } else {
                                database.updateProperties(property);
                            }
                        }
                        // The database is closed before the broadcasts, so writes for the whole
                        // list are finished by the time receivers are told.
                        database.close();

                        KSPProfileUtilities.sendBroadcastApiPropertiesUpdated(processor);
                        // After the property list is stored, a get-all-user-properties broadcast
                        // goes out for the same uid. The get-all-user-properties branch below
                        // reads property ids from this table, so it only has work to do once this
                        // step has filled it.
                        KSPProfileUtilities.sendBroadcastGetAllUserProperties(processor
                                , uuid.toString());
                    }

                    // Failure and completion are not acted on here, so a failed fetch stores
                    // nothing and broadcasts nothing.
                    @Override
                    public void onWebActionFailed(WebException exception) {

                    }

                    @Override
                    public void onWebActionComplete() {

                    }
                });
            } catch (Exception | WebException ex) {
            }
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_PROCESS_GET_USER_PROPERTIES)) {
            final Context processor = this;
            final UUID uuid = UUID.fromString(intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID));
            // Both extras must be UUID strings. The single user property the server returns is
            // added or updated by its own mId, not by the requested property uid.
            UUID propertyId = UUID.fromString(intent.getStringExtra(KSPProfileUtilities.EXTRAS_PROPERTY_UID));
            try {
                KSPProfileWebService.syncGetUserProperty(this
                        , uuid.toString()
                        , propertyId.toString()
                        , new KSPProfileWebService.GetUserPropertyListener() {
                    @Override
                    public void onWebActionSuccess(ApiUserProperty apiUserProperty) {
                        KSPProfileDatabase database;
                        database = new KSPProfileDatabase(processor
                                , com.pelratro.basesdk.entities.DatabaseMode.Writable);
                        if (database.userPropertyExist(apiUserProperty.mId) == false) {
                            database.addUserProperties(apiUserProperty);
                        } else {
                            database.updateUserProperties(apiUserProperty);
                        }
                        database.close();

                        // Only a broadcast that user properties changed is sent, with no uid
                        // attached.
                        KSPProfileUtilities.sendBroadcastApiUserPropertiesUpdated(processor);
                    }

                    @Override
                    public void onWebActionFailed(WebException exception) {

                    }

                    @Override
                    public void onWebActionComplete() {

                    }
                });
            } catch (Exception | WebException ex) {
            }
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_PROCESS_GET_ALL_USER_PROPERTIES)) {
            final Context processor = this;
            UUID uuid = UUID.fromString(intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID));
            // The locally stored property uids are read through a read-only connection, which is
            // closed before any web call. Each success callback opens its own writable connection.
            KSPProfileDatabase database = new KSPProfileDatabase(processor
                    , com.pelratro.basesdk.entities.DatabaseMode.ReadOnly);
            List<String> propertyIds = database.getPropertyUids();
            database.close();

            // When no property ids are stored (null or an empty list), no requests are made.
            if (propertyIds != null
                    && propertyIds.size() != 0) {
                // One request is made per stored property uid, and each callback adds or updates
                // its row and broadcasts on its own. With three properties, up to three update
                // broadcasts can be sent. An exception for one uid is caught inside the loop, so
                // the remaining uids are still requested.
                for (final String propertyId : propertyIds) {
                    try {
                        KSPProfileWebService.syncGetUserProperty(this
                                , uuid.toString()
                                , propertyId
                                , new KSPProfileWebService.GetUserPropertyListener() {
                            @Override
                            public void onWebActionSuccess(ApiUserProperty apiUserProperty) {
                                KSPProfileDatabase database;
                                database = new KSPProfileDatabase(processor
                                        , com.pelratro.basesdk.entities.DatabaseMode.Writable);
                                if (database.userPropertyExist(apiUserProperty.mId) == false) {
                                    database.addUserProperties(apiUserProperty);
                                } else {
                                    database.updateUserProperties(apiUserProperty);
                                }
                                database.close();

                                KSPProfileUtilities.sendBroadcastApiUserPropertiesUpdated(processor);
                            }

                            @Override
                            public void onWebActionFailed(WebException exception) {

                            }

                            @Override
                            public void onWebActionComplete() {

                            }
                        });
                    } catch (Exception | WebException ex) {
                    }
                }
            }
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_PROCESS_UPDATE_USER_PROPERTIES)) {
            final Context processor = this;
            final UUID uuid = UUID.fromString(intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID));
            UUID propertyId = UUID.fromString(intent.getStringExtra(KSPProfileUtilities.EXTRAS_PROPERTY_UID));
            // The value is sent as the raw string extra. What gets stored is the user property the
            // server returns, not this value.
            String value = intent.getStringExtra(KSPProfileUtilities.EXTRAS_USER_PROPERTY_VALUE);
            try {
                KSPProfileWebService.syncUpdateUserProperty(this
                        , uuid.toString()
                        , propertyId.toString()
                        , value
                        , new KSPProfileWebService.UpdateUserPropertyListener() {
                    @Override
                    public void onWebActionSuccess(ApiUserProperty apiUserProperty) {
                        KSPProfileDatabase database;
                        database = new KSPProfileDatabase(processor
                                , com.pelratro.basesdk.entities.DatabaseMode.Writable);
                        if (database.userPropertyExist(apiUserProperty.mId) == false) {
                            database.addUserProperties(apiUserProperty);
                        } else {
                            database.updateUserProperties(apiUserProperty);
                        }
                        database.close();

                        KSPProfileUtilities.sendBroadcastApiUserPropertiesUpdated(processor);
                    }

                    @Override
                    public void onWebActionFailed(WebException exception) {

                    }

                    @Override
                    public void onWebActionComplete() {

                    }
                });
            } catch (Exception | WebException ex) {
            }
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_PROCESS_SYNC_USER_PROFILE)) {
            final Context processor = this;
            final UUID uuid = UUID.fromString(intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID));
            try {
                KSPProfileWebService.syncGetProfile(this
                        , uuid.toString()
                        , new KSPProfileWebService.GetProfileListener() {
                    @Override
                    public void onWebActionSuccess(ApiUser user) {
                        KSPProfileDatabase database;
                        database = new KSPProfileDatabase(processor
                                , com.pelratro.basesdk.entities.DatabaseMode.Writable);
                        if (database.userExist(user.mId.toString())) {
                            database.updateUserExcludingPhoto(user);
                        } else {
                            database.addUserExcludingPhoto(user);
                        }
                        database.close();

                        // Listeners are told as soon as the profile fields are stored, before the
                        // photo arrives. A second broadcast follows only if the photo fetch
                        // succeeds.
                        KSPProfileUtilities.sendBroadcastUserProfileUpdated(processor
                                , uuid.toString());
                        try {
                            // The photo request sits inside the profile success callback, so it
                            // runs only after the user row has been written. Its exceptions are
                            // caught here and leave the stored profile untouched.
                            KSPProfileWebServiceCall.syncGetUserProfileImage(uuid.toString()
                                    , new KSPProfileWebServiceCall.InnerGetUserProfileImageListener() {
                                        @Override
                                        public void onWebActionSuccess(byte[] photo) {
                                            KSPProfileDatabase database = new KSPProfileDatabase(processor
                                                    , com.pelratro.basesdk.entities.DatabaseMode.Writable);
                                            // updateUserPhoto writes only the photo bytes for the
                                            // requested uid onto the row stored above.
                                            database.updateUserPhoto(uuid.toString(), photo);
                                            database.close();

                                            KSPProfileUtilities.sendBroadcastUserProfileUpdated(processor
                                                    , uuid.toString());
                                        }

                                        @Override
                                        public void onWebActionFailed(WebException e) {

                                        }

                                        @Override
                                        public void onWebActionComplete() {

                                        }
                                    });
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onWebActionFailed(WebException exception) {

                    }

                    @Override
                    public void onWebActionComplete() {

                    }
                });
            } catch (Exception | WebException e) {
            }
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_PROCESS_SYNC_USER_SETTING)) {
            final Context processor = this;
            final UUID uuid = UUID.fromString(intent.getStringExtra(KSPBaseUtilities.EXTRA_USER_UID));
            // The sync time is taken before the request is made, so the cutoff stored on success
            // is no later than the moment this request began.
            final long syncTimeStamp = (Calendar.getInstance()).getTimeInMillis();
            long lastSyncTimeStamp = KSPProfileSettings.getUserSettingLastSyncTimeStamp(this);
            String timeStampStr = KSPBaseUtilities.getServerDateFormatFromLong(lastSyncTimeStamp);
            // A stored last-sync value of 0 makes syncAll true. After a successful sync the stored
            // value is non-zero, so later calls pass false along with that time formatted as a
            // server date string.
            boolean syncAll = lastSyncTimeStamp == 0;
            try {
                KSPProfileWebService.syncGetUserSettingUpdates(this
                        , timeStampStr
                        , syncAll
                        , uuid
                        , new KSPProfileWebService.GetUserSettingUpdatesListener() {
                    @Override
                    public void onWebActionSuccess(List<ApiUserSetting> apiUserSettings) {
                        boolean enable = false;
                        for (ApiUserSetting userSetting : apiUserSettings) {
                            // A value of "1", in any letter case, means enabled, and any other
                            // string, such as "0", means disabled. Setting types other than the
                            // three handled below are skipped.
                            enable = userSetting.mValue.equalsIgnoreCase("1");
                            if (userSetting.mType == UserSettingType.KspNotificationPushEnabled.mCode) {
                                KSPBaseUtilities.sendBroadcastUserSettingKspNotificationPushEnableChanged(processor
                                        , enable
                                        , false);
                            } else if (userSetting.mType == UserSettingType.PaymentProcessedPushEnabled.mCode) {
                                KSPBaseUtilities.sendBroadcastUserSettingPaymentPushEnableChanged(processor
                                        , enable
                                        , false);
                            } else if (userSetting.mType == UserSettingType.PaymentProcessedEmailEnabled.mCode) {
                                KSPBaseUtilities.sendBroadcastUserSettingPaymentEmailEnableChanged(processor
                                        , enable
                                        , false);
                            }
                        }
                        // The timestamp advances only on success, so after a failed sync the next
                        // request uses the same cutoff again.
                        KSPProfileSettings.setUserSettingLastSyncTimeStamp(processor
                                , syncTimeStamp);
                    }

                    @Override
                    public void onWebActionFailed(WebException exception) {

                    }

                    @Override
                    public void onWebActionComplete() {

                    }
                });
            } catch (Exception | WebException ex) {
            }
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_PROCESS_UPDATE_USER_SETTING)) {
            final Context processor = this;
            // Without a type extra the code is None, which matches no branch, so neither success
            // nor failure broadcasts anything. A missing value defaults to true.
            final int settingType = intent.getIntExtra(KSPBaseUtilities.EXTRA_USER_SETTING_TYPE, UserSettingType.None.mCode);
            final boolean settingValue = intent.getBooleanExtra(KSPBaseUtilities.EXTRA_USER_SETTING_VALUE, true);
            // The boolean is sent as a string: true becomes "1" and false becomes "0", the same
            // encoding the sync branch above reads back.
            int value = settingValue ? 1 : 0;
            ApiUserSetting userSetting = new ApiUserSetting(settingType, value+"");

            try {
                KSPProfileWebService.syncUpdateUserSetting(this
                        , userSetting
                        , KSPBaseSettings.getUserUid(this)
                        , new KSPProfileWebService.UpdateUserSettingListener() {
                    @Override
                    public void onWebActionSuccess(String data) {
                        // On success the requested value is broadcast for the matching setting
                        // type, using the same broadcasts the settings sync sends.
                        if (settingType == UserSettingType.KspNotificationPushEnabled.mCode) {
                            KSPBaseUtilities.sendBroadcastUserSettingKspNotificationPushEnableChanged(processor
                                    , settingValue
                                    , false);
                        } else if (settingType == UserSettingType.PaymentProcessedPushEnabled.mCode) {
                            KSPBaseUtilities.sendBroadcastUserSettingPaymentPushEnableChanged(processor
                                    , settingValue
                                    , false);
                        } else if (settingType == UserSettingType.PaymentProcessedEmailEnabled.mCode) {
                            KSPBaseUtilities.sendBroadcastUserSettingPaymentEmailEnableChanged(processor
                                    , settingValue
                                    , false);
                        }
                    }

                    @Override
                    public void onWebActionFailed(WebException exception) {
                        // A web failure broadcasts the inverse of the requested value through the
                        // helper below.
                        sendUserSettingUpdateFailed(processor, settingType, settingValue);
                    }

                    @Override
                    public void onWebActionComplete() {

                    }
                });
            } catch (Exception | WebException ex) {
                // A thrown exception is reported in the same way as a web failure.
                sendUserSettingUpdateFailed(this, settingType, settingValue);
            }
        } else if (action.equalsIgnoreCase(KSPProfileUtilities.ACTION_PROCESS_EXTEND_LOGIN)) {
            final Context processor = this;
            // Both a stored user uid and a stored authentication id are required. If either is
            // missing, the branch does nothing.
            if (KSPBaseSettings.getUserUid(this) != null
                    && KSPBaseSettings.getAuthenticationId(this) != null) {
                // For example, if the last extension was at 1,000,000 ms, the next one is allowed
                // once the clock passes 87,400,000 ms. A stored value of 0 passes the check at
                // once.
                long prevLoginExtensionTS = KSPProfileSettings.getLoginExtensionTimeStamp(this);
                // extend the login at most once every 24 hours
                if (prevLoginExtensionTS + 86400000L < System.currentTimeMillis()) {
                    String uuid = KSPBaseSettings.getUserUid(this);
                    String authenId = KSPBaseSettings.getAuthenticationId(this);
                    // A default-constructed model is sent, with the uid and authentication id
                    // passed as separate arguments.
                    ApiExtendUserAuthentication model = new ApiExtendUserAuthentication();
                    try {
                        KSPProfileWebService.syncExtendLogin(this
                                , model
                                , uuid
                                , authenId
                                , new KSPProfileWebService.ExtendLoginListener() {
                            @Override
                            public void onWebActionSuccess(ApiUserAuthentication data) {
                                // The timestamp is recorded only on success, so a failed extension
                                // can be tried again on the very next extend-login intent instead
                                // of waiting 24 hours.
                                KSPProfileSettings.setLoginExtensionTimeStamp(processor
                                        , System.currentTimeMillis());
                            }

                            @Override
                            public void onWebActionFailed(WebException exception) {

                            }

                            @Override
                            public void onWebActionComplete() {

                            }
                        });
                    } catch (Exception | WebException ex) {

                    }
                }
            }
        }
    }

    // Reports the failed update together with the previous (inverted) value
    private static void sendUserSettingUpdateFailed(Context context
                                                   , int settingType
                                                   , boolean value) {
        // For example, a failed attempt to set PaymentProcessedPushEnabled to true broadcasts
        // false together with the type code. The KSP notification type has its own failure
        // broadcast without the type code. Any other type, including None, broadcasts nothing.
        if (settingType == UserSettingType.KspNotificationPushEnabled.mCode) {
            KSPBaseUtilities.sendBroadcastUserSettingUpdateKspNotificationPushEnableFailed(context
                    , value == false);
        } else if (settingType == UserSettingType.PaymentProcessedPushEnabled.mCode) {
            KSPBaseUtilities.sendBroadcastUserSettingUpdatePaymentPushOrEmailEnableFailed(context
                    , settingType
                    , value == false);
        } else if (settingType == UserSettingType.PaymentProcessedEmailEnabled.mCode) {
            KSPBaseUtilities.sendBroadcastUserSettingUpdatePaymentPushOrEmailEnableFailed(context
                    , settingType
                    , value == false);
        }
    }
}
