/*
 * Holds the notification SDK's shared constants and static helpers. init() builds every action and
 * extra name by prefixing the client package, checks that the base SDK is ready, and registers the
 * push-enable preference listener. It must run before any helper that reads those names, because
 * they stay null until then. The broadcast and wakeful-service helpers send package-scoped intents
 * to the SDK's receivers and processor. The purge alarm is kept on the earliest known expiry.
 * Notices post status-bar notifications and fold them into one consolidated entry once a shared
 * counter reaches THRESHOLD_NOTIFICATION_COUNT.
 */
package com.pelratro.kspnotificationsdk.utilities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.basesdk.entities.SPLData;
import com.pelratro.basesdk.services.KSPManager;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.kspnotificationsdk.R;
import com.pelratro.kspnotificationsdk.entities.KSPNotification;
import com.pelratro.kspnotificationsdk.services.KSPNotificationManager;
import com.pelratro.kspnotificationsdk.services.KSPNotificationProcessor;
import com.pelratro.kspnotificationsdk.services.KSPNotificationPurgeManager;
import com.pelratro.kspnotificationsdk.storage.KSPNotificationDatabase;
import com.pelratro.kspnotificationsdk.storage.KSPNotificationSettings;

import java.util.UUID;

public class KSPNotificationUtilities {	
	public static final long ORIGINAL_TIMESTAMP = 0;
	public static final String VERSION_NAME = "2.0.1.00000";
	
	public static final int MAX_COUNT = 999;
	/**
	 * Each FINAL_ constant is only a suffix. init() prepends CLIENT_PACKAGE_NAME and stores the
	 * result in the matching non-final field, so the app-specific names are fixed at runtime. For
	 * example, a client package "com.example.app" gives "com.example.app.ACTION_SET_PURGE_ALARM".
	 */
	public static final String FINAL_ACTION_SET_PURGE_ALARM = ".ACTION_SET_PURGE_ALARM";
	public static final String FINAL_ACTION_PURGE_EXPIRED_KSP_NOTIFICATION = ".ACTION_PURGE_EXPIRED_KSP_NOTIFICATION";
	/**
	 * This and every other non-final action or extra name is null until init() assigns it. An
	 * intent built earlier therefore carries a null action or key.
	 */
	public static String ACTION_SET_PURGE_ALARM;
	public static String ACTION_PURGE_EXPIRED_KSP_NOTIFICATION;
	
	/**
	 * Copied from KSPBaseUtilities.CLIENT_PACKAGE at the top of init(), before any initialization
	 * check runs.
	 */
	public static String CLIENT_PACKAGE_NAME;
	
	public static final String FINAL_EXTRAS_NEXT_EXPIRED_KSP_NOTIFICATION_UID = ".EXTRAS_NEXT_EXPIRED_KSP_NOTIFICATION_UID";
	public static String EXTRAS_NEXT_EXPIRED_KSP_NOTIFICATION_UID;
	
	public static final String FINAL_ACTION_UPDATE_SYNC_KSP_NOTIFICATION_TIMESTAMP = ".ACTION_UPDATE_SYNC_KSP_NOTIFICATION_TIMESTAMP";
	public static String ACTION_UPDATE_SYNC_KSP_NOTIFICATION_TIMESTAMP;
	
	public static final String FINAL_ACTION_SYNC_KSP_NOTIFICATION = ".ACTION_SYNC_KSP_NOTIFICATION";
	public static String ACTION_SYNC_KSP_NOTIFICATION;
	
	public static final String FINAL_ACTION_SYNC_KSP_NOTIFICATION_CONTINUED = ".ACTION_SYNC_KSP_NOTIFICATION_CONTINUED";
	public static String ACTION_SYNC_KSP_NOTIFICATION_CONTINUED;
	
	/**
	 * The suffix starts with ".UPDATE_" rather than ".ACTION_", so receivers must match this exact
	 * string.
	 */
	public static final String FINAL_ACTION_UPDATE_UNREAD_KSP_NOTIFICATION_LOCATION_COUNTER = ".UPDATE_UNREAD_KSP_NOTIFICATION_LOCATION_COUNTER";
	public static String ACTION_UPDATE_UNREAD_KSP_NOTIFICATION_LOCATION_COUNTER;
	
	public static final String FINAL_EXTRAS_UNREAD_COUNT = ".EXTRAS_UNREAD_COUNT";
	public static String EXTRAS_UNREAD_COUNT;
	
