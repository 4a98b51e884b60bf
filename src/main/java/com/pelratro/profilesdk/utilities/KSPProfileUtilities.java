/*
 * Builds and sends the Intents that drive the profile module. init() prefixes each fixed action
 * and extra suffix with the client package name, and every other method depends on those prefixed
 * strings. The sendBroadcast* methods send broadcasts limited to the calling app's package. The
 * startServiceProcess* methods start KSPProfileProcessor with a matching ACTION_PROCESS_* action
 * and the same extras, so processor requests carry their own actions apart from the broadcast
 * actions. init() also registers a preference listener on the app-in-foreground flag. The class
 * further holds process-wide defaults for username validation and token duration, and clears the
 * module's stored settings and database.
 */
package com.pelratro.profilesdk.utilities;

import android.content.Context;
import android.content.Intent;

import com.pelratro.basesdk.entities.SPLData;
import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.services.KSPManager;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.profilesdk.entities.ApiAuthenticationDurationType;
import com.pelratro.profilesdk.entities.ApiUserWithLogin;
import com.pelratro.profilesdk.entities.ApiUsernameValidationType;
import com.pelratro.profilesdk.services.KSPProfileProcessor;
import com.pelratro.profilesdk.storage.KSPProfileSettings;

/**
 * Every member is static and the class keeps no instance state, so all callers in the process
 * share the prefixed action strings and the two defaults.
 */
public class KSPProfileUtilities {
	/*-------------------------------------------------------------------*/
	//region Constants
	public static final String VERSION_NAME = "2.0.3.00000";
	
	/**
	 * Each FINAL_ value is a suffix that starts with a dot, and init() prepends the client package
	 * to it. For example, package "com.example.app" turns ".ACTION_GET_PROPERTIES" into
	 * "com.example.app.ACTION_GET_PROPERTIES", which keeps the action names distinct between host
	 * apps.
	 */
	public static final String FINAL_ACTION_GET_PROPERTIES = ".ACTION_GET_PROPERTIES";
	public static final String FINAL_ACTION_GET_USER_PROPERTIES = ".ACTION_GET_USER_PROPERTIES";
	public static final String FINAL_ACTION_GET_ALL_USER_PROPERTIES = ".ACTION_GET_ALL_USER_PROPERTIES";
	public static final String FINAL_ACTION_UPDATE_USER_PROPERTIES = ".ACTION_UPDATE_USER_PROPERTIES";
	
	public static final String FINAL_ACTION_PROPERTIES_UPDATED = ".ACTION_PROPERTIES_UPDATED";
	public static final String FINAL_ACTION_USER_PROPERTIES_UPDATED = ".ACTION_USER_PROPERTIES_UPDATED";


	public static final String FINAL_ACTION_SYNC_USER_PROFILE = ".ACTION_SYNC_USER_PROFILE";
	public static final String FINAL_ACTION_SYNC_USER_PROFILE_CONTINUED = ".ACTION_SYNC_USER_PROFILE_CONTINUED";
	public static final String FINAL_ACTION_USER_PROFILE_UPDATED = ".ACTION_USER_PROFILE_UPDATED";
	public static final String FINAL_ACTION_UPDATE_USER_PROFILE_DATA = ".ACTION_UPDATE_USER_PROFILE_DATA";

	public static final String FINAL_ACTION_SYNC_USER_SETTING = ".ACTION_SYNC_USER_SETTING";
	public static final String FINAL_ACTION_EXTEND_LOGIN = ".ACTION_EXTEND_LOGIN";
	
	public static final String FINAL_EXTRAS_PROPERTY_UID = ".EXTRAS_PROPERTY_UID";
	public static final String FINAL_EXTRAS_USER_PROPERTY_VALUE = ".EXTRAS_USER_PROPERTY_VALUE";
	public static final String FINAL_EXTRAS_API_USER_JSON = ".EXTRAS_API_USER_JSON";

	/**
	 * The action and extra-key suffixes used when the main activity is started with a login result
	 * in startMainActivityWithLoginStatus.
	 */
	public static final String FINAL_ACTION_LOGIN_RESULT_FROM_SDK = ".ACTION_LOGIN_RESULT_FROM_SDK";
	public static final String FINAL_EXTRA_API_USER_AUTHENTICATION = ".EXTRA_API_USER_AUTHENTICATION";
	public static final String FINAL_EXTRA_API_USER_WITH_LOGIN = ".EXTRA_API_USER_WITH_LOGIN";
	
