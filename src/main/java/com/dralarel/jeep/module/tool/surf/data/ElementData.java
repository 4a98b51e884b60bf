package com.dralarel.jeep.module.tool.surf.data;

import com.dralarel.jeep.core.data.BaseData;

/**
 * Fields start as empty strings, so the getters return a non-null value before any setter runs.
 */
public class ElementData extends BaseData {
	private static final long serialVersionUID = -8820488568919326793L;
	private String mTitle = "";
	private String mSlug = "";
	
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
}
