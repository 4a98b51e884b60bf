/*
 * Keeps two timestamps, the last user-setting sync time and a login extension time, in one private
 * SharedPreferences file. The file name and keys are all prefixed with the client package name.
 * init() must run before the other methods, because those names stay null until it does, and the
 * getters return 0 when nothing has been stored.
 */
package com.pelratro.profilesdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelratro.basesdk.utilities.KSPBaseUtilities;

public class KSPProfileSettings {
	
	public static String CLIENT_PACKAGE_NAME;
	public static final String FINAL_KSP_PROFILE_GENERAL_SETTINGS = ".KspProfileGeneral";
	public static final String FINAL_KSP_USER_SETTING_LAST_SYNC_TIMESTAMP = ".UserSettingLastSyncTimeStamp";
	public static final String FINAL_KSP_LOGIN_EXTENSION_TIMESTAMP = ".LoginExtensionTimeStamp";
									 	   
	public static String KSP_PROFILE_GENERAL_SETTINGS;
	public static String KSP_USER_SETTING_LAST_SYNC_TIMESTAMP;
	public static String KSP_LOGIN_EXTENSION_TIMESTAMP;
	
	/**
	 * Builds each name as package plus suffix; for example, package com.example.app gives the file
	 * name com.example.app.KspProfileGeneral.
	 */
	public static void init(){
    	CLIENT_PACKAGE_NAME = KSPBaseUtilities.CLIENT_PACKAGE;
    	
		KSP_PROFILE_GENERAL_SETTINGS = CLIENT_PACKAGE_NAME + FINAL_KSP_PROFILE_GENERAL_SETTINGS;
		KSP_USER_SETTING_LAST_SYNC_TIMESTAMP = CLIENT_PACKAGE_NAME + FINAL_KSP_USER_SETTING_LAST_SYNC_TIMESTAMP;
		KSP_LOGIN_EXTENSION_TIMESTAMP = CLIENT_PACKAGE_NAME + FINAL_KSP_LOGIN_EXTENSION_TIMESTAMP;
	}
	
	/**
	 * commit writes synchronously and returns whether the write succeeded.
	 */
	public static boolean setUserSettingLastSyncTimeStamp(Context context, long lastSyncTimeStamp){
		SharedPreferences.Editor settings = context.getSharedPreferences(KSP_PROFILE_GENERAL_SETTINGS, Context.MODE_PRIVATE).edit();
		
		settings.putLong(KSP_USER_SETTING_LAST_SYNC_TIMESTAMP, lastSyncTimeStamp);
		
		return settings.commit();
	}
	
	public static long getUserSettingLastSyncTimeStamp(Context context){
		// Mode 0 is MODE_PRIVATE; this returns 0 when no sync time was recorded.
		SharedPreferences userSettingSharedPreferences = context.getSharedPreferences(KSP_PROFILE_GENERAL_SETTINGS, 0);
		
		return userSettingSharedPreferences.getLong(KSP_USER_SETTING_LAST_SYNC_TIMESTAMP, 0);
	}
	
	public static boolean setLoginExtensionTimeStamp(Context context, long lastSyncTimeStamp){
		SharedPreferences.Editor settings = context.getSharedPreferences(KSP_PROFILE_GENERAL_SETTINGS, Context.MODE_PRIVATE).edit();
		
		settings.putLong(KSP_LOGIN_EXTENSION_TIMESTAMP, lastSyncTimeStamp);
		
		return settings.commit();
	}
	
	public static long getLoginExtensionTimeStamp(Context context){
		SharedPreferences userSettingSharedPreferences = context.getSharedPreferences(KSP_PROFILE_GENERAL_SETTINGS, 0);
		
		return userSettingSharedPreferences.getLong(KSP_LOGIN_EXTENSION_TIMESTAMP, 0);
	}
	
	/**
	 * Removes both timestamps and anything else in the file; the result of commit is ignored.
	 */
	public static void clearGeneralData(Context context){
		SharedPreferences.Editor settings = context.getSharedPreferences(KSP_PROFILE_GENERAL_SETTINGS, Context.MODE_PRIVATE).edit();
		
		settings.clear();
		
		settings.commit();
	}
	
}
