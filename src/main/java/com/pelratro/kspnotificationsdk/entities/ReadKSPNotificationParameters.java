/*
 * Carries one read flag that Gson writes under the JSON key "is_read"; it defaults to false.
 */
package com.pelratro.kspnotificationsdk.entities;

import com.google.gson.annotations.SerializedName;

public class ReadKSPNotificationParameters {
	
	@SerializedName("is_read")
	private boolean mIsRead;

	public boolean getIsRead() {
		return mIsRead;
	}
	
	public void setIsRead(boolean value) {
		mIsRead = value;
	}
	
}
