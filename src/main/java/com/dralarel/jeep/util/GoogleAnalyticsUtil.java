package com.dralarel.jeep.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public final class GoogleAnalyticsUtil {

	/**
	 * Used to send screen names to Google Analytics Tracking Core.
	 * 
	 * @param context
	 *            context
	 * @param name
	 *            id of the string where is store SCREEN_NAME (ex. "FB Screen")
	 */
	public static void sendScreenName(Context context, int name) {
		// A null context or an empty name is logged and returns, so nothing is sent.
		if (context == null) {
			logError("Jeep - Event Tracker", "Event Tracker Screen Name: Null Context!!!!!!");
			return;
		}
		Tracker easyTracker = EasyTracker.getInstance(context);
		if (easyTracker != null) {
			String screenName = "";
			// -1 means no resource. A resource that resolves to an empty string is rejected the
			// same way.
			if (name != -1) {
				screenName = context.getString(name);
			}
			if (TextUtils.isEmpty(screenName)) {
				logError("Jeep - Event Tracker", "Event Tracker Screen Name: Null Name!!!!!!");
				return;
			}

			// "&cd" is the screen name field. It is set on the tracker before the send so the app
			// view hit carries it, and it stays set for later hits from this tracker.
			easyTracker.set("&cd", screenName);
			// Send a screen view.
			easyTracker.send(MapBuilder.createAppView().build());

			log("Jeep - Event Tracker", "Event Tracker Screen Name: Send SCREEN_NAME = " + screenName);
		}
	}

	/**
	 * Used to send screen names with an additional parameter to Google Analytics Tracking Core.
	 * 
	 * @param context
	 *            context
	 * @param name
	 *            id of the string where is store SCREEN_NAME (ex. "Screen %s")
	 * @param params
	 *            additional parameter to put in to SCREEN_NAME
	 */
	public static void sendScreenNameParams(Context context, int name, String params) {
		if (context == null) {
			logError("Jeep - Event Tracker", "Event Tracker Screen Name: Null Context!!!!!!");
			return;
		}
		Tracker easyTracker = EasyTracker.getInstance(context);
		if (easyTracker != null) {
			String screenName = "";
			if (name != -1) {
				screenName = context.getString(name);
			}
			if (TextUtils.isEmpty(screenName)) {
				logError("Jeep - Event Tracker", "Event Tracker Screen Name: Null Name!!!!!!");
				return;
			}
			// The resource is a format template such as "Screen %s". A null params is formatted as
			// "null".
			screenName = String.format(screenName, params);
			easyTracker.set("&cd", screenName);
			// Send a screen view.
			easyTracker.send(MapBuilder.createAppView().build());

			log("Jeep - Event Tracker", "Event Tracker Screen Name: Send SCREEN_NAME = " + screenName);
		}
	}

	/**
	 * Used to send event to Google Analytics Tracking Core.
	 * 
	 * @param context
	 *            context.
	 * @param category
	 *            category name as String or Resource ID of the String.
	 * @param action
	 *            action name as String or Resource ID of the String.
	 * @param label
	 *            label name as String or Resource ID of the String.
	 */
	public static void sendEvent(Context context, Object category, Object action, Object label) {

		if (context == null) {
			logError("Jeep - Event Tracker", "Event Tracker: Null Context!!!!!!");
			return;
		}
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		if (easyTracker != null) {

			String cat = getStringFromObject(context, category);
			String act = getStringFromObject(context, action);
			// An event is sent when either category or action is non-empty. The label may be
			// empty, and the value is always null.
			if (TextUtils.isEmpty(cat) && TextUtils.isEmpty(act)) {
				logError("Jeep - Event Tracker", "Event Tracker: Empty category and action!!!");
				return;
			}
			String lab = getStringFromObject(context, label);

			easyTracker.send(MapBuilder.createEvent(cat, act, lab, null).build());

			log("Jeep - Event Tracker", "Event Tracker: Send CATEGORY = " + cat + ", ACTION = " + act + ", LABEL = " + lab + ", VALUE = null");
		}
	}

	/**
	 * Used to send timings to Google Analytics Tracking Core.
	 * 
	 * @param context
	 *            context
	 * @param category
	 *            category name as String or Resource ID of the String.
	 * @param label
	 *            label name as String or Resource ID of the String.
	 * @param name
	 *            name as String or Resource ID of the String.
	 * @param time
	 *            timing in milliseconds
	 */
	public static void sendUserTiming(Context context, Object category, Object label, Object name, long time) {
		if (context == null) {
			logError("Jeep - Event Tracker", "Event Tracker User Timings: Null Context!!!!!!");
			return;
		}
		Tracker easyTracker = EasyTracker.getInstance(context);
		if (easyTracker != null) {
			String cat = getStringFromObject(context, category);
			// Category is required and time must not be negative. Zero is accepted.
			if (TextUtils.isEmpty(cat) || time < 0) {
				logError("Jeep - Event Tracker", "Event Tracker User Timings: Empty category!!! or wrong time = " + time);
				return;
			}
			String nam = getStringFromObject(context, name);
			String lab = getStringFromObject(context, label);

			easyTracker.send(MapBuilder.createTiming(cat, time, nam, lab).build());

			log("Jeep - Event Tracker", "Event Tracker User Timings: Send CATEGORY = " + cat + ", NAME = " + nam + ", LABEL = " + lab
					+ ", TIME = " + time);
		}
	}

	/**
	 * An Integer is read as a string resource ID, with -1 meaning none. A String is used as it is.
	 * Null or any other type gives "".
	 */
	private static String getStringFromObject(Context context, Object object) {
		String result = "";
		if (object instanceof Integer) {
			int res = (Integer) object;
			if (res != -1) {
				result = context.getString(res);
			}
		} else if (object instanceof String) {
			if (object != null) {
				result = (String) object;
			}
		}
		return result;
	}

	/**
	 * Used to print to the debug view the text line preceded with "@@@@@@@@@@@@ ".
	 * 
	 * @param classTag
	 *            class name
	 * @param text
	 *            text message
	 */
	public static void log(String classTag, String text) {
		Log.d(classTag, "@@@@@@@@@@@@ " + text);
	}

	public static void logError(String classTag, String text) {
		// Depth 4 assumes logError is called from one of this class's tracking methods, so the
		// location names the code that called that method. Called from anywhere else, it reports a
		// different frame.
		StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
		String className = stackTraceElement.getClassName();
		// Keeps only the simple class name, so "a.b.MainActivity" becomes "MainActivity".
		className = className.substring(className.lastIndexOf(".") + 1);
		String method = stackTraceElement.getMethodName();
		int line = stackTraceElement.getLineNumber();
		Log.e(classTag, "@@@@@@@@@@@@ " + text + " (" + className + "." + method + "():" + line + ")");
	}
}
