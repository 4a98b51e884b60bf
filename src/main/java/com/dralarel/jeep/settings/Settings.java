/*
 * Holds app-wide configuration as public static mutable fields: API endpoints, feature switches,
 * database file name and project name, some of which WhiteLabelSettings.init overwrites.
 */
package com.dralarel.jeep.settings;

public class Settings {
	public static String mApiUrl = "http://owner-api.example/api/";
	public static String mApiIBeaconTokenUrl = "http://beacon-api.example/api/v1/ibeacons/brand/user-in-out";
	public static String mKspBaseUrl = "https://rest.pelratro.com/";
	public static boolean mUseTutorial = true;
	public static boolean mUseIBeaconFunction = false;
	public static String mDatabaseName = "jeepowner_2.3.8.db";
	public static String mProjectName = "Jeep";
	public static boolean mUseRemoteDealer = false;
	public static boolean bNeedDelete = false;
}
