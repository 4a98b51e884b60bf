/*
 * Wire form of a notification as the server sends it, with the three times kept as
 * server-formatted strings. convertToKSPNotification parses those strings with
 * KSPBaseUtilities.getDateFromServerDateFormat and copies every other field into a new
 * KSPNotification. There is no thumbnail field here, so the result's thumbnail stays null.
 */
package com.pelratro.kspnotificationsdk.entities;

import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class KSPNotificationMedium {

	@SerializedName("id")
	private UUID mUid;
	@SerializedName("owner_id")
	private UUID mOwnerUid;
	@SerializedName("template_id")
	private UUID mTemplateUid;
	@SerializedName("title")
	private String mTitle;
	@SerializedName("description")
	private String mDescription;
	/**
	 * Raw strings; nothing parses them until convertToKSPNotification runs.
	 */
	@SerializedName("time_started")
	private String mStarted;
	@SerializedName("time_modified")
	private String mModified;
	@SerializedName("time_expired")
	private String mExpired;
	@SerializedName("is_read")
	private boolean mIsRead;
	@SerializedName("is_deleted")
	private boolean mIsDeleted;
	
	public UUID getUid() {
		return mUid;
	}
	
	public void setUid(UUID uid) {
		mUid = uid;
	}
	
	public UUID getOwnerUid() {
		return mOwnerUid;
	}
	
	public void setOwnerUid(UUID ownerUid) {
		mOwnerUid = ownerUid;
	}
	
	public UUID getTemplateUid() {
		return mTemplateUid;
	}
	
	public void setTemplateUid(UUID adUid) {
		mTemplateUid = adUid;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public void setDescription(String description) {
		mDescription = description;
	}

    public String getStarted() {
    	return mStarted;
	}
	
	public void setStarted(String started) {
		mStarted = started;
	}
	
    public String getModified() {
    	return mModified;
	}
	
	public void setModified(String scheduled) {
		mModified = scheduled;
	}

    public String getExpired() {
    	return mExpired;
	}
	
	public void setExpired(String expired) {
		mExpired = expired;
	}
	
	public boolean getIsRead() {
		return mIsRead;
	}
	
	public void setIsRead(boolean value) {
		mIsRead = value;
	}
	
	public boolean getIsDeleted() {
		return mIsDeleted;
	}
	
	public void setIsDeleted(boolean value) {
		mIsDeleted = value;
	}
	
	/**
	 * Builds a fresh KSPNotification on each call and leaves this object unchanged. All three
	 * dates are parsed before the target is created, so whatever the parser returns or throws for
	 * a given string happens before any field is copied.
	 */
	public KSPNotification convertToKSPNotification() {

		Date startedDate = KSPBaseUtilities.getDateFromServerDateFormat(this.getStarted());
		Date expiredDate = KSPBaseUtilities.getDateFromServerDateFormat(this.getExpired());
		Date modifiedDate = KSPBaseUtilities.getDateFromServerDateFormat(this.getModified());
		
		// The thumbnail is not set, so it keeps the field default of null.
		KSPNotification ksp = new KSPNotification();
    	ksp.setUid(this.getUid());
    	ksp.setTitle(this.getTitle());
    	ksp.setDescription(this.getDescription());
    	ksp.setOwnerUid(this.getOwnerUid());
    	ksp.setTemplateUid(this.getTemplateUid());
    	ksp.setStarted(startedDate);
    	ksp.setExpired(expiredDate);
    	ksp.setModified(modifiedDate);
    	ksp.setIsRead(this.getIsRead());
    	// Read and deleted flags copy across as they are, and are false when the JSON omitted
    	// them.
    	ksp.setIsDeleted(this.getIsDeleted());
		
		return ksp;
		
	}
}
