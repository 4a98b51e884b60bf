/*
 * Maps an Account, with its Vehicle and PurchasedTime, onto one row of the "account" table through
 * the BaseSQLite hooks. getAllColumns names each column with its SQLite type, and
 * getAllColumnValues turns an Account into strings in the same order. cursorToData rebuilds a new
 * Account, Vehicle and PurchasedTime from a row. Numbers are written as decimal strings and the
 * registration flag as "1" or "0".
 */
package com.dralarel.jeep.module.account.database;

import android.content.Context;
import android.database.Cursor;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.account.data.Account;
import com.dralarel.jeep.module.account.data.PurchasedTime;
import com.dralarel.jeep.module.account.data.Vehicle;

public class AccountSqlite extends BaseSQLite<Account> {
	private static final String	COLUMN_EMAIL					= "email";
	private static final String	COLUMN_HREF_USER				= "href_user";
	private static final String	COLUMN_NAME						= "name";
	private static final String	COLUMN_PHONE					= "phone";
	
	private static final String	COLUMN_VEHICLE_DEALER_ID		= "dealer_id";
	private static final String	COLUMN_VEHICLE_HREF				= "href_veticle";
	private static final String	COLUMN_VEHICLE_MODEL_ID			= "model";
	private static final String	COLUMN_VEHICLE_VIN				= "VIN";
	private static final String	COLUMN_PURCHASE_DAY				= "purchase_day";
	private static final String	COLUMN_PURCHASE_MONTH			= "purchase_month";
	private static final String	COLUMN_PURCHASE_YEAR			= "purchase_year";
	private static final String	COLUMN_REGISTERED				= "registered";
	
	public AccountSqlite() {
		super();
	}
	
	public AccountSqlite(Context context) {
		super(context);
	}
	
	@Override
	public String getTableName() {
		return "account";
	}
	
	@Override
	public String[][] getAllColumns() {
		// Position matters: entry i here must describe value i of getAllColumnValues, so a new
		// column has to be inserted at the same place in both arrays. The registration flag is
		// typed text, not integer.
		String columns[][] = { { COLUMN_VEHICLE_DEALER_ID, "integer" }, { COLUMN_EMAIL, "text" }, { COLUMN_HREF_USER, "text" }, { COLUMN_VEHICLE_HREF, "text" },
				{ COLUMN_VEHICLE_MODEL_ID, "integer" }, { COLUMN_NAME, "text" }, { COLUMN_PHONE, "text" }, { COLUMN_PURCHASE_DAY, "integer" },
				{ COLUMN_PURCHASE_MONTH, "integer" }, { COLUMN_PURCHASE_YEAR, "integer" }, { COLUMN_VEHICLE_VIN, "text" }, { COLUMN_REGISTERED, "text" } };
		return columns;
	}
	
	@Override
	public String[] getAllColumnValues(Account data) {
		// getVehicle() and getPurchasedTime() are never null on an Account, so this chain needs no
		// checks. An unset vehicle is written as dealer_id "-1", model "-1" and "-1" in each
		// purchase field.
		String values[] = { data.getVehicle().getDealerId() + "", data.getEmail(), data.getHrefUser(), data.getVehicle().getHref(), data.getVehicle().getModelId() + "", data.getName(),
				data.getPhone(), data.getVehicle().getPurchasedTime().getDay() + "", data.getVehicle().getPurchasedTime().getMonth() + "", data.getVehicle().getPurchasedTime().getYear() + "",
				data.getVehicle().getVin(), data.isRegistered() ? "1" : "0" };
		return values;
	}
	
	@Override
	public Account cursorToData(Cursor cursor) {
		Account account = new Account();
		// The row id comes from the "_id" column, not from any column listed in getAllColumns.
		account.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
		account.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)));
		account.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		account.setPhone(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE)));
		account.setHrefUser(cursor.getString(cursor.getColumnIndex(COLUMN_HREF_USER)));
		Vehicle vehicle = new Vehicle();
		vehicle.setDealerId(cursor.getInt(cursor.getColumnIndex(COLUMN_VEHICLE_DEALER_ID)));
		vehicle.setHref(cursor.getString(cursor.getColumnIndex(COLUMN_VEHICLE_HREF)));
		vehicle.setModelId(cursor.getInt(cursor.getColumnIndex(COLUMN_VEHICLE_MODEL_ID)));
		vehicle.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VEHICLE_VIN)));
		PurchasedTime purchasedTime = new PurchasedTime();
		purchasedTime.setDay(cursor.getInt(cursor.getColumnIndex(COLUMN_PURCHASE_DAY)));
		purchasedTime.setMonth(cursor.getInt(cursor.getColumnIndex(COLUMN_PURCHASE_MONTH)));
		purchasedTime.setYear(cursor.getInt(cursor.getColumnIndex(COLUMN_PURCHASE_YEAR)));
		vehicle.setPurchasedTime(purchasedTime);
		account.setVehicle(vehicle);
		// Only the exact text "1" counts as registered; any other non-null string gives false.
		account.setRegistered(cursor.getString(cursor.getColumnIndex(COLUMN_REGISTERED)).equals("1"));
		
		return account;
	}
}