	public static final String FINAL_EXTRAS_LOCATION_UID = ".EXTRAS_LOCATION_UID";
	public static String EXTRAS_LOCATION_UID;
	
	
	public static final String FINAL_ACTION_UPDATE_UNREAD_KSP_NOTIFICATION_COUNTER = ".UPDATE_UNREAD_KSP_NOTIFICATION_COUNTER";
	public static String ACTION_UPDATE_UNREAD_KSP_NOTIFICATION_COUNTER;
	
	public static final String FINAL_EXTRA_KSP_NOTIFICATION_UID = ".EXTRA_KSP_NOTIFICATION_UID";
	public static String EXTRA_KSP_NOTIFICATION_UID;
	
	public static final String FINAL_EXTRA_KSP_NOTIFICATION_LONG_ID = ".EXTRA_KSP_NOTIFICATION_LONG_ID";
	public static String EXTRA_KSP_NOTIFICATION_LONG_ID;
	
	public static final String FINAL_EXTRA_KSP_NOTIFICATION_SOUND = ".EXTRA_KSP_NOTIFICATION_SOUND";
	public static String EXTRA_KSP_NOTIFICATION_SOUND;
	
	public static final String FINAL_EXTRA_LAST_TIMESTAMP = ".EXTRA_LAST_TIMESTAMP";
	public static String EXTRA_LAST_TIMESTAMP;
	
	public static final String FINAL_EXTRA_TIMESTAMP_TIMEZONE = ".EXTRA_TIMESTAMP_TIMEZONE";
	public static String EXTRA_TIMESTAMP_TIMEZONE;
	
	public static final String FINAL_ACTION_GET_KSP_NOTIFICATION = ".GET_KSP_NOTIFICATION";
	public static String ACTION_GET_KSP_NOTIFICATION;
	
	public static final String FINAL_KSP_NOTIFICATION_RECEIVED_SUCCESS = ".KSP_NOTIFICATION_RECEIVED_SUCCESS";
	public static String KSP_NOTIFICATION_RECEIVED_SUCCESS;
	
	public static final String FINAL_NOTIFY_KSP_NOTIFICATIONS_UPDATED = ".NOTIFY_KSP_NOTIFICATIONS_UPDATED";
	public static String NOTIFY_KSP_NOTIFICATIONS_UPDATED;
	
	public static final String FINAL_ACTION_SHOW_KSP_NOTIFICATION = ".ACTION_SHOW_KSP_NOTIFICATION";
	public static String ACTION_SHOW_KSP_NOTIFICATION;
	
	public static final String FINAL_ACTION_GENERATE_KSP_NOTIFICATION_NOTICE = ".ACTION_GENERATE_KSP_NOTIFICATION_NOTICE";
	public static String ACTION_GENERATE_KSP_NOTIFICATION_NOTICE;
	
	public static final String FINAL_ACTION_SHOW_ALL_KSP_NOTIFICATION = ".ACTION_SHOW_ALL_KSP_NOTIFICATION";
	public static String ACTION_SHOW_ALL_KSP_NOTIFICATION;
	
	public static final String FINAL_EXTRA_KSP_NOTIFICATION_NOTICE_ID = ".EXTRA_KSP_NOTIFICATION_NOTICE_ID";
	public static String EXTRA_KSP_NOTIFICATION_NOTICE_ID;
	
	/**
	 * Used by generateKSPNotificationNotice. When the stored notice count, after it is
	 * incremented, is 1 to 3, each notice is posted on its own. At exactly 4, all are cancelled
	 * and replaced by one consolidated notice. Above 4, the consolidated notice is updated in
	 * place.
	 */
	public final static int THRESHOLD_NOTIFICATION_COUNT=4;
	
	public static final String FINAL_NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATED = ".NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATED";
	public static String NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATED;
	
	
	public static final String FINAL_EXTRA_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_VALUE = ".EXTRA_EXTRA_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_VALUE";
	public static String EXTRA_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_VALUE;
	
	public static final String FINAL_ACTION_PROCESS_GET_KSP_NOTIFICATION = ".ACTION_PROCESS_GET_KSP_NOTIFICATION";
	public static String ACTION_PROCESS_GET_KSP_NOTIFICATION;
	
