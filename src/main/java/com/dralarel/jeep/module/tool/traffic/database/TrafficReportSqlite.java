/*
 * Maps traffic reports to and from rows of the "traffic_report" SQLite table for BaseSQLite.
 * getAllColumns declares each column name with its SQL type. getAllColumnValues flattens a Report
 * with its Type and FullLocation into strings in the same order. cursorToData rebuilds a Report
 * from a row, parsing the coordinates back from text.
 */
package com.dralarel.jeep.module.tool.traffic.database;

import android.content.Context;
import android.database.Cursor;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.tool.traffic.data.Traffic.Report;
import com.dralarel.jeep.module.tool.traffic.data.Traffic.Report.FullLocation;
import com.dralarel.jeep.module.tool.traffic.data.Traffic.Report.Type;
import com.google.android.gms.maps.model.LatLng;

public class TrafficReportSqlite extends BaseSQLite<Report>
{
	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_ID_SERVER = "id_server";
	private static final String COLUMN_TIME = "timestamp";
	private static final String COLUMN_SHORT = "short";
	private static final String COLUMN_TYPE_CODE = "type_code";
	private static final String COLUMN_TYPE_DESCRITION = "type_description";
	private static final String COLUMN_TYPE_STATUS = "type_status";
	private static final String COLUMN_LOCATION_DESCRIPTION = "location_description";
	private static final String COLUMN_LOCATION_LATITUDE = "location_latitude";
	private static final String COLUMN_LOCATION_LONGITUDE = "location_longitude";
	private static final String COLUMN_LOCATION_STATE = "location_state";
	private static final String COLUMN_LOCATION_STREET = "location_street";
	private static final String COLUMN_LOCATION_SUBURB = "location_suburb";
	private static final String COLUMN_LOCATION_TMC = "location_tmc";

	public TrafficReportSqlite(Context context)
	{
		super(context);
	}

	public TrafficReportSqlite()
	{

	}

	@Override
	public String getTableName()
	{
		return "traffic_report";
	}

	@Override
	public String[][] getAllColumns()
	{
		// getAllColumnValues lists its values in exactly this order, one per column, so keep the
		// two in step when adding or moving a column.
		return new String[][] { { COLUMN_DESCRIPTION, "text" }, 
								{ COLUMN_ID_SERVER, "text" },
								{ COLUMN_TIME, "text" }, 
								{ COLUMN_SHORT, "text" }, 
								{ COLUMN_TYPE_CODE, "text" },
								{ COLUMN_TYPE_DESCRITION, "text" }, 
								{ COLUMN_TYPE_STATUS, "integer" }, 
								{ COLUMN_LOCATION_DESCRIPTION, "text" },
								{ COLUMN_LOCATION_LATITUDE, "text" },
								{ COLUMN_LOCATION_LONGITUDE, "text" },
								{ COLUMN_LOCATION_STATE, "text" },
								{ COLUMN_LOCATION_STREET, "text" }, 
								{ COLUMN_LOCATION_SUBURB, "text" }, 
								{ COLUMN_LOCATION_TMC, "integer" } };
	}

	@Override
	public String[] getAllColumnValues(Report data)
	{
		// Numbers become strings by concatenation: status 3 gives "3", and latitude -33.8 gives
		// "-33.8". Coordinates come from a LatLng that has already been normalized, so the default
		// location is saved as "90.0" and "-160.0".
		return new String[] { data.getDescription(), 
								data.getIdServer(), 
								data.getTime(), 
								data.getShort(), 
								data.getType().getCode(), 
								data.getType().getDescriptionType(), 
								data.getType().getStatus() + "", 
								data.getFullLocation().getDescriptionLoc(), 
								data.getFullLocation().getLocation().latitude + "", 
								data.getFullLocation().getLocation().longitude + "", 
								data.getFullLocation().getState(), 
								data.getFullLocation().getStreet(),
								data.getFullLocation().getSuburb(), 
								data.getFullLocation().getTmcCode() + "" };
	}

	@Override
	protected Report cursorToData(Cursor cursor)
	{
		Report data = new Report();
		// The row id goes to setIdDb, kept apart from the server id stored in id_server.
		data.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
		data.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
		data.setIdServer(cursor.getString(cursor.getColumnIndex(COLUMN_ID_SERVER)));
		data.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));
		data.setShort(cursor.getString(cursor.getColumnIndex(COLUMN_SHORT)));

		// Type and FullLocation are inner classes, so they are created through this Report.
		Type type = data.new Type();
		type.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE_CODE)));
		type.setDescriptionType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE_DESCRITION)));
		type.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_STATUS)));
		data.setType(type);

		FullLocation loc = data.new FullLocation();
		loc.setDescriptionLoc(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_DESCRIPTION)));
		String slat = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_LATITUDE));
		String slon = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_LONGITUDE));
		// A failed parse keeps 200 for a coordinate that did not parse, matching FullLocation's
		// default. Lat "12.5" with lon "" gives LatLng(12.5, 200), which LatLng turns into (12.5,
		// -160).
		double lat = 200;
		double lon = 200;
		try
		{
			lat = Double.parseDouble(slat);
			lon = Double.parseDouble(slon);
		} catch (NumberFormatException e)
		{
			logError(e.getMessage());
		}
		loc.setLocation(new LatLng(lat, lon));
		loc.setState(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_STATE)));
		loc.setStreet(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_STREET)));
		loc.setSuburb(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_SUBURB)));
		loc.setTmcCode(cursor.getInt(cursor.getColumnIndex(COLUMN_LOCATION_TMC)));
		data.setFullLocation(loc);

		return data;
	}
}
