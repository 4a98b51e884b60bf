/*
 * Holds one fuel station: its address parts, brand, name, server id, map location, bound and a
 * list of type/value prices. Text setters pass through assignString. setLocation swaps null for
 * the unknown-location marker and setPrices swaps null for a new empty list, so getLocation and
 * getPrices never return null. setIdServer and setBound store their argument as given.
 */
package com.dralarel.jeep.module.tool.fuel.data;

import com.dralarel.jeep.core.data.BaseData;
import com.dralarel.jeep.module.tool.data.Bound;
import com.dralarel.jeep.util.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Fuel extends BaseData {
	private static final long serialVersionUID = -1436791934126092199L;
	private String mStreet = "";
	private String mState = "";
	private String mSuburb = "";
	private String mBrand = "";
	private String mName = "";
	private String idServer = "";
	/**
	 * Mutable and returned directly by getPrices. FuelSqlite's cursorToData adds decoded prices to
	 * this list in place.
	 */
	private List<Price> mPrices = new ArrayList<Fuel.Price>();
	// Out-of-range coordinates mark an unknown location
	private LatLng mLocation = new LatLng(200, 200);
	private Bound bound = new Bound();
	
	public Fuel() {
	}
	
	public Fuel(LatLng location, String street, String state, String suburb, String brand, String name, List<Price> prices) {
		setLocation(location);
		setStreet(street);
		setState(state);
		setSuburb(suburb);
		setBrand(brand);
		setName(name);
		setPrices(prices);
	}
	
	public LatLng getLocation() {
		return mLocation;
	}
	
	public void setLocation(LatLng location) {
		mLocation = location == null ? new LatLng(200, 200) : location;
	}
	
	public String getStreet() {
		return mStreet;
	}
	
	public void setStreet(String street) {
		mStreet = assignString(street);
	}
	
	public String getState() {
		return mState;
	}
	
	public void setState(String state) {
		mState = assignString(state);
	}
	
	public String getSuburb() {
		return mSuburb;
	}
	
	public void setSuburb(String suburb) {
		mSuburb = assignString(suburb);
	}
	
	public String getBrand() {
		return mBrand;
	}
	
	public void setBrand(String brand) {
		mBrand = assignString(brand);
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * Combines street, suburb and state through Utils.getAddress, passed in that order.
	 */
	public String getAddress() {
		return Utils.getAddress(mStreet, mSuburb, mState);
	}
	
	public void setName(String name) {
		mName = assignString(name);
	}
	
	public List<Price> getPrices() {
		return mPrices;
	}
	
	public void setPrices(List<Price> prices) {
		mPrices = prices == null ? new ArrayList<Fuel.Price>() : prices;
	}
	
	public Bound getBound() {
		return bound;
	}
	
	public void setBound(Bound bound) {
		this.bound = bound;
	}
	
	public String getIdServer() {
		return idServer;
	}
	
	public void setIdServer(String idServer) {
		this.idServer = idServer;
	}
	
	/**
	 * One price entry pairing a fuel type name with its price text. Both fields start empty, and
	 * every write passes through assignString.
	 */
	public static class Price {
		private String mType = "";
		private String mValue = "";
		
		public Price() {
		}
		
		public Price(String type, String value) {
			this();
			mType = assignString(type);
			mValue = assignString(value);
		}
		
		public String getType() {
			return mType;
		}
		
		public void setType(String type) {
			mType = assignString(type);
		}
		
		public String getValue() {
			return mValue;
		}
		
		public void setValue(String value) {
			mValue = assignString(value);
		}
	}
}
