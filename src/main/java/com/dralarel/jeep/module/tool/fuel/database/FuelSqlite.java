/*
 * Maps Fuel objects to rows of the "fuel" table and back. getAllColumnValues returns values in the
 * same order as getAllColumns and flattens the price list into one text column. cursorToData
 * rebuilds a Fuel from a row by reversing that encoding. Every column, the coordinates included,
 * is stored as text.
 */
package com.dralarel.jeep.module.tool.fuel.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.tool.fuel.data.Fuel;
import com.google.android.gms.maps.model.LatLng;

public class FuelSqlite extends BaseSQLite<Fuel> {
	private static final String COLUMN_STREET = "street";
	private static final String COLUMN_LOCATION_LATITUDE = "location_latitude";
	private static final String COLUMN_LOCATION_LONGITUDE = "location_longitude";
	private static final String COLUMN_PRICES = "prices";
	private static final String COLUMN_BRAND = "brand";
	private static final String COLUMN_ID_SERVER = "id_server";
	private static final String COLUMN_STATE = "state";
	private static final String COLUMN_SUBURB = "suburb";
	private static final String COLUMN_NAME = "name";
	private static final String SEPARATE = "|";
	
	public FuelSqlite(Context context) {
		super(context);
	}
	
	public FuelSqlite() {
		super();
	}
	
	@Override
	public String getTableName() {
		return "fuel";
	}
	
	@Override
	public String[][] getAllColumns() {
		return new String[][]{
				{COLUMN_BRAND, "text"},
				{COLUMN_ID_SERVER, "text"},
				{COLUMN_LOCATION_LATITUDE, "text"},
				{COLUMN_LOCATION_LONGITUDE, "text"},
				{COLUMN_NAME, "text"},
				{COLUMN_STATE, "text"},
				{COLUMN_STREET, "text"},
				{COLUMN_SUBURB, "text"},
				{COLUMN_PRICES, "text"}
		};
	}
	
	@Override
	public String[] getAllColumnValues(Fuel fuel) {
		// Prices are stored as alternating type|value pairs
		String type = "";
		// Prices with an empty type are dropped. An empty value is written as the word null, so
		// each pair keeps two fields. For example, ULP/1.45 plus Diesel with no value becomes
		// ULP|1.45|Diesel|null, and an empty price list gives an empty string.
		for (int index = 0; index < fuel.getPrices().size(); index++) {
			Fuel.Price price = fuel.getPrices().get(index);
			if (!TextUtils.isEmpty(price.getType())) {
				String value = price.getValue();
				if (TextUtils.isEmpty(value)) {
					value = "null";
				}
				if (TextUtils.isEmpty(type)) {
					type += price.getType() + SEPARATE + value;
				}
				else {
					type += SEPARATE + price.getType() + SEPARATE + value;
				}
			}
		}
		return new String[]{
				fuel.getBrand(),
				fuel.getIdServer(),
				fuel.getLocation().latitude + "",
				fuel.getLocation().longitude + "",
				fuel.getName(),
				fuel.getState(),
				fuel.getStreet(),
				fuel.getSuburb(),
				type
		};
	}
	
	@Override
	protected Fuel cursorToData(Cursor cursor) {
		Fuel result = new Fuel();
		result.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
		result.setBrand(cursor.getString(cursor.getColumnIndex(COLUMN_BRAND)));
		result.setIdServer(cursor.getString(cursor.getColumnIndex(COLUMN_ID_SERVER)));
		result.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		// The separator sits inside a character class because a bare | is regex alternation and
		// would split between every character. The pairing depends on no type or value containing
		// |.
		String[] values = cursor.getString(cursor.getColumnIndex(COLUMN_PRICES)).split("[" + SEPARATE + "]");
		// Reads type/value pairs and ignores a trailing unpaired field. An empty column splits
		// into a single empty field and so yields no prices. A stored null becomes an empty value
		// again.
		for (int index = 0; index + 1 < values.length; index += 2) {
			String value = values[index + 1];
			if (value.equals("null")) {
				value = "";
			}
			result.getPrices().add(new Fuel.Price(values[index], value));
		}
		result.setState(cursor.getString(cursor.getColumnIndex(COLUMN_STATE)));
		result.setStreet(cursor.getString(cursor.getColumnIndex(COLUMN_STREET)));
		result.setSuburb(cursor.getString(cursor.getColumnIndex(COLUMN_SUBURB)));
		String lat = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_LATITUDE));
		String lng = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_LONGITUDE));
		// If either coordinate fails to parse, the error is logged and the Fuel keeps its default
		// unknown location.
		try {
			result.setLocation(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
		}
		catch (NumberFormatException e) {
			logError(e.getMessage());
		}
		return result;
	}
}
