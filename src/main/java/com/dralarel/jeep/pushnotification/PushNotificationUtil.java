package com.dralarel.jeep.pushnotification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class PushNotificationUtil {
    static final String TAG = "JeepOwnerAndroidPush";
    private GoogleCloudMessaging gcm;
    private String regid;
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private Context context;
    private SharedPreferences sSharedPreferences;

    public static final String EXTRA_MESSAGE = "message";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private Activity acivity;

    private PushNotificationUtil() {
		this.context = CoreApp.getInstance();
		sSharedPreferences = context.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE);
    }

    private static volatile PushNotificationUtil uniqueInstance;

    public static PushNotificationUtil getInstance() {
		if (uniqueInstance == null) {
		    synchronized (PushNotificationUtil.class) {
			if (uniqueInstance == null) {
			    uniqueInstance = new PushNotificationUtil();
			}
		    }
		}
		return uniqueInstance;
    }

    /**
     * Registers the device for push notifications. A stored registration ID
     * is sent to the backend again; otherwise a new one is requested from GCM.
     */
    public void register(Activity activity) {
	this.acivity = activity;
	if (checkPlayServices()) {
	    gcm = GoogleCloudMessaging.getInstance(context);
	    regid = getRegistrationId(context);
	    System.out.println(">>> get regid from store: " + regid);

	    if (regid == null || regid.equals("")) {
		registerInBackground();
	    } else {
		sendRegistrationIdToBackend(regid);
	    }

	} else {
	    Log.e(TAG, "No valid Google Play Services APK found.");
	}
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
	int resultCode = GooglePlayServicesUtil
		.isGooglePlayServicesAvailable(context);
	if (resultCode != ConnectionResult.SUCCESS) {
	    if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
		GooglePlayServicesUtil.getErrorDialog(resultCode, acivity,
			PLAY_SERVICES_RESOLUTION_REQUEST).show();
	    } else {
		Log.e(TAG, "This device is not supported.");
	    }
	    return false;
	}
	return true;
    }

    /**
     * Gets the current registration ID for application on GCM service.
     * <p>
     * If result is empty, the registration has failed.
     * 
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
		String registrationId = sSharedPreferences.getString("registration_id", "");
		if (registrationId == null || registrationId.equals("")) {
		    Log.e(TAG, "Registration not found.");
		    return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = sSharedPreferences.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = CoreApp.getInstance().getAppVersionCode();
		if (registeredVersion != currentVersion) {
		    Log.e(TAG, "App version changed.");
		    return "";
		}
		return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
	new AsyncTask<Void, Void, String>() {
	    @Override
	    protected String doInBackground(Void... params) {
		String msg = "";
		try {
		    if (gcm == null) {
			gcm = GoogleCloudMessaging.getInstance(context);
		    }
		    regid = gcm.register(SENDER_ID);
		    msg = "Device registered, registration ID=" + regid;

		    sendRegistrationIdToBackend(regid);

		    // Persist the regID - no need to register again.
		    storeRegistrationId();
		} catch (IOException ex) {
		    msg = "Error :" + ex.getMessage();
		}
		return msg;
	    }

	    @Override
	    protected void onPostExecute(String msg) {
		Log.e(">>> push response: ", msg);
	    }
	}.execute(null, null, null);
    }

    /**
     * Sends the device GUID and the registration ID to the backend.
     */
    private void sendRegistrationIdToBackend(String regId) {
	SharedPreferences sp = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
	String guid = sp.getString("uuid","");
	System.out.println(">>> sendRegistrationIdToBackend: guid->"+guid +"; regId->"+regId);
	DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_POST_REGISTER, new String[]{guid,regId}, null);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     */
    public void storeRegistrationId() {
	SharedPreferences.Editor editor = sSharedPreferences.edit();
	editor.putString("registration_id", regid);
	editor.putInt("appVersion", CoreApp.getInstance().getAppVersionCode());
	editor.commit();
    }
}
