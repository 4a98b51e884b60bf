/*
 * Holds one dealer's server id, name, state id and code, address, postcode, service and sale phone
 * numbers, map location and list of Region entries. Text setters pass values through the inherited
 * assignString, while setLocation and setRegions swap null for a default. The full constructor
 * routes every argument through these setters, so it gets the same defaults.
 */
package com.dralarel.jeep.module.account.data;

import com.dralarel.jeep.core.data.BaseData;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Dealer extends BaseData {
	private static final long   serialVersionUID = 802231576284076172L;
	/**
	 * -1 marks an id that has not been set; mStateId and mPostcode use the same default.
	 */
	private int                 mIdServer        = -1;
	private String              mName            = "";
	private int                 mStateId         = -1;
	private String              mStateCode       = "";
	private String              mAddress         = "";
	private int                 mPostcode        = -1;
	private String              mServicePhone    = "";
	private String              mSalePhone       = "";
	/**
	 * Default location, also used when setLocation receives null.
	 */
	private LatLng              mLocation        = new LatLng(200, 200);
	/**
	 * Has no initializer, so a Dealer made with the no-argument constructor keeps null here until
	 * setRegions is called.
	 */
	private List<Region>        mRegions;
	
	public Dealer() {
		
	}

	public Dealer (int idServer, String name, int stateId, String stateCode, String address,
			int postcode, String servicePhone, String salePhone, LatLng location, List<Region> regions) {
		super();
		this.setIdServer(idServer);
		this.setName(name);
		this.setStateId(stateId);
		this.setStateCode(stateCode);
		this.setAddress(address);
		this.setPostcode(postcode);
		this.setServicePhone(servicePhone);
		this.setSalePhone(salePhone);
		this.setLocation(location);
		this.setRegions(regions);
	}

	public int getIdServer() {
		return mIdServer;
	}
	
	public void setIdServer(int idServer) {
		this.mIdServer = idServer;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		this.mName = assignString(name);
	}
	
	public int getStateId() {
		return mStateId;
	}
	
	public void setStateId(int stateId) {
		this.mStateId = stateId;
	}
	
	public String getStateCode() {
		return mStateCode;
	}
	
	public void setStateCode(String stateCode) {
		this.mStateCode = assignString(stateCode);
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = assignString(address);
	}

	public int getPostcode() {
		return mPostcode;
	}

	public void setPostcode(int postcode) {
		this.mPostcode = postcode;
	}

	public String getServicePhone() {
		return mServicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.mServicePhone = assignString(servicePhone);
	}

	public String getSalePhone() {
		return mSalePhone;
	}

	public void setSalePhone(String salePhone) {
		this.mSalePhone = assignString(salePhone);
	}

	public LatLng getLocation() {
		return mLocation;
	}
	
	public void setLocation(LatLng lng) {
		this.mLocation = lng == null ? new LatLng(200, 200) : lng;
	}
	
	public List<Region> getRegions() {
		return mRegions;
	}

	public void setRegions(List<Region> regions) {
		this.mRegions = regions == null ? new ArrayList<Dealer.Region>() : regions;
	}
	
	/**
	 * Region is an inner, non-static class, so each instance is created through an enclosing
	 * Dealer (dealer.new Region(...)). Its unqualified assignString call goes to that Dealer's
	 * inherited method.
	 */
	public class Region {
		private String mId = "";
		private String mRegionName = "";
		
		public Region (String id, String name) {
			// The id is stored as given, without assignString, unlike the name.
			this.mId = id;
			this.mRegionName = assignString(name);
		}
		
		public String getId() {
			return mId;
		}
		
		public void setId(String id) {
			this.mId = id;
		}
		
		public String getName() {
			return mRegionName;
		}
		
		public void setName(String name) {
			this.mRegionName = assignString(name);
		}
	}
}
