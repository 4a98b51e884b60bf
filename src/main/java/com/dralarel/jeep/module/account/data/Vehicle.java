/*
 * Holds one vehicle: its VIN, model id, dealer id, href and PurchasedTime. Account keeps one
 * Vehicle, clones it in Account.clone and compares it in Account.equals. AccountSqlite flattens
 * these fields into columns of the account row.
 */
package com.dralarel.jeep.module.account.data;

import com.dralarel.jeep.core.data.BaseData;

public class Vehicle extends BaseData {
	private static final long	serialVersionUID	= -5057564363737651600L;
	
	private String				mVin				= "";
	private int					mModelId			= -1;
	/**
	 * Never null: it starts empty and setPurchasedTime swaps null for a new PurchasedTime, which
	 * AccountSqlite relies on when it calls getPurchasedTime().getDay().
	 */
	private PurchasedTime		mPurchasedTime		= new PurchasedTime();
	private int					mDealerId			= -1;
	private String				mHref				= "";
	
	public Vehicle() {
		
	}
	
	public Vehicle(String vin, int model, PurchasedTime purchasedTime, int idDealer, String href) {
		super();
		
		this.setModelId(model);
		this.setPurchasedTime(purchasedTime);
		this.setVin(vin);
		this.setDealerId(idDealer);
		this.setHref(href);
	}
	
	@Override
	public Vehicle clone() {
		Vehicle newVehicle = new Vehicle();
		
		newVehicle.setModelId(mModelId);
		newVehicle.setPurchasedTime(mPurchasedTime);
		newVehicle.setVin(mVin);
		newVehicle.setDealerId(mDealerId);
		newVehicle.setHref(mHref);
		
		return newVehicle;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object instanceof Vehicle) {
			Vehicle vehicle = (Vehicle) object;
			// Equality needs the same VIN, href, dealer id and model id, plus a PurchasedTime that
			// is equal field by field; the database id is not compared.
			return mVin.equals(vehicle.mVin) && mHref.equals(vehicle.mHref) && mDealerId == vehicle.mDealerId && mModelId == vehicle.mModelId && mPurchasedTime.equals(vehicle.mPurchasedTime);
		}
		else {
			return false;
		}
	}
	
	public String getVin() {
		return mVin;
	}
	
	public void setVin(String vin) {
		this.mVin = assignString(vin);
	}
	
	public int getModelId() {
		return mModelId;
	}
	
	public void setModelId(int modelId) {
		this.mModelId = modelId;
	}
	
	public PurchasedTime getPurchasedTime() {
		return mPurchasedTime;
	}
	
	public void setPurchasedTime(PurchasedTime purchasedTime) {
		this.mPurchasedTime = purchasedTime == null ? new PurchasedTime() : purchasedTime;
	}
	
	public int getDealerId() {
		return mDealerId;
	}
	
	public void setDealerId(int dealerId) {
		this.mDealerId = dealerId;
	}
	
	public String getHref() {
		return mHref;
	}
	
	public void setHref(String href) {
		this.mHref = assignString(href);
	}
}
