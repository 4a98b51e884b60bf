/*
 * Holds a user account's name, email, phone, user href and registration flag together with a
 * single Vehicle. clone copies every field, including the database id, and clones the Vehicle, so
 * edits to the copy's vehicle object do not reach the original. equals compares the contact
 * fields, the flag and the vehicle but not the database id, so a copy compares equal to the
 * account it came from.
 */
package com.dralarel.jeep.module.account.data;

import com.dralarel.jeep.core.data.BaseData;

public class Account extends BaseData {
	private static final long serialVersionUID = -746682725634339405L;

	private boolean mIsRegistered;
	private String  mName      = "";
	private String  mEmail     = "";
	private String  mPhone     = "";
	private String  mHrefUser  = "";
	/**
	 * Starts as an empty Vehicle, and setVehicle swaps null for a new one, so callers such as
	 * AccountSqlite can chain getVehicle() without a null check.
	 */
	private Vehicle mVehicle   = new Vehicle();

	public Account() { }

	public Account(String name, String email, String phone, String hrefUser, boolean isRegistered, Vehicle vehicle) {
		super();
		this.setName(name);
		this.setEmail(email);
		this.setPhone(phone);
		this.setHrefUser(hrefUser);
		this.setVehicle(vehicle);
		this.setRegistered(isRegistered);
	}

	@Override
	public Account clone() {
		Account newAcc = new Account();

		newAcc.setIdDb(this.getIdDb());
		newAcc.setName(this.mName);
		newAcc.setEmail(this.mEmail);
		newAcc.setPhone(this.mPhone);
		newAcc.setHrefUser(this.mHrefUser);
		// Vehicle.clone gives the copy its own Vehicle object instead of sharing this one.
		newAcc.setVehicle(this.mVehicle.clone());
		newAcc.setRegistered(this.mIsRegistered);

		return newAcc;
	}

	public String getHrefUser() {
		return mHrefUser;
	}

	public void setHrefUser(String hrefUser) {
		this.mHrefUser = assignString(hrefUser);
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = assignString(name);
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = assignString(email);
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = assignString(phone);
	}

	public boolean isRegistered() {
		return mIsRegistered;
	}

	public void setRegistered(boolean isRegistered) {
		this.mIsRegistered = isRegistered;
	}

	@Override
	public boolean equals(Object object) {
		boolean isEqual = false;

		if (object != null && object instanceof Account) {
			Account account = (Account) object;

			isEqual =
					mIsRegistered == account.mIsRegistered &&
					mEmail.equals(account.getEmail()) &&
					mHrefUser.equals(account.getHrefUser()) &&
					mName.equals(account.getName()) &&
					mPhone.equals(account.getPhone()) && mVehicle.equals(account.getVehicle());
		}

		return isEqual;
	}

	public Vehicle getVehicle() {
		return mVehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.mVehicle = vehicle == null ? new Vehicle() : vehicle;
	}
}