	/**
	 * The suffixes for actions set on explicit Intents to KSPProfileProcessor, kept apart from the
	 * broadcast actions above so the processor can tell which request it received.
	 */
	public static final String FINAL_ACTION_PROCESS_GET_PROPERTIES = ".ACTION_PROCESS_GET_PROPERTIES";
	public static final String FINAL_ACTION_PROCESS_GET_USER_PROPERTIES = ".ACTION_PROCESS_GET_USER_PROPERTIES";
	public static final String FINAL_ACTION_PROCESS_GET_ALL_USER_PROPERTIES = ".ACTION_PROCESS_GET_ALL_USER_PROPERTIES";
	public static final String FINAL_ACTION_PROCESS_UPDATE_USER_PROPERTIES = ".ACTION_PROCESS_UPDATE_USER_PROPERTIES";
	public static final String FINAL_ACTION_PROCESS_SYNC_USER_PROFILE = ".ACTION_PROCESS_SYNC_USER_PROFILE";

	public static final String FINAL_ACTION_PROCESS_SYNC_USER_SETTING = ".ACTION_PROCESS_SYNC_USER_SETTING";
	public static final String FINAL_ACTION_PROCESS_UPDATE_USER_SETTING = ".ACTION_PROCESS_UPDATE_USER_SETTING";
	public static final String FINAL_ACTION_PROCESS_EXTEND_LOGIN = ".ACTION_PROCESS_EXTEND_LOGIN";
		
	/**
	 * String forms of a true and a false user setting, one character each.
	 */
	public static final String USER_SETTING_TRUE_STRING = "1";
	public static final String USER_SETTING_FALSE_STRING = "0";
	
	/**
	 * Each constant carries its own integer code in mCode, which differs from its ordinal. BuiltIn
	 * has ordinal 0 but code 1, and Date has ordinal 5 but code 6, so anything that maps codes
	 * must read mCode and not ordinal().
	 */
	public enum CustomPropertyDataType
	{
		BuiltIn(1), Enum(2), Text(3), Int(4), Float(5), Date(6);
		
		public final int mCode;
		
		CustomPropertyDataType(int code)
		{
			mCode = code;
		}		
	}

	/**
	 * Password length bounds of 6 and 32 characters; nothing in this class enforces them.
	 */
	public static final int MINIMUM_PASSWORD_LENGTH = 6;
	public static final int MAXIMUM_PASSWORD_LENGTH = 32;	
	
	//endregion	
	//region Variables	
	
	public static String CLIENT_PACKAGE_NAME;
	
	/**
	 * The prefixed forms of the FINAL_ suffixes, assigned only by init(). As static fields they
	 * hold null until init() runs, so Intents built before that get a null action or extra key.
	 */
	public static String ACTION_GET_PROPERTIES;
	public static String ACTION_GET_USER_PROPERTIES;
	public static String ACTION_GET_ALL_USER_PROPERTIES;
	public static String ACTION_UPDATE_USER_PROPERTIES;

	public static String ACTION_PROPERTIES_UPDATED;
	public static String ACTION_USER_PROPERTIES_UPDATED;

	
	public static String ACTION_SYNC_USER_PROFILE;
	public static String ACTION_SYNC_USER_PROFILE_CONTINUED;
	public static String ACTION_USER_PROFILE_UPDATED;
	public static String ACTION_UPDATE_USER_PROFILE_DATA;

	public static String ACTION_SYNC_USER_SETTING;
	public static String ACTION_EXTEND_LOGIN;
	
	public static String EXTRAS_PROPERTY_UID;
	public static String EXTRAS_USER_PROPERTY_VALUE;
	public static String EXTRAS_API_USER_JSON;

	public static String ACTION_LOGIN_RESULT_FROM_SDK;
	public static String EXTRA_API_USER_AUTHENTICATION;
	public static String EXTRA_API_USER_WITH_LOGIN;
	
	public static String ACTION_PROCESS_GET_PROPERTIES;
	public static String ACTION_PROCESS_GET_USER_PROPERTIES;
	public static String ACTION_PROCESS_GET_ALL_USER_PROPERTIES;
	public static String ACTION_PROCESS_UPDATE_USER_PROPERTIES;
	public static String ACTION_PROCESS_SYNC_USER_PROFILE;

