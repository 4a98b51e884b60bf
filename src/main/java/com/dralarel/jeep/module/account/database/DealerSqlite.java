/*
 * Persists Dealer objects in the "dealer" table with one column per scalar field, keeping latitude
 * and longitude as text. getAllColumns and getAllColumnValues list the ten columns in the same
 * order. cursorToData sets each field back through the Dealer setters.
 */
package com.dralarel.jeep.module.account.database;

import android.content.Context;
import android.database.Cursor;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.account.data.Dealer;
import com.google.android.gms.maps.model.LatLng;

public class DealerSqlite extends BaseSQLite<Dealer> {
	private static final String	COLUMN_ID_SERVER		= "id_server";
	private static final String	COLUMN_NAME				= "name";
	private static final String	COLUMN_STATE_ID			= "state_id";
	private static final String	COLUMN_STATE_CODE		= "state_code";
	private static final String	COLUMN_ADDRESS			= "address";
	private static final String	COLUMN_POSTCODE			= "postcode";
	private static final String	COLUMN_SERVICE_PHONE	= "service_phone";
	private static final String	COLUMN_SALE_PHONE		= "sale_phone";
	private static final String	COLUMN_LATITUDE			= "latitude";
	private static final String	COLUMN_LONGITUDE		= "longitude";
	
	public DealerSqlite() {
		super();
	}
	
	public DealerSqlite(Context context) {
		super(context);
	}
	
	@Override
	public String getTableName() {
		return "dealer";
	}
	
	@Override
	public String[][] getAllColumns() {
		// Entry i must match value i of getAllColumnValues; both arrays hold ten entries, from
		// address through longitude.
		String[][] columns = { { COLUMN_ADDRESS, "text" }, { COLUMN_ID_SERVER, "integer" }, { COLUMN_NAME, "text" }, { COLUMN_POSTCODE, "integer" },
				{ COLUMN_SALE_PHONE, "text" }, { COLUMN_SERVICE_PHONE, "text" }, { COLUMN_STATE_CODE, "text" }, { COLUMN_STATE_ID, "integer" },
				{ COLUMN_LATITUDE, "text" }, { COLUMN_LONGITUDE, "text" } };
		return columns;
	}
	
	@Override
	public String[] getAllColumnValues(Dealer data) {
		String[] values = { data.getAddress(), data.getIdServer() + "", data.getName(), data.getPostcode() + "", data.getSalePhone(), data.getServicePhone(), data.getStateCode(),
				data.getStateId() + "", data.getLocation().latitude + "", data.getLocation().longitude + "" };
		return values;
	}
	
	@Override
	protected Dealer cursorToData(Cursor cursor) {
		Dealer dealer = new Dealer();
		dealer.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS)));
		dealer.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
		dealer.setIdServer(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_SERVER)));
		dealer.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		dealer.setPostcode(cursor.getInt(cursor.getColumnIndex(COLUMN_POSTCODE)));
		dealer.setSalePhone(cursor.getString(cursor.getColumnIndex(COLUMN_SALE_PHONE)));
		dealer.setServicePhone(cursor.getString(cursor.getColumnIndex(COLUMN_SERVICE_PHONE)));
		dealer.setStateCode(cursor.getString(cursor.getColumnIndex(COLUMN_STATE_CODE)));
		dealer.setStateId(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE_ID)));
		
		String sLatitude = cursor.getString(cursor.getColumnIndex(COLUMN_LATITUDE));
		String sLongitude = cursor.getString(cursor.getColumnIndex(COLUMN_LONGITUDE));
		// Zero is the fallback coordinate when parsing fails.
		double latitude = 0, longitude = 0;
		// Both values are parsed in one try block, so if the latitude parses and the longitude
		// does not, the latitude is kept and the longitude stays 0. A null column string also
		// lands in the catch, since Double.parseDouble throws on null.
		try {
			latitude = Double.parseDouble(sLatitude);
			longitude = Double.parseDouble(sLongitude);
		}
		catch (Exception e) {
			// The message is passed to logError and the dealer is still returned with the fallback
			// coordinates.
			logError(e.getMessage());
		}
		
		dealer.setLocation(new LatLng(latitude, longitude));
		
		return dealer;
	}
}
