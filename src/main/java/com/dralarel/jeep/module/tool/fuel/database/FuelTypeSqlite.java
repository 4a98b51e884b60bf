/*
 * Maps FuelType objects to rows of the "fuel_type" table and back, with values listed in the same
 * order as getAllColumns.
 */
package com.dralarel.jeep.module.tool.fuel.database;

import android.content.Context;
import android.database.Cursor;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.tool.fuel.data.FuelType;

public class FuelTypeSqlite extends BaseSQLite<FuelType> {
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_URL = "url";
	private static final String COLUMN_DEFAULTED = "defaulted";
	private static final String COLUMN_FILTERED = "filtered";
	
	public FuelTypeSqlite(Context context) {
		super(context);
	}
	
	public FuelTypeSqlite() {
		super();
	}
	
	@Override
	public String getTableName() {
		return "fuel_type";
	}
	
	@Override
	public String[][] getAllColumns() {
		return new String[][]{
				{COLUMN_NAME, "text"},
				{COLUMN_URL, "text"},
				{COLUMN_DEFAULTED, "text"},
				{COLUMN_FILTERED, "text"}
		};
	}
	
	@Override
	public String[] getAllColumnValues(FuelType fuelType) {
		// Both flags are stored as the text 1 or 0.
		return new String[]{
				fuelType.getName(),
				fuelType.getUrl(),
				fuelType.isDefaultPrice() ? "1" : "0",
				fuelType.isFiltered() ? "1" : "0"
		};
	}
	
	@Override
	protected FuelType cursorToData(Cursor cursor) {
		FuelType result = new FuelType();
		// _id is read from the row id column, which getAllColumns does not list.
		result.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
		result.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		result.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
		// Only the exact text 1 reads as true; any other stored value gives false. A null column
		// would throw on equals.
		result.setDefaultPrice(cursor.getString(cursor.getColumnIndex(COLUMN_DEFAULTED)).equals("1"));
		result.setFiltered(cursor.getString(cursor.getColumnIndex(COLUMN_FILTERED)).equals("1"));
		return result;
	}
}
