/*
 * Turns incoming GCM intents into an alert for the user. Each branch reduces its payload to a JSON
 * string with "alert" and "item" keys, which sendNotification parses into a PushReceiveItem. If an
 * activity of this app is on top, the alert goes through the main-thread handler to that
 * activity's push dialog. Otherwise a system notification opens StartActivity with the same title
 * and item.
 */
package com.dralarel.jeep.pushnotification;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dralarel.jeep.core.activity.BaseActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.start.ui.StartActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    /**
     * Every system notification uses this one ID, so a newer push replaces the previous one
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    private String APP_TAG = "PUSH>>";

    public GcmIntentService() {
		super("GcmIntentService");
    }

    // Handle push events in background
    @Override
    protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
	
		// An empty bundle skips every branch, so nothing is shown, but the wake lock is still
		// released below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
		    if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
			    .equals(messageType)) {
			// JSONObject.quote escapes the text so the wrapped string stays valid JSON; the empty
			// item is passed on as an empty string.
			sendNotification("{\"alert\":" + JSONObject.quote("Send error: " + extras.toString()) + ",\"item\":\"\"}");
		    } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
			    .equals(messageType)) {
			sendNotification("{\"alert\":" + JSONObject.quote("Deleted messages on server: "
				+ extras.toString()) + ",\"item\":\"\"}");
		    } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
			    .equals(messageType)) {
			Log.e(APP_TAG,
				"Completed work @ " + SystemClock.elapsedRealtime());
			// Post notification of received message;
			sendNotificationRoot(extras);
			Log.e(APP_TAG, "Received: " + (extras.getString("message")));
		    }
	}
	// Release the wake lock provided by the WakefulBroadcastReceiver.
	GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    /**
     * Rebuilds the extras into the same JSON form the error branches use. String.valueOf turns a
     * missing key into the text "null", so an absent alert with item "42" yields
     * {"alert":"null","item":"42"} and still parses.
     */
    private void sendNotificationRoot(Bundle extras){
	String alert = extras.getString("alert");
	String item = extras.getString("item");
	System.out.println(">>> parse more: alert-"+alert + "; id-"+item);
	String jsonPushReceive = "{\"alert\":"+JSONObject.quote(String.valueOf(alert))+",\"item\":"+JSONObject.quote(String.valueOf(item))+"}";
	System.out.println(">>> parse more 2: "+jsonPushReceive);
	sendNotification(jsonPushReceive);
    }

    // Put the message into a notification and post it.
    private void sendNotification(final String msg) {
	System.out.println(">>> Receive push: "+msg);
	
	// Null here means the string was not valid JSON or lacked either key, and then nothing is
	// shown.
	final PushReceiveItem pushItem = parsePushJson(msg);

	
	if (pushItem != null) {
	    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	    ComponentName componentInfo = taskInfo.get(0).topActivity;
	    if (componentInfo.getPackageName().equalsIgnoreCase(
		    CoreApp.getInstance().getPackageName())) {
		// The handler was created with the service, so it runs on the main looper while
		// onHandleIntent runs on a worker thread; the dialog call is therefore posted rather than
		// made here.
		final Message msgObj = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("ClassName", componentInfo.getClassName());
		b.putString("Title", pushItem.alert);
		b.putString("Item", pushItem.item);
		msgObj.setData(b);
		handler.sendMessage(msgObj);
	    } else {
		mNotificationManager = (NotificationManager) this
			.getSystemService(NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(this, StartActivity.class);
		notificationIntent.putExtra("Title",pushItem.alert);
		notificationIntent.putExtra("Item",pushItem.item);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its Title and Item
		// extras are overwritten by the latest push.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
			notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
			this)
			.setSmallIcon(getResourceId("icon", "drawable", CoreApp.getInstance().getPackageName()))
			.setContentTitle(pushItem.alert)
			.setStyle(
				new NotificationCompat.BigTextStyle()
					.bigText(pushItem.alert))
			.setContentText(pushItem.alert);
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		mBuilder.setAutoCancel(true);
		mNotificationManager
			.notify(NOTIFICATION_ID, mBuilder.build());
	    }
	}
    }
    
    private PushReceiveItem parsePushJson(String str){
	PushReceiveItem item = new PushReceiveItem();
	try {
	    JSONObject jsonOb = new JSONObject(str);
	    item.alert = jsonOb.getString("alert");
	    item.item = jsonOb.getString("item");
	} catch (JSONException e) {
	    item = null;
	}
	return item;
    }

    /**
     * The keys ClassName, Title and Item must match those set in sendNotification. Any exception
     * is caught and the push is dropped, including a null activity when no running activity has
     * that class name.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    try {
		String className = msg.getData().getString("ClassName");
		String title = msg.getData().getString("Title");
		String id = msg.getData().getString("Item");
		BaseActivity activity = CoreApp.findRunningActivityByClassName(className);
		activity.showPushDialog(title,id);
	    } catch (Exception e) {
	    }
	}
    };
    
    /**
     * getIdentifier returns 0 when no resource matches; -1 comes back only if the lookup itself
     * throws.
     */
    private int getResourceId(String pVariableName, String pResourcename, String pPackageName){
	int id;
	try {
	    id = getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
	} catch (Exception e) {
	    e.printStackTrace();
	     id = -1;
	}
	return id;
     }

}