	public static String ACTION_PROCESS_SYNC_USER_SETTING;
	public static String ACTION_PROCESS_UPDATE_USER_SETTING;
	public static String ACTION_PROCESS_EXTEND_LOGIN;
		
	/**
	 * Process-wide defaults, starting as UsernameOrEmail and LongLived, that persist until a
	 * setter below replaces them.
	 */
	private static ApiUsernameValidationType defaultValidationType = ApiUsernameValidationType.UsernameOrEmail;
	private static ApiAuthenticationDurationType defaultTokenDurationType = ApiAuthenticationDurationType.LongLived;
	
	//endregion
	/*-------------------------------------------------------------------*/
	//region Initializations	
	public static void init()
	{
		// Every prefixed string below is built from this value, so KSPBaseUtilities.CLIENT_PACKAGE
		// must already hold the host package name.
		CLIENT_PACKAGE_NAME = KSPBaseUtilities.CLIENT_PACKAGE;
		
		ACTION_GET_PROPERTIES = CLIENT_PACKAGE_NAME + FINAL_ACTION_GET_PROPERTIES;
		ACTION_GET_USER_PROPERTIES = CLIENT_PACKAGE_NAME + FINAL_ACTION_GET_USER_PROPERTIES;
		ACTION_GET_ALL_USER_PROPERTIES = CLIENT_PACKAGE_NAME + FINAL_ACTION_GET_ALL_USER_PROPERTIES;
		ACTION_UPDATE_USER_PROPERTIES = CLIENT_PACKAGE_NAME + FINAL_ACTION_UPDATE_USER_PROPERTIES;

		ACTION_PROPERTIES_UPDATED = CLIENT_PACKAGE_NAME + FINAL_ACTION_PROPERTIES_UPDATED;	
		ACTION_USER_PROPERTIES_UPDATED =  CLIENT_PACKAGE_NAME + FINAL_ACTION_USER_PROPERTIES_UPDATED;

		ACTION_SYNC_USER_PROFILE = CLIENT_PACKAGE_NAME + FINAL_ACTION_SYNC_USER_PROFILE;
		ACTION_SYNC_USER_PROFILE_CONTINUED = CLIENT_PACKAGE_NAME + FINAL_ACTION_SYNC_USER_PROFILE_CONTINUED;
		ACTION_USER_PROFILE_UPDATED = CLIENT_PACKAGE_NAME + FINAL_ACTION_USER_PROFILE_UPDATED;		
		ACTION_UPDATE_USER_PROFILE_DATA = CLIENT_PACKAGE_NAME + FINAL_ACTION_UPDATE_USER_PROFILE_DATA;

		ACTION_SYNC_USER_SETTING = CLIENT_PACKAGE_NAME + FINAL_ACTION_SYNC_USER_SETTING;
		ACTION_EXTEND_LOGIN = CLIENT_PACKAGE_NAME + FINAL_ACTION_EXTEND_LOGIN;

		EXTRAS_PROPERTY_UID = CLIENT_PACKAGE_NAME + FINAL_EXTRAS_PROPERTY_UID;
		EXTRAS_USER_PROPERTY_VALUE = CLIENT_PACKAGE_NAME + FINAL_EXTRAS_USER_PROPERTY_VALUE;
		EXTRAS_API_USER_JSON = CLIENT_PACKAGE_NAME + FINAL_EXTRAS_API_USER_JSON;
				
		ACTION_LOGIN_RESULT_FROM_SDK = CLIENT_PACKAGE_NAME + FINAL_ACTION_LOGIN_RESULT_FROM_SDK;
		EXTRA_API_USER_AUTHENTICATION = CLIENT_PACKAGE_NAME + FINAL_EXTRA_API_USER_AUTHENTICATION;
		EXTRA_API_USER_WITH_LOGIN = CLIENT_PACKAGE_NAME + FINAL_EXTRA_API_USER_WITH_LOGIN;
		
		ACTION_PROCESS_GET_PROPERTIES = CLIENT_PACKAGE_NAME + FINAL_ACTION_PROCESS_GET_PROPERTIES;
		ACTION_PROCESS_GET_USER_PROPERTIES = CLIENT_PACKAGE_NAME + FINAL_ACTION_PROCESS_GET_USER_PROPERTIES;
		ACTION_PROCESS_GET_ALL_USER_PROPERTIES = CLIENT_PACKAGE_NAME + FINAL_ACTION_PROCESS_GET_ALL_USER_PROPERTIES;
		ACTION_PROCESS_UPDATE_USER_PROPERTIES = CLIENT_PACKAGE_NAME + FINAL_ACTION_PROCESS_UPDATE_USER_PROPERTIES;
		ACTION_PROCESS_SYNC_USER_PROFILE = CLIENT_PACKAGE_NAME + FINAL_ACTION_PROCESS_SYNC_USER_PROFILE;
		ACTION_PROCESS_SYNC_USER_SETTING = CLIENT_PACKAGE_NAME + FINAL_ACTION_PROCESS_SYNC_USER_SETTING;
		ACTION_PROCESS_UPDATE_USER_SETTING = CLIENT_PACKAGE_NAME + FINAL_ACTION_PROCESS_UPDATE_USER_SETTING;
		ACTION_PROCESS_EXTEND_LOGIN = CLIENT_PACKAGE_NAME + FINAL_ACTION_PROCESS_EXTEND_LOGIN;

		// Profile settings are initialized before the readiness checks below, so a failed check
		// still leaves these settings and every prefixed string already assigned.
		KSPProfileSettings.init();
		
		// init() fails fast with a RuntimeException unless both the base utilities and KSPManager
		// were initialized first.
		if (!KSPBaseUtilities.isInitialized())
			throw new RuntimeException("KSPBaseUtilities must be initialized before calling " +
					"KSPProfileUtilities.init().");
		if (!KSPManager.isInitialized())
			throw new RuntimeException("KSPManager must be initialized before calling " +
					"KSPProfileUtilities.init()");		
		
		// Registration comes last, after ACTION_EXTEND_LOGIN has been assigned, so the listener's
		// Intent carries the prefixed action and not null.
		registerOnSharedPreferenceChangeListenerForAppInForeground(KSPManager
				.getInstanceForApplication(KSPBaseUtilities.mContext));
	}
	//endregion	
	/*-------------------------------------------------------------------*/
	//region Methods
	
