/*
 * init overwrites three inherited defaults, taking the API URL from a system property when one is
 * set.
 */
package com.dralarel.jeep.settings;

public class WhiteLabelSettings extends Settings 
{
	public static void init() 
	{
		mApiUrl = System.getProperty("alfa.api.url", "http://whitelabel-api.example/api/");
		mDatabaseName = "alfa_1.0.4.db";
		mProjectName = "Alfa";
	}
}
