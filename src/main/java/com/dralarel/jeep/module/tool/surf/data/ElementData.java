package com.dralarel.jeep.module.tool.surf.data;

import com.dralarel.jeep.core.data.BaseData;

/**
 * Fields start as empty strings, so the getters return a non-null value before any setter runs.
 * The id stays -1 unless set; the account lists use that to tell region headers from rows.
 */
public class ElementData extends BaseData {
	private static final long serialVersionUID = -8820488568919326793L;
	private String mTitle = "";
	private String mSlug = "";
	private int mId = -1;
	
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = assignString(mTitle);
	}
	public String getSlug() {
		return mSlug;
	}
	public void setSlug(String mSlug) {
		this.mSlug = assignString(mSlug);
	}
	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
}
