/*
 * Maps Traffic.Status objects to and from the three-column "traffic_status" SQLite table, storing
 * the server id as an integer and the pin and text as text.
 */
package com.dralarel.jeep.module.tool.traffic.database;

import android.content.Context;
import android.database.Cursor;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.tool.traffic.data.Traffic.Status;

public class TrafficStatusSqlite extends BaseSQLite<Status>
{
	private static final String COLUMN_ID_SERVER = "id_server";
	private static final String COLUMN_PIN = "pin";
	/**
	 * The status text is kept in a column named description.
	 */
	private static final String COLUMN_TEXT = "description";

	public TrafficStatusSqlite(Context context)
	{
		super(context);
	}

	public TrafficStatusSqlite()
	{

	}

	@Override
	public String getTableName()
	{
		return "traffic_status";
	}

	@Override
	public String[][] getAllColumns()
	{
		return new String[][] { { COLUMN_ID_SERVER, "integer" }, 
								{ COLUMN_PIN, "text" }, 
								{ COLUMN_TEXT, "text" } };
	}

	@Override
	public String[] getAllColumnValues(Status data)
	{
		// Values follow the order of getAllColumns, and the id is turned into text, so 5 becomes
		// "5".
		return new String[] { data.getIdServer() + "", 
								data.getPin(), 
								data.getText() };
	}

	@Override
	protected Status cursorToData(Cursor cursor)
	{
		Status data = new Status();
		// Row id and server id are separate: _id goes to setIdDb and id_server goes to
		// setIdServer.
		data.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
		data.setIdServer(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_SERVER)));

		data.setPin(cursor.getString(cursor.getColumnIndex(COLUMN_PIN)));
		data.setText(cursor.getString(cursor.getColumnIndex(COLUMN_TEXT)));

		return data;
	}
}
