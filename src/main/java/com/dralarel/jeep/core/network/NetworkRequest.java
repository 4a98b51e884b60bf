/*
 * Defines consecutive integer codes from 0 to 25, one for each API task the app can request, and
 * turns a code back into a readable label. The class cannot be instantiated, so callers use the
 * constants and getTaskAsString statically.
 */
package com.dralarel.jeep.core.network;

/**
 * This is the API network interface where list the current available task the
 * app needs to provide.
 * 
 */
public class NetworkRequest {

	/**
	 * Codes are consecutive from 0. Each one has a matching case in getTaskAsString, so a newly
	 * added code also needs a case there, or its label comes back empty.
	 */
	public static final int TYPE_GET_DEALERS = 0;
	public static final int TYPE_GET_FEED_ITEM_ALL = 1;
	public static final int TYPE_GET_FEED_ITEM_ONE = 2;
	public static final int TYPE_GET_FUELS_POSITION = 3;
	public static final int TYPE_GET_FUELS = 4;
	public static final int TYPE_GET_MODELS = 5;
	public static final int TYPE_POST_REFERRED_DEALER = 6;
	public static final int TYPE_POST_REGISTRATION = 7;
	public static final int TYPE_GET_SPONSORS = 8;
	public static final int TYPE_GET_SERVICE = 9;
	public static final int TYPE_GET_SPONSOR_ONE = 10;
	public static final int TYPE_GET_TOOLS = 11;
	public static final int TYPE_GET_VEHICLE = 12;
	public static final int TYPE_GET_SETTING = 13;
	public static final int TYPE_GET_PARK = 14;
	public static final int TYPE_GET_SURF_FAVOURITE = 15;
	public static final int TYPE_GET_SURF_SPOT = 16;
	public static final int TYPE_GET_SURF_ONE = 17;
	public static final int TYPE_GET_PARK_ONE = 18;
	public static final int TYPE_GET_TRAFFIC = 19;
	public static final int TYPE_POST_FAVOURITE = 20;
	public static final int TYPE_POST_SETTING_API = 21;
	public static final int TYPE_POST_SERVICE_REMINDER = 22;
	public static final int TYPE_POST_TOKEN = 23;
	public static final int TYPE_POST_REGISTER = 24;
	public static final int TYPE_POST_IBEACON_TOKEN = 25;
	/**
	 * TOTAL_TYPE is one past the highest code, so the valid codes are 0 to TOTAL_TYPE - 1 (26
	 * codes). A new code should take the value 26 and raise this count by one to keep that range
	 * complete.
	 */
	public static final int TOTAL_TYPE = 26;

	/**
	 * The private constructor keeps this a holder of static constants and helpers that is never
	 * instantiated.
	 */
	private NetworkRequest() {

	}

	/**
	 * Maps a task code to its label with one switch case per constant. For example, 3 gives
	 * "TYPE_GET_FUELS_POSITION" and 25 gives "TYPE_POST_IBEACON_TOKEN".
	 */
	public static String getTaskAsString(int taskType) {
		// The switch has no default, so this empty initial value is returned for any unmatched
		// code, such as -1 or TOTAL_TYPE.
		String taskName = "";
		switch (taskType) {
		case TYPE_GET_DEALERS:
			taskName = "TYPE_GET_DEALERS";
			break;
		case TYPE_GET_FEED_ITEM_ALL:
			taskName = "TYPE_GET_FEED_ITEM_ALL";
			break;
		case TYPE_GET_FEED_ITEM_ONE:
			taskName = "TYPE_GET_FEED_ITEM_ONE";
			break;
		case TYPE_GET_FUELS_POSITION:
			taskName = "TYPE_GET_FUELS_POSITION";
			break;
		case TYPE_GET_FUELS:
			taskName = "TYPE_GET_FUELS";
			break;
		case TYPE_GET_MODELS:
			taskName = "TYPE_GET_MODELS";
			break;
		case TYPE_POST_REFERRED_DEALER:
			taskName = "TYPE_POST_REFERRED_DEALER";
			break;
		case TYPE_POST_REGISTRATION:
			taskName = "TYPE_POST_REGISTRATION";
			break;
		case TYPE_GET_SPONSORS:
			taskName = "TYPE_GET_SPONSORS";
			break;
		case TYPE_GET_SERVICE:
			taskName = "TYPE_GET_SERVICE";
			break;
		case TYPE_GET_SPONSOR_ONE:
			taskName = "TYPE_GET_SPONSOR_ONE";
			break;
		case TYPE_GET_TOOLS:
			taskName = "TYPE_GET_TOOL";
			break;
		case TYPE_GET_VEHICLE:
			taskName = "TYPE_GET_VEHICLE";
			break;
		case TYPE_GET_SETTING:
			taskName = "TYPE_GET_SETTING";
			break;
		case TYPE_GET_PARK:
			taskName = "TYPE_GET_PARK";
			break;
		case TYPE_GET_SURF_FAVOURITE:
			taskName = "TYPE_GET_SURF_FAVOURITE";
			break;
		case TYPE_GET_SURF_SPOT:
			taskName = "TYPE_GET_SURF_SPOT";
			break;
		case TYPE_GET_SURF_ONE:
			taskName = "TYPE_GET_SURF_ONE";
			break;
		case TYPE_GET_PARK_ONE:
			taskName = "TYPE_GET_PARK_ONE";
			break;
		case TYPE_GET_TRAFFIC:
			taskName = "TYPE_GET_TRAFFIC";
			break;
		case TYPE_POST_FAVOURITE:
			taskName = "TYPE_POST_FAVOURITE";
			break;
		case TYPE_POST_SETTING_API:
			taskName = "TYPE_POST_SETTING_API";
			break;
		case TYPE_POST_SERVICE_REMINDER:
			taskName = "TYPE_POST_SERVICE_REMINDER";
			break;
		case TYPE_POST_TOKEN:
			taskName = "TYPE_POST_TOKEN";
			break;
		case TYPE_POST_REGISTER:
			taskName = "TYPE_POST_REGISTER";
			break;
		case TYPE_POST_IBEACON_TOKEN:
			taskName = "TYPE_POST_IBEACON_TOKEN";
			break;

		}

		// The result is never null: it is either a label or the empty string.
		return taskName;
	}

}
