/*
 * Keeps a small set of notification settings in one private SharedPreferences file, whose name and
 * keys are the client package name plus a fixed suffix. init() must run first: it copies the
 * package name from KSPNotificationUtilities and builds those names, which stay null until then.
 * Each setter commits synchronously and returns the commit result, and getters fall back to a
 * default when a key is absent.
 */
package com.pelratro.kspnotificationsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelratro.kspnotificationsdk.utilities.KSPNotificationUtilities;

public class KSPNotificationSettings {
	
	/**
	 * Set by init() from KSPNotificationUtilities; each field below is this value joined to the
	 * matching suffix.
	 */
	public static String CLIENT_PACKAGE_NAME = null;
	public static String KSP_NOTIFICATION_GENERAL_SETTINGS = null;
	public static String KSP_NEXT_KSP_NOTIFICATION_EXPIRED_TIME = null;
	public static String KSP_NEXT_KSP_NOTIFICATION_EXPIRED_UID = null;
	public static String KSP_LAST_SYNC_TIMESTAMP = null;
	public static String KSP_NOTIFICATION_NOTICE_COUNT = null;
	public static String KSP_NOTIFICATION_NOTICE_FLAG = null;
	public static String KSP_NOTIFICATION_IN_FOREGROUND_FLAG = null;
	
	
	/**
	 * Suffixes appended to the package name in init(); the first names the preferences file, the
	 * rest name keys within it.
	 */
	public static final String FINAL_KSP_NOTIFICATION_GENERAL_SETTINGS = ".KspNotificationGeneral";
	public static final String FINAL_KSP_NEXT_KSP_NOTIFICATION_EXPIRED_TIME = ".NextKSPNotificationExpiredTime";
	public static final String FINAL_KSP_NEXT_KSP_NOTIFICATION_EXPIRED_UID = ".NextKSPNotificationExpiredUid";
	public static final String FINAL_KSP_LAST_SYNC_TIMESTAMP = ".LastSyncTimeStamp";
	public static final String FINAL_KSP_NOTIFICATION_NOTICE_COUNT = ".KSPNotificationNoticeCount";
	public static final String FINAL_KSP_NOTIFICATION_NOTICE_FLAG = ".KSPNotificationNoticeFlag";
	public static final String FINAL_KSP_NOTIFICATION_IN_FOREGROUND_FLAG = "KSPNotificationInForegroundFlag";
	
	public static void init(){
		CLIENT_PACKAGE_NAME = KSPNotificationUtilities.CLIENT_PACKAGE_NAME;
		KSP_NOTIFICATION_GENERAL_SETTINGS = CLIENT_PACKAGE_NAME + FINAL_KSP_NOTIFICATION_GENERAL_SETTINGS;
		KSP_NEXT_KSP_NOTIFICATION_EXPIRED_TIME = CLIENT_PACKAGE_NAME + FINAL_KSP_NEXT_KSP_NOTIFICATION_EXPIRED_TIME;
		KSP_NEXT_KSP_NOTIFICATION_EXPIRED_UID = CLIENT_PACKAGE_NAME + FINAL_KSP_NEXT_KSP_NOTIFICATION_EXPIRED_UID;
		KSP_LAST_SYNC_TIMESTAMP = CLIENT_PACKAGE_NAME + FINAL_KSP_LAST_SYNC_TIMESTAMP;
		KSP_NOTIFICATION_NOTICE_COUNT = CLIENT_PACKAGE_NAME + FINAL_KSP_NOTIFICATION_NOTICE_COUNT;
		KSP_NOTIFICATION_NOTICE_FLAG = CLIENT_PACKAGE_NAME + FINAL_KSP_NOTIFICATION_NOTICE_FLAG;
		KSP_NOTIFICATION_IN_FOREGROUND_FLAG = CLIENT_PACKAGE_NAME + FINAL_KSP_NOTIFICATION_IN_FOREGROUND_FLAG;
	}
	
