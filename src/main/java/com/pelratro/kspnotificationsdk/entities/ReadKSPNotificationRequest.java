/*
 * Request body naming one notification by UUID and whether it was read from a notification,
 * serialised under the keys "userOfferUid" and "readFromNotification". The constructor sets both
 * values, and the setters can change them later.
 */
package com.pelratro.kspnotificationsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ReadKSPNotificationRequest {
	public ReadKSPNotificationRequest(UUID uid, boolean readFromNotification) {
		mUid = uid;
		mReadFromNotification = readFromNotification;
	}
	
	@SerializedName("userOfferUid")
	private UUID mUid;

	@SerializedName("readFromNotification")
	private boolean mReadFromNotification;

	public UUID getUid() {
		return mUid;
	}

	public void setUid(UUID uid) {
		mUid = uid;
	}

	public boolean getReadFromNotification() {
		return mReadFromNotification;
	}

	public void setReadFromNotification(boolean readFromNotification) {
		mReadFromNotification = readFromNotification;
	}

}