	public static final String FINAL_ACTION_PROCESS_SYNC_KSP_NOTIFICATION = ".ACTION_PROCESS_SYNC_KSP_NOTIFICATION";
	public static String ACTION_PROCESS_SYNC_KSP_NOTIFICATION;
	
	/**
	 * The mutable defaults defaultPushEnabled and defaultImageRatio start at these same literal
	 * values but do not read these constants.
	 */
	public static final boolean FINAL_DEFAULT_VALUE_KSP_NOTIFICATION_PUSH_FEATURE_ENABLED = true;
	public static final double FINAL_DEFAULT_IMAGE_SIZE_RATIO = 1.6;
	
	
	/**
	 * Must be called once, after KSPBaseUtilities and KSPManager are initialized. Otherwise it
	 * throws RuntimeException after the name fields have already been assigned.
	 */
	public static void init(){
		CLIENT_PACKAGE_NAME = KSPBaseUtilities.CLIENT_PACKAGE;
		ACTION_SET_PURGE_ALARM = 						CLIENT_PACKAGE_NAME + FINAL_ACTION_SET_PURGE_ALARM;
		ACTION_PURGE_EXPIRED_KSP_NOTIFICATION = 		CLIENT_PACKAGE_NAME + FINAL_ACTION_PURGE_EXPIRED_KSP_NOTIFICATION;
		EXTRAS_NEXT_EXPIRED_KSP_NOTIFICATION_UID = 		CLIENT_PACKAGE_NAME + FINAL_EXTRAS_NEXT_EXPIRED_KSP_NOTIFICATION_UID;
		ACTION_UPDATE_SYNC_KSP_NOTIFICATION_TIMESTAMP = CLIENT_PACKAGE_NAME + FINAL_ACTION_UPDATE_SYNC_KSP_NOTIFICATION_TIMESTAMP;
		ACTION_GENERATE_KSP_NOTIFICATION_NOTICE = 		CLIENT_PACKAGE_NAME + FINAL_ACTION_GENERATE_KSP_NOTIFICATION_NOTICE;
		ACTION_SYNC_KSP_NOTIFICATION = 					CLIENT_PACKAGE_NAME + FINAL_ACTION_SYNC_KSP_NOTIFICATION;
		ACTION_SYNC_KSP_NOTIFICATION_CONTINUED = 		CLIENT_PACKAGE_NAME + FINAL_ACTION_SYNC_KSP_NOTIFICATION_CONTINUED;
		ACTION_UPDATE_UNREAD_KSP_NOTIFICATION_LOCATION_COUNTER = CLIENT_PACKAGE_NAME + FINAL_ACTION_UPDATE_UNREAD_KSP_NOTIFICATION_LOCATION_COUNTER;
		ACTION_UPDATE_UNREAD_KSP_NOTIFICATION_COUNTER = CLIENT_PACKAGE_NAME + FINAL_ACTION_UPDATE_UNREAD_KSP_NOTIFICATION_COUNTER;
		EXTRAS_UNREAD_COUNT = 							CLIENT_PACKAGE_NAME + FINAL_EXTRAS_UNREAD_COUNT;
		EXTRAS_LOCATION_UID = 							CLIENT_PACKAGE_NAME + FINAL_EXTRAS_LOCATION_UID;
		ACTION_GET_KSP_NOTIFICATION = 					CLIENT_PACKAGE_NAME + FINAL_ACTION_GET_KSP_NOTIFICATION;
		KSP_NOTIFICATION_RECEIVED_SUCCESS = 			CLIENT_PACKAGE_NAME + FINAL_KSP_NOTIFICATION_RECEIVED_SUCCESS;
		NOTIFY_KSP_NOTIFICATIONS_UPDATED = 				CLIENT_PACKAGE_NAME + FINAL_NOTIFY_KSP_NOTIFICATIONS_UPDATED;
		EXTRA_KSP_NOTIFICATION_UID = 					CLIENT_PACKAGE_NAME + FINAL_EXTRA_KSP_NOTIFICATION_UID;
		EXTRA_KSP_NOTIFICATION_LONG_ID = 				CLIENT_PACKAGE_NAME + FINAL_EXTRA_KSP_NOTIFICATION_LONG_ID;
		EXTRA_KSP_NOTIFICATION_SOUND = 					CLIENT_PACKAGE_NAME + FINAL_EXTRA_KSP_NOTIFICATION_SOUND;
		EXTRA_LAST_TIMESTAMP = 							CLIENT_PACKAGE_NAME + FINAL_EXTRA_LAST_TIMESTAMP;
		EXTRA_TIMESTAMP_TIMEZONE = 						CLIENT_PACKAGE_NAME + FINAL_EXTRA_TIMESTAMP_TIMEZONE;
		ACTION_SHOW_KSP_NOTIFICATION = 					CLIENT_PACKAGE_NAME + FINAL_ACTION_SHOW_KSP_NOTIFICATION;
		ACTION_SHOW_ALL_KSP_NOTIFICATION = 				CLIENT_PACKAGE_NAME + FINAL_ACTION_SHOW_ALL_KSP_NOTIFICATION;
		EXTRA_KSP_NOTIFICATION_NOTICE_ID = 				CLIENT_PACKAGE_NAME + FINAL_EXTRA_KSP_NOTIFICATION_NOTICE_ID;
		NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATED = CLIENT_PACKAGE_NAME + FINAL_NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATED;
		EXTRA_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_VALUE = CLIENT_PACKAGE_NAME + FINAL_EXTRA_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_VALUE;
		ACTION_PROCESS_GET_KSP_NOTIFICATION = 			CLIENT_PACKAGE_NAME + FINAL_ACTION_PROCESS_GET_KSP_NOTIFICATION;
		ACTION_PROCESS_SYNC_KSP_NOTIFICATION = 			CLIENT_PACKAGE_NAME + FINAL_ACTION_PROCESS_SYNC_KSP_NOTIFICATION;
		
		// Settings initialization runs before the two readiness checks, so it happens even when
		// init() then throws.
		KSPNotificationSettings.init();
		
		if(!KSPBaseUtilities.isInitialized())throw new RuntimeException("KSPBaseUtilities must be initialized before calling KSPNotificationUtilities.init().");
		if(!KSPManager.isInitialized())throw new RuntimeException("KSPManager must be initialized before calling KSPNotificationUtilities.init().");
		
		// Registration happens only after both checks pass. It reads defaultPushEnabled now, so
		// changing the default later does not affect this listener.
		registerOnSharedPreferenceChangeListenerForKSPNotificationPushEnable(KSPManager.getInstanceForApplication(KSPBaseUtilities.mContext));
	}
	