	/**
	 * Removes every key in the file, so afterwards each getter returns its default and the push
	 * flag falls back to the utilities default.
	 */
	public static void clearGeneralData(Context context){
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = keyValues.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Stores the expiry time as a long, read back by getNextKSPNotificationExpiredTime.
	 */
	public static boolean setNextKSPNotificationExpiredTime(Context context, long expiryDate){
		boolean set = false;
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = keyValues.edit();
		editor.putLong(KSP_NEXT_KSP_NOTIFICATION_EXPIRED_TIME, expiryDate);
		set = editor.commit();
		return set;
	}
	
	/*
	 * Returns the stored expiry time of the next notification, or 0 if none is stored
	 */
	public static long getNextKSPNotificationExpiredTime(Context context){
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		long nextKSPNotificationExpiredTime = keyValues.getLong(KSP_NEXT_KSP_NOTIFICATION_EXPIRED_TIME, 0);
		return nextKSPNotificationExpiredTime;
	}
	
	public static boolean setNextKSPNotificationExpiredUid(Context context, String stringUid){
		boolean set = false;
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = keyValues.edit();
		editor.putString(KSP_NEXT_KSP_NOTIFICATION_EXPIRED_UID, stringUid);
		set = editor.commit();
		return set;
	}
	
	/**
	 * Returns an empty string when no uid has been stored.
	 */
	public static String getNextKSPNotificationExpiredUid(Context context){
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		String stringUid = keyValues.getString(KSP_NEXT_KSP_NOTIFICATION_EXPIRED_UID, "");
		return stringUid;
	}
	
	public static boolean setLastSyncTimeStamp(Context context, long timeStamp) {
		boolean success = false;
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = keyValues.edit();
		editor.putLong(KSP_LAST_SYNC_TIMESTAMP, timeStamp);
		success = editor.commit();
		return success;
	}
	
	/**
	 * Returns 0 when no sync time has been stored.
	 */
	public static long getLastSyncTimeStamp(Context context){
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		long lastSyncTimeStamp = keyValues.getLong(KSP_LAST_SYNC_TIMESTAMP, 0);
		return lastSyncTimeStamp;
	}
	
	/**
	 * Reads the current count and writes it back one lower only when positive: 3 becomes 2, while
	 * 0 stays 0 and nothing is written. commit runs either way.
	 */
	public static void decreaseKSPNotificationNoticeCount(Context context){
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = keyValues.edit();
		int kspNotoficationNoticeCount = getKSPNotificationNoticeCount(context);
		if(kspNotoficationNoticeCount > 0){
			editor.putInt(KSP_NOTIFICATION_NOTICE_COUNT, --kspNotoficationNoticeCount);
		}
		editor.commit();
	}
	
	/**
	 * Raises the count by one only while it is under 4, so it never exceeds 4: 3 becomes 4, and 4
	 * stays 4.
	 */
	public static void increaseKSPNotificationNoticeCount(Context context){
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = keyValues.edit();
		int kspNotoficationNoticeCount = getKSPNotificationNoticeCount(context);
		if(kspNotoficationNoticeCount < 4){
			editor.putInt(KSP_NOTIFICATION_NOTICE_COUNT, ++kspNotoficationNoticeCount);
		}
		editor.commit();
	}
	
	/**
	 * Sets the count back to 0 and returns whether the commit succeeded.
	 */
	public static boolean resetKSPNotificationNoticeCount(Context context){
		boolean set = false;
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = keyValues.edit();
		editor.putInt(KSP_NOTIFICATION_NOTICE_COUNT, 0);
		set = editor.commit();
		return set;
	}
	
	/**
	 * Returns 0 when no count has been stored.
	 */
	public static int getKSPNotificationNoticeCount(Context context){
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		int kspNotoficationNoticeCount = keyValues.getInt(KSP_NOTIFICATION_NOTICE_COUNT, 0);
		return kspNotoficationNoticeCount;
	}
	
	/**
	 * Stored under the notice-flag key, the same key getKSPNotificationPushFeatureEnabled reads.
	 */
	public static boolean setKSPNotificationPushFeatureEnabled(Context context, boolean enabledFlag){
		boolean set = false;
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = keyValues.edit();
		editor.putBoolean(KSP_NOTIFICATION_NOTICE_FLAG, enabledFlag);
		set = editor.commit();
		return set;
	}
	
	/**
	 * Has no fixed default; when the flag is unset, the value comes from
	 * KSPNotificationUtilities.getDefaultValueKspNotificationPushFeatureEnabled().
	 */
	public static boolean getKSPNotificationPushFeatureEnabled(Context context){
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		boolean kspNotificationPushFeatureEnabled = keyValues.getBoolean(KSP_NOTIFICATION_NOTICE_FLAG, KSPNotificationUtilities.getDefaultValueKspNotificationPushFeatureEnabled());
		return kspNotificationPushFeatureEnabled;
	}
	
	public static boolean setKSPNotificationInForegroundFlag(Context context, boolean inForegroundFlag){
		boolean set = false;
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = keyValues.edit();
		editor.putBoolean(KSP_NOTIFICATION_IN_FOREGROUND_FLAG, inForegroundFlag);
		set = editor.commit();
		return set;
	}

	/**
	 * Returns false when the flag has never been set.
	 */
	public static boolean getKSPNotificationInForegroundFlag(Context context){
		SharedPreferences keyValues = context.getSharedPreferences(KSP_NOTIFICATION_GENERAL_SETTINGS, Context.MODE_PRIVATE);
		boolean inForegroundFlag = keyValues.getBoolean(KSP_NOTIFICATION_IN_FOREGROUND_FLAG, false);
		return inForegroundFlag;
	}
}
