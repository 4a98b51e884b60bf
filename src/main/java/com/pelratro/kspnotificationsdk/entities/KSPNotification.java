/*
 * Holds one notification in the form the SDK stores and shows: ids, title, description, start,
 * modified and expiry times as Date, thumbnail bytes, and read and deleted flags. Gson maps each
 * field to the JSON key in its SerializedName annotation. Every accessor reads or writes its field
 * with no checks, so any value, null included, is kept as given.
 */
package com.pelratro.kspnotificationsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class KSPNotification {

	/**
	 * Offer kinds with fixed integer codes 0 to 3; the processor's sync request sends Rich.mCode,
	 * which is 1.
	 */
	public enum ApiOfferTypes {
		None(0),
		Rich(1),
		Simple(2),
		Both(3);

		/**
		 * Public field that callers read directly to get the integer sent in place of the enum
		 * name.
		 */
		public int mCode;
		
		private ApiOfferTypes(int code) {
			mCode = code;
		}
	}
	
	@SerializedName("id")
	private UUID mId;
	@SerializedName("owner_id")
	private UUID mOwnerUid;
	/**
	 * When this is null, the processor stores the notification without fetching a thumbnail.
	 */
	@SerializedName("template_id")
	private UUID mTemplateUid;
	@SerializedName("title")
	private String mTitle;
	@SerializedName("description")
	private String mDescription;
	@SerializedName("time_started")
	private Date mStarted;
	@SerializedName("time_modified")
	private Date mModified;
	@SerializedName("time_expired")
	private Date mExpired;
	/**
	 * Unlike the other keys this one is capitalised, and Gson matches keys by exact case.
	 */
	@SerializedName("Thumbnail")
	private byte[] mThumbnail;
	@SerializedName("is_read")
	private boolean mIsRead;
	@SerializedName("is_deleted")
	private boolean mIsDeleted;
	
	public UUID getUid() {
		return mId;
	}
	
	public void setUid(UUID uid) {
		mId = uid;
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

    public Date getStarted() {    	
    	return mStarted;
	}
	
	public void setStarted(Date started) {
		mStarted = started;
	}
	
    public Date getModified() {    	
    	return mModified;
	}
	
	public void setModified(Date scheduled) {
		mModified = scheduled;
	}

    public Date getExpired() {    	
    	return mExpired;
	}
	
	public void setExpired(Date expired) {
		mExpired = expired;
	}
	
    /**
     * Returns the held array itself, so a caller's changes to it show here.
     */
    public byte[] getThumbnail() {    	
    	return mThumbnail;
	}
	
	public void setThumbnail(byte[] thumbnail) {
		mThumbnail = thumbnail;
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

}