	/**
	 * Opens a read-only database for each call and closes it before returning the count. Callers
	 * pay one open and close each time.
	 */
	public static int getUnreadKSPNotificationCount(Context context){
		int unreadCount = 0;
		KSPNotificationDatabase db = new KSPNotificationDatabase(context, DatabaseMode.ReadOnly);
		unreadCount= db.getUnreadKSPNotificationCount();
		db.close();
		return unreadCount;
	}
	
	/**
	 * setPackage limits delivery to receivers inside the calling app, so other apps listening for
	 * the same action string do not receive it.
	 */
	public static void sendBroadcastNotifyKSPNotificationsUpdated(Context context) {
		Intent intent = new Intent(NOTIFY_KSP_NOTIFICATIONS_UPDATED);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);	
	}
	
	/**
	 * Sends nothing when userUid is null or empty. Both IDs are converted with UUID.fromString,
	 * which throws if either string is not a valid UUID. The sound string is passed through
	 * unchanged and may be null.
	 */
	public static void sendBroadcastGetKSPNotification(Context context, String userUid, String kspNotificationUid, String kspNotificationSound) {
		if(userUid != null && !userUid.isEmpty()){
			Intent intent = new Intent(ACTION_GET_KSP_NOTIFICATION);
			intent.setPackage(context.getPackageName());
			// The IDs travel as Serializable UUID extras, not strings, so receivers must read them
			// with getSerializableExtra.
			intent.putExtra(EXTRA_KSP_NOTIFICATION_UID, UUID.fromString(kspNotificationUid));
			intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, UUID.fromString(userUid));
			intent.putExtra(EXTRA_KSP_NOTIFICATION_SOUND, kspNotificationSound);
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Same guard and UUID conversion as sendBroadcastGetKSPNotification, but it carries only the
	 * user ID.
	 */
	public static void sendBroadcastSyncKSPNotificationIntent(Context context, String userUid) {
		if(userUid != null && !userUid.isEmpty()){
			Intent intent = new Intent(ACTION_SYNC_KSP_NOTIFICATION);
			intent.setPackage(context.getPackageName());
			
			intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, UUID.fromString(userUid));
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Identical to the sync broadcast except for the action, so receivers can tell a continued
	 * sync from a first one.
	 */
	public static void sendBroadcastSyncKSPNotificationContinuedIntent(Context context, String userUid) {
		if(userUid != null && !userUid.isEmpty()){
			Intent intent = new Intent(ACTION_SYNC_KSP_NOTIFICATION_CONTINUED);
			intent.setPackage(context.getPackageName());
			intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, UUID.fromString(userUid));
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Broadcasts an intent to the KSPNotificationPurgeManager to tell it to purge expired KspNotification.
	 */
	public static void sendBroadcastPurgeExpiredKSPNotification(Context context) {			
		// Targets the purge manager class explicitly instead of using an action string, so this
		// works even before init() has built the names.
		context.sendBroadcast(new Intent(context, KSPNotificationPurgeManager.class));
	}
	
	/**
	 * Sends a broadcast carrying no extras. Any receiver for ACTION_SET_PURGE_ALARM must compute
	 * the time itself.
	 */
	public static void sendBroadcastUpdateAlarmManagerTime(Context context){
		Intent intent = new Intent(ACTION_SET_PURGE_ALARM);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * locationUid is stored as a plain String, unlike the UUID extras elsewhere, so receivers must
	 * read it with getStringExtra.
	 */
	public static void sendBroadcastUpdateUnreadKSPNotificationLocationIntent(Context context, String locationUid) {
		Intent intent = new Intent(ACTION_UPDATE_UNREAD_KSP_NOTIFICATION_LOCATION_COUNTER);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRAS_LOCATION_UID, locationUid);
		context.sendBroadcast(intent);	
	}
	
	/**
	 * The counter goes out as an int extra under EXTRAS_UNREAD_COUNT. It is not checked against
	 * MAX_COUNT here.
	 */
	public static void sendBroadcastUpdateUnreadIntent(Context context, int counter) {
		Intent intent = new Intent(ACTION_UPDATE_UNREAD_KSP_NOTIFICATION_COUNTER);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRAS_UNREAD_COUNT, counter);
		context.sendBroadcast(intent);
	}
	
	/**************************************** UI Methods ***************************************/
	
	public static void displayWarningDialog(Context context, int resourceConfirmation, int resourceTitle, int resourceMessage){

    	// Showing an AlertDialog needs a context that can host a window, such as an Activity. The
    	// three ints are string resource IDs.
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(resourceTitle)
        	.setMessage(resourceMessage);
    	
		// The empty listener still lets the button close the dialog, because AlertDialog dismisses
		// on a button press by default.
		builder.setPositiveButton(resourceConfirmation, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   //Finish
	           }
	       });

    	AlertDialog alert = builder.create();
    	// Only a touch outside the dialog is blocked from dismissing it. setCancelable is not
    	// changed, so the back key can still close it.
    	alert.setCanceledOnTouchOutside(false);
    	alert.show();
    }
	
	/**********************************************************************************************/
	
	public static void clearKSPNotificationsDatabase(Context context){
		// Deletes the database by its file name. Context.deleteDatabase returns false and does
		// nothing if no database of that name exists.
		context.deleteDatabase("KspNotifications");
	}
	
	/**
	 * Preferences are cleared first, then the database file, and neither step depends on the
	 * other. The purge alarm and posted notices are left untouched.
	 */
	public static void clearGeneralData(Context context){
		//Clear shared preferences
		KSPNotificationSettings.clearGeneralData(context);
		
		//Clear database
		clearKSPNotificationsDatabase(context);
	}
	
	/**
	 * Shared by two setter and getter pairs. setDefaultValueKspNotificationPushFeatureEnabled and
	 * setDefaultValueKspNotificationPushEnabled both write this one flag, so the last call wins.
	 */
	private static boolean defaultPushEnabled = true;
	public static void setDefaultValueKspNotificationPushFeatureEnabled(boolean enabled){
		defaultPushEnabled = enabled;
	}
	
	public static boolean getDefaultValueKspNotificationPushFeatureEnabled(){
		return defaultPushEnabled;
	}
	
	/**
	 * Stored and returned only. Nothing in this class reads it.
	 */
	private static double defaultImageRatio = 1.6;
	public static void setDefaultValueImageRatio(double imageRatio){
		defaultImageRatio = imageRatio;
	}
	
	public static double getDefaultValueImageRatio(){
		return defaultImageRatio;
	}
	
	/**
	 * Builds two prebuilt intents that differ only in their boolean extra, true and false, both
	 * marked as broadcast intents. It hands them to KSPManager with the preference file, the
	 * notice-flag key and the current default. These intents have no package set.
	 */
	public static void registerOnSharedPreferenceChangeListenerForKSPNotificationPushEnable(KSPManager kspManager){
    	boolean defaultValue = getDefaultValueKspNotificationPushEnabled();
    	
    	kspManager.addSharedPreferenceChangeListener(new SPLData(
    			KSPNotificationSettings.KSP_NOTIFICATION_GENERAL_SETTINGS,
    			KSPNotificationSettings.KSP_NOTIFICATION_NOTICE_FLAG,
    			KSPNotificationUtilities.getIntentForBroadcastingKspNotificationPushEnableChanged(true),
    			KSPManager.IntentType.broadcastIntent,
    			KSPNotificationUtilities.getIntentForBroadcastingKspNotificationPushEnableChanged(false),
    			KSPManager.IntentType.broadcastIntent,
    			defaultValue));
	}
	
	public static boolean getDefaultValueKspNotificationPushEnabled(){
    	return defaultPushEnabled;
	}
	
	public static void setDefaultValueKspNotificationPushEnabled(boolean kspNotificationPushEnabled){
		defaultPushEnabled = kspNotificationPushEnabled;
	}
	
	/**
	 * Returns a new intent each call, with the push-enable action and the given boolean as extra.
	 * It sets no package or component, and its action is null if init() has not run.
	 */
	public static Intent getIntentForBroadcastingKspNotificationPushEnableChanged(boolean extraValue){
    	Intent intent = new Intent();
    	intent.setAction(KSPNotificationUtilities.NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATED);
    	intent.putExtra(KSPNotificationUtilities.EXTRA_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_VALUE, extraValue);
		return intent;
	}
	
	/**
	 * Adds the caller's package to the shared intent so the broadcast stays inside the app.
	 */
	public static void sendBroadcastKspNotificationPushEnableChanged(Context context, boolean enabled){
		Intent intent = getIntentForBroadcastingKspNotificationPushEnableChanged(enabled);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Keeps one wake-up alarm on the earliest known expiry. It compares the stored expiry with the
	 * earliest one in the database and reschedules only when the new time is positive and either
	 * nothing is stored (0) or it is not later than the stored time.
	 */
	public static void updateAlarmManagerTime(Context context){
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// The value is 0 when no alarm is recorded. A negative stored value matches neither branch
		// below, so no alarm is set.
		long lastExpiredTime = KSPNotificationSettings.getNextKSPNotificationExpiredTime(context);
		
		KSPNotificationDatabase db = new KSPNotificationDatabase(context, DatabaseMode.ReadOnly);
		KSPNotification kspNotification = db.getNextExpiredKSPNotification();
		db.close();
		
		if(kspNotification != null){
			long expiredTime = kspNotification.getExpired().getTime();
			// For example, stored 10000 and next 8000 reschedules and stores 8000. Stored 10000
			// and next 12000 leaves both unchanged. Stored 0 and next 12000 schedules 12000. An
			// equal time also reschedules.
			if((lastExpiredTime > 0 && expiredTime > 0 && expiredTime <= lastExpiredTime) || (lastExpiredTime == 0 && expiredTime > 0)){
				KSPNotificationSettings.setNextKSPNotificationExpiredTime(context, expiredTime);
				
				Intent i = new Intent(context, KSPNotificationPurgeManager.class);
				// The fixed request code 5959 with FLAG_CANCEL_CURRENT replaces any earlier purge
				// PendingIntent, so at most one purge alarm is pending.
				PendingIntent pi = PendingIntent.getBroadcast(context, 5959, i, PendingIntent.FLAG_CANCEL_CURRENT);
				// RTC_WAKEUP takes wall-clock milliseconds, which matches Date.getTime(), and
				// wakes the device when it fires.
				alarmManager.set(AlarmManager.RTC_WAKEUP, expiredTime, pi);
			}
		}else{
			// With nothing left to expire, only the stored time is reset to 0. No AlarmManager
			// call is made here.
			KSPNotificationSettings.setNextKSPNotificationExpiredTime(context, 0);
		}
	}
	
	/**
	 * Cycles notice IDs through 0..MAX_ID in static memory. Starting from 0, calls return 1, 2, 3,
	 * 4, 0, 1 and so on, so at most five distinct IDs exist. The counter restarts at 0 with each
	 * new process.
	 */
	public static class NoticeIdGenerator {
		private static int currentNoticeId = 0;
		public final static int MAX_ID=4;
		
		public static int getId(){
			
			// Wraps after MAX_ID rather than growing, so an ID, and its PendingIntent request
			// code, is reused on every sixth call.
			if(currentNoticeId==MAX_ID){
				currentNoticeId=0;
			}else{
				currentNoticeId++;
			}
			
			return currentNoticeId;
			
		}
		
		/**
		 * After this, the next getId() returns 1, not 0.
		 */
		public static void clearId(){
			currentNoticeId = 0;
		}
	}
	
	public static class Notices {
		/**
		 * Tag of the consolidated notice, always posted with ID 0, so each update replaces the
		 * single entry.
		 */
		public static final String ALL_KSP_NOTIFICATION_NOTICE= "Consolidated KSPNotification Notice";
		
		/**
		 * kspNotificationSound must be non-null, because it is compared directly. Only "default",
		 * in any case, adds the system notification sound. Nothing is posted when the foreground
		 * flag is set or push is disabled, and then the notice count is also left unchanged.
		 */
		public static void generateKSPNotificationNotice(Context appContext, KSPNotification notice, String kspNotificationSound){
			int contentImage = R.drawable.ic_launcher;
			
			if(KSPNotificationSettings.getKSPNotificationInForegroundFlag(appContext) == false && KSPNotificationSettings.getKSPNotificationPushFeatureEnabled(appContext)){			
			
				NotificationManager  mNotificationManager  = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext);
				
				mBuilder.setTicker(notice.getTitle());
				mBuilder.setContentTitle(notice.getTitle());
				mBuilder.setContentText(notice.getDescription());
				mBuilder.setSmallIcon(contentImage);
				mBuilder.setAutoCancel(true);
				
				//play specific sound or default sound
				if(kspNotificationSound.compareToIgnoreCase("default")==0){
					mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				}
				
				/*determine integer for request code*/
				int noticeId=KSPNotificationUtilities.NoticeIdGenerator.getId();
				
				// The notice ID was taken before the threshold check, so the generator advances
				// even when the consolidated branch is used.
				Intent showKSPNotificationIntent = new Intent(KSPNotificationUtilities.ACTION_SHOW_KSP_NOTIFICATION);
				showKSPNotificationIntent.setPackage(appContext.getPackageName());
				String uid = notice.getUid().toString();
				showKSPNotificationIntent.putExtra(KSPNotificationUtilities.EXTRA_KSP_NOTIFICATION_UID, uid);
				showKSPNotificationIntent.putExtra(KSPNotificationUtilities.EXTRA_KSP_NOTIFICATION_NOTICE_ID,noticeId);
				// The request code is the notice ID. Because extras are ignored when
				// PendingIntents are matched, FLAG_CANCEL_CURRENT replaces the PendingIntent of an
				// older notice that had the same ID.
				PendingIntent showKSPNotificationPendingIntent = PendingIntent.getBroadcast(appContext, noticeId, showKSPNotificationIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
				
				//increase the notice counter
				KSPNotificationSettings.increaseKSPNotificationNoticeCount(appContext);
				
				// if the notices are below the threshold, let Android handle the logic for the grouping of notifications
				if ( KSPNotificationSettings.getKSPNotificationNoticeCount(appContext)<THRESHOLD_NOTIFICATION_COUNT ){
					mBuilder.setContentIntent(showKSPNotificationPendingIntent);
					// Posted with the notification UID as tag and the cyclic ID.
					// clearKSPNotificationNotice can therefore find it by UID alone.
					mNotificationManager.notify(uid, noticeId, mBuilder.build());
					
					PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
					PowerManager.WakeLock wl= pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "KSP");
					// The timeout releases the lock after 15 seconds, since no release call is
					// made. The flags turn the screen on while it is held.
					wl.acquire(15000);
				}else{
					//reset the stack of notices
					if( KSPNotificationSettings.getKSPNotificationNoticeCount(appContext)==THRESHOLD_NOTIFICATION_COUNT ){
						// Runs only when the count first reaches the threshold. It removes the
						// individual notices, and any other notification the app has posted,
						// before the consolidated one appears.
						mNotificationManager.cancelAll();
					}
					
					// create a new notification to be used as the consolidated notification
					NotificationCompat.Builder mBuilderMAX = new NotificationCompat.Builder(appContext);
					// The title shows the running count. At 5 notices it reads "5 " plus the
					// localized phrase, and the text is the newest notice's title.
					mBuilderMAX.setContentTitle(KSPNotificationSettings.getKSPNotificationNoticeCount(appContext)+" "+appContext.getResources().getString(R.string.phrase_new_notifications));
					mBuilderMAX.setContentText(notice.getTitle());
					mBuilderMAX.setSmallIcon(contentImage);
					mBuilderMAX.setAutoCancel(true);
					
					//play specific sound or default sound
					if(kspNotificationSound.compareToIgnoreCase("default")==0){
						mBuilderMAX.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					}
					
					Intent showAllKSPNotificationIntent = new Intent(KSPNotificationUtilities.ACTION_SHOW_ALL_KSP_NOTIFICATION);
					showAllKSPNotificationIntent.setPackage(appContext.getPackageName());
					// Request code 0 with FLAG_ONE_SHOT. Unlike the single-notice intent, it
					// carries no UID, so the receiver shows all notices.
					PendingIntent showAllKSPNotificationPendingIntent = PendingIntent.getBroadcast(appContext, 0, showAllKSPNotificationIntent,PendingIntent.FLAG_ONE_SHOT);
					mBuilderMAX.setContentIntent(showAllKSPNotificationPendingIntent);
					// mId allows you to update the notification later on. (uses only 1 slot for the new notification)
					mNotificationManager.notify(ALL_KSP_NOTIFICATION_NOTICE, 0, mBuilderMAX.build());
					
					// Same 15-second self-releasing wake lock as the single-notice branch.
					PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
					PowerManager.WakeLock wl= pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "KSP");
					wl.acquire(15000);
				}
			}
		}
		
		//clear the notice from the status bar menu
		public static void clearKSPNotificationNotice(Context appContext,String noticeUid){
			// The ID used when a notice was posted is not stored, so every ID the generator can
			// return, 0 to MAX_ID, is cancelled under the UID tag. The notice count is not
			// decremented here.
			NotificationManager  mNotificationManager  = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels the notification posted with this tag under any notice id, such as the
			// consolidated notice under ALL_KSP_NOTIFICATION_NOTICE.
			for(int id=0; id<=NoticeIdGenerator.MAX_ID; id++){
				mNotificationManager.cancel(noticeUid, id);
			}
		}
		
		//clear all the notices from the status bar menu
		public static void clearAllKSPNotificationNotices(Context appContext){
			NotificationManager  mNotificationManager  = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();	
			// Resetting the count after cancelling makes the next notice start again as an
			// individual one at count 1. NoticeIdGenerator is not reset.
			KSPNotificationSettings.resetKSPNotificationNoticeCount(appContext);
		}
	}
	
	/**
	 * Builds an explicit intent for KSPNotificationProcessor and hands it to
	 * KSPNotificationManager.startWakefulService. The action comes from init(), so init() must
	 * have run.
	 */
	public static void startWakefulServiceProcessGetKspNotification(Context context, UUID kspNotificationUid, UUID userUid, String sound){
		
		Intent intent = new Intent(context, KSPNotificationProcessor.class);
		intent.setAction(ACTION_PROCESS_GET_KSP_NOTIFICATION);
		intent.putExtra(EXTRA_KSP_NOTIFICATION_UID, kspNotificationUid);
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userUid);
		intent.putExtra(EXTRA_KSP_NOTIFICATION_SOUND, sound);
		
		KSPNotificationManager.startWakefulService(context, intent);
	}
	
	/**
	 * Same path as the get request, but with the sync action and only the user UUID, so the
	 * processor can tell the two apart by action.
	 */
	public static void startWakefulServiceProcessGetKspNotificationUpdate(Context context, UUID userUid){
		
		Intent intent = new Intent(context, KSPNotificationProcessor.class);
		intent.setAction(ACTION_PROCESS_SYNC_KSP_NOTIFICATION);
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userUid);
		
		KSPNotificationManager.startWakefulService(context, intent);
	}
}