	public static void clearGeneralData(Context context)
	{
		// Clears the module's general settings first, then deletes its database.
		KSPProfileSettings.clearGeneralData(context);
		clearKSPProfileDatabase(context);
	}
		
	public static void clearKSPProfileDatabase(Context context)
	{
		// Context.deleteDatabase returns false when no database by this name exists, and that
		// result is ignored here, so calling this on an already-cleared app does nothing.
		String DBNAME = "KspProfile";
		context.deleteDatabase(DBNAME);
	}
	
	/**
	 * The digest travels under the same extra key used for user ids elsewhere, so a receiver must
	 * read it with KSPBaseUtilities.EXTRA_USER_UID.
	 */
	public static void sendBroadcastGetProperties(Context context, String currentApiJsonDigest)
	{
		Intent intent = new Intent(ACTION_GET_PROPERTIES);
		// setPackage limits delivery to receivers in the sending app's own package. Every
		// broadcast sender below repeats this step.
		intent.setPackage(context.getPackageName());
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, currentApiJsonDigest);
		context.sendBroadcast(intent);
	}	
	
	public static void sendBroadcastApiPropertiesUpdated(Context context)
	{
		Intent intent = new Intent(ACTION_PROPERTIES_UPDATED);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	
	/**
	 * The user id goes under the shared user key and the property uid under EXTRAS_PROPERTY_UID,
	 * the same pair of keys the matching startServiceProcessGetUserProperties uses.
	 */
	public static void sendBroadcastGetUserProperties(Context context, String userId, String uid)
	{
		Intent intent = new Intent(ACTION_GET_USER_PROPERTIES);
		intent.setPackage(context.getPackageName());
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		intent.putExtra(EXTRAS_PROPERTY_UID, uid);
		context.sendBroadcast(intent);
	}	
	
	public static void sendBroadcastGetAllUserProperties(Context context, String userId)
	{
		Intent intent = new Intent(ACTION_GET_ALL_USER_PROPERTIES);
		intent.setPackage(context.getPackageName());
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		context.sendBroadcast(intent);
	}
	
	public static void sendBroadcastApiUserPropertiesUpdated(Context context)
	{
		Intent intent = new Intent(ACTION_USER_PROPERTIES_UPDATED);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
		
	/**
	 * Carries three extras (user id, property uid and new value) under the same keys
	 * startServiceProcessUpdateUserProperties uses.
	 */
	public static void sendBroadcastUpdateUserProperties(Context context, String userId, 
			String uid, String value)
	{
		Intent intent = new Intent(ACTION_UPDATE_USER_PROPERTIES);
		intent.setPackage(context.getPackageName());
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		intent.putExtra(EXTRAS_PROPERTY_UID, uid);
		intent.putExtra(EXTRAS_USER_PROPERTY_VALUE, value);
		context.sendBroadcast(intent);
	}	
	
	public static void sendBroadcastSyncUserProfile(Context context, String userId)
	{
		Intent intent = new Intent(ACTION_SYNC_USER_PROFILE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		context.sendBroadcast(intent);
	}	
	
	/**
	 * Same shape as sendBroadcastSyncUserProfile; only the action differs, which lets receivers
	 * separate the start of a profile sync from its continuation.
	 */
	public static void sendBroadcastSyncUserProfileContinued(Context context, String userId)
	{
		Intent intent = new Intent(ACTION_SYNC_USER_PROFILE_CONTINUED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		context.sendBroadcast(intent);
	}
	
	public static void sendBroadcastSyncUserSetting(Context context, String userId)
	{
		Intent intent = new Intent(ACTION_SYNC_USER_SETTING);
		intent.setPackage(context.getPackageName());
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		context.sendBroadcast(intent);
	}
	
	public static void sendBroadcastUserProfileUpdated(Context context, String userId)
	{
		Intent intent = new Intent(ACTION_USER_PROFILE_UPDATED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		context.sendBroadcast(intent);
	}	
	
	/**
	 * The username is placed under the user-id key, and the user travels as a JSON string under
	 * EXTRAS_API_USER_JSON.
	 */
	public static void sendBroadcastUpdateUserProfileWithData(Context context, 
			String username, String jsonAPIUser)
	{
		Intent intent = new Intent(ACTION_UPDATE_USER_PROFILE_DATA);
		intent.setPackage(context.getPackageName());
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, username);
		intent.putExtra(EXTRAS_API_USER_JSON, jsonAPIUser);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Carries no extras; the action alone signals the request.
	 */
	public static void sendBroadcastExtendLogin(Context context)
	{
		Intent intent = new Intent(ACTION_EXTEND_LOGIN);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}	
	
	
	public static void startMainActivityWithLoginStatus(Context context, ApiUserWithLogin aUser)
	{
		// This is the shared static Intent, not a copy, so the action, extra and flags set here
		// stay on it after this call returns.
		Intent i = KSPBaseUtilities.INTENT_TO_MAIN_ACTIVITY;
		i.setAction(ACTION_LOGIN_RESULT_FROM_SDK);
		// The user object is serialized to a JSON string so it can travel as a plain String extra.
		i.putExtra(EXTRA_API_USER_WITH_LOGIN, Json.getStringFromObject(aUser));
        // Together with FLAG_ACTIVITY_NEW_TASK on the next line, clearing the task makes the main
        // activity the root of a fresh task and drops the activities that were on the old one.
        i.addFlags(0x00008000);//Intent.FLAG_ACTIVITY_CLEAR_TASK
        // NEW_TASK is also what lets startActivity work when the given context is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	public static void registerOnSharedPreferenceChangeListenerForAppInForeground(
			KSPManager spManager)
	{
		// The listener watches KSP_APP_IN_FOREGROUND in the base general settings. The first
		// Intent comes from getIntentForAppInForeground(true) and is an ACTION_EXTEND_LOGIN
		// broadcast; the second, from false, is null.
		SPLData spAppInForeground = new SPLData(KSPBaseSettings.KSP_BASE_GENERAL_SETTINGS,
 				KSPBaseSettings.KSP_APP_IN_FOREGROUND,
 				getIntentForAppInForeground(true), KSPManager.IntentType.broadcastIntent,
 				getIntentForAppInForeground(false), KSPManager.IntentType.broadcastIntent,
 				false);
		
		spManager.addSharedPreferenceChangeListener(spAppInForeground);
	}
	
	/**
	 * Returns null for false. For true it returns a new Intent whose action is read at call time,
	 * so it is only prefixed if init() has already run. Unlike sendBroadcastExtendLogin, no target
	 * package is set on this Intent.
	 */
	public static Intent getIntentForAppInForeground(boolean fromLocalToCloud)
	{
		Intent intent = null;
		
		if(!fromLocalToCloud)
			return intent;
			
		intent = new Intent(); 
		intent.setAction(ACTION_EXTEND_LOGIN);
		return intent;
	} 
			
	/**
	 * An explicit Intent to KSPProfileProcessor. Its action tells the processor which request this
	 * is, and the digest again rides under the user-id key.
	 */
	public static void startServiceProcessGetProperties(Context context, String currentAPIJSONDigest)
	{
		Intent intent = new Intent(context, KSPProfileProcessor.class);
		intent.setAction(ACTION_PROCESS_GET_PROPERTIES);
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, currentAPIJSONDigest);
		context.startService(intent);
	}
	
	public static void startServiceProcessGetUserProperties(Context context, String userId, 
			String uid)
	{
		Intent intent = new Intent(context, KSPProfileProcessor.class);
		intent.setAction(ACTION_PROCESS_GET_USER_PROPERTIES);
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		intent.putExtra(EXTRAS_PROPERTY_UID, uid);
		context.startService(intent);
	}
	
	public static void startServiceProcessGetAllUserProperties(Context context, String userId)
	{
		Intent intent = new Intent(context, KSPProfileProcessor.class);
		intent.setAction(ACTION_PROCESS_GET_ALL_USER_PROPERTIES);
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		context.startService(intent);
	}
	
	/**
	 * currentId is sent under EXTRAS_PROPERTY_UID, the same key the broadcast variant uses for
	 * uid.
	 */
	public static void startServiceProcessUpdateUserProperties(Context context, String userId, String currentId,
			String value)
	{
		Intent intent = new Intent(context, KSPProfileProcessor.class);
		intent.setAction(ACTION_PROCESS_UPDATE_USER_PROPERTIES);
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		intent.putExtra(EXTRAS_PROPERTY_UID, currentId);
		intent.putExtra(EXTRAS_USER_PROPERTY_VALUE, value);
		context.startService(intent);
	}
	
	public static void startServiceProcessSyncUserProfile(Context context, String userId)
	{
		Intent intent = new Intent(context, KSPProfileProcessor.class);
		intent.setAction(ACTION_PROCESS_SYNC_USER_PROFILE);
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		context.startService(intent);
	}
	
	public static void startServiceProcessSyncUserSetting(Context context, String userId)
	{
		Intent intent = new Intent(context, KSPProfileProcessor.class);
		intent.setAction(ACTION_PROCESS_SYNC_USER_SETTING);
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_UID, userId);
		context.startService(intent);
	}
	
	/**
	 * Sends the setting type and value under the base module's keys and carries no user id, unlike
	 * the other processor requests.
	 */
	public static void startServiceProcessUpdateUserSettings(Context context, int type, boolean value)
	{
		Intent intent = new Intent(context, KSPProfileProcessor.class);
		intent.setAction(ACTION_PROCESS_UPDATE_USER_SETTING);
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_SETTING_TYPE, type);
		intent.putExtra(KSPBaseUtilities.EXTRA_USER_SETTING_VALUE, value);
		context.startService(intent);
	}	
	
	/**
	 * Carries no extras; the action alone selects the extend-login work in the processor.
	 */
	public static void startServiceProcessExtendLogin(Context context)
	{
		Intent intent = new Intent(context, KSPProfileProcessor.class);
		intent.setAction(ACTION_PROCESS_EXTEND_LOGIN);
		context.startService(intent);
	}
			
	/**
	 * Returns whatever the setter last stored, or UsernameOrEmail if it was never called.
	 */
	public static ApiUsernameValidationType getDefaultValidationType() {
		return defaultValidationType;
	}

	public static void setDefaultValidationType(
			ApiUsernameValidationType defaultValidationType) {
		// The parameter shadows the static field, so the assignment names the class explicitly.
		// Null is accepted unchecked.
		KSPProfileUtilities.defaultValidationType = defaultValidationType;
	}
	
	/**
	 * Returns the last value set, or LongLived if the setter was never called.
	 */
	public static ApiAuthenticationDurationType getDefaultTokenDurationType() {
		return defaultTokenDurationType;
	}

	public static void setDefaultTokenDurationType(
			ApiAuthenticationDurationType defaultTokenDurationType) {
		// Assigned through the class name for the same shadowing reason as
		// setDefaultValidationType. Null is accepted unchecked.
		KSPProfileUtilities.defaultTokenDurationType = defaultTokenDurationType;
	}

	//endregion	
	/*-------------------------------------------------------------------*/	
}
