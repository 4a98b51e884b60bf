/*
 * Describes one fuel type: its name, its icon URL, whether it is filtered and whether it is the
 * default price type. FuelTypeAsyncGet builds these objects and FuelTypeSqlite stores them. The
 * ten TYPE_ constants hold fuel names, and getIcon maps eight of them to a drawable.
 */
package com.dralarel.jeep.module.tool.fuel.data;

import com.dralarel.jeep.core.data.BaseData;
import com.dralarel.jeeplibs.R;

public class FuelType extends BaseData {
	private static final long serialVersionUID = -1436791934126092199L;
	public static final String TYPE_ULP = "ULP";
	public static final String TYPE_PULP_95 = "PULP 95";
	public static final String TYPE_P100 = "P100";
	public static final String TYPE_DIESEL = "Diesel";
	public static final String TYPE_PDSL = "PDSL";
	public static final String TYPE_LPG = "LPG";
	public static final String TYPE_BIO_20 = "Bio 20";
	public static final String TYPE_PULP_98 = "PULP 98";
	public static final String TYPE_E10 = "E10";
	public static final String TYPE_E85 = "E85";
	private String mName = "";
	private String mUrl = "";
	private boolean mIsFiltered = false;
	private boolean mIsDefaultPrice = false;
	
	public FuelType() {
	}
	
	public FuelType(String name, String url, boolean isFiltered, boolean isDefaultPrice) {
		setDefaultPrice(isDefaultPrice);
		setFiltered(isFiltered);
		setName(name);
		setUrl(url);
	}
	
	/**
	 * Maps a fuel name to a bundled drawable by exact, case-sensitive match. P100, PDSL and any
	 * unknown name fall back to fuel_9, so "Diesel" gives fuel_3 but "diesel" gives fuel_9. The
	 * name must not be null, because equals is called on it.
	 */
	public static int getIcon(String name) {
		int result = R.drawable.fuel_9;
		if (name.equals(TYPE_ULP)) {
			result = R.drawable.fuel_1;
		}
		else if (name.equals(TYPE_PULP_95)) {
			result = R.drawable.fuel_2;
		}
		else if (name.equals(TYPE_DIESEL)) {
			result = R.drawable.fuel_3;
		}
		else if (name.equals(TYPE_LPG)) {
			result = R.drawable.fuel_4;
		}
		else if (name.equals(TYPE_BIO_20)) {
			result = R.drawable.fuel_5;
		}
		else if (name.equals(TYPE_PULP_98)) {
			result = R.drawable.fuel_6;
		}
		else if (name.equals(TYPE_E10)) {
			result = R.drawable.fuel_7;
		}
		else if (name.equals(TYPE_E85)) {
			result = R.drawable.fuel_8;
		}
		return result;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = assignString(name);
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public void setUrl(String url) {
		mUrl = assignString(url);
	}
	
	public boolean isFiltered() {
		return mIsFiltered;
	}
	
	public void setFiltered(boolean isFiltered) {
		mIsFiltered = isFiltered;
	}
	
	public boolean isDefaultPrice() {
		return mIsDefaultPrice;
	}
	
	public void setDefaultPrice(boolean isDefaultPrice) {
		mIsDefaultPrice = isDefaultPrice;
	}
}
