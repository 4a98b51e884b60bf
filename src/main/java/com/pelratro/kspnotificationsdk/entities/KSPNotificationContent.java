/*
 * Wraps one string that Gson reads from and writes to the JSON key "content".
 */
package com.pelratro.kspnotificationsdk.entities;

import com.google.gson.annotations.SerializedName;

public class KSPNotificationContent {
	
	@SerializedName("content")
	private String mContent;
	
	public String getContent() {
		return mContent;
	}
	
	public void setContent(String value) {
		mContent = value;
	}

}
