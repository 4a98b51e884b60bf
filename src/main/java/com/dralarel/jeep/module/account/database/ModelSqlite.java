/*
 * Persists Model objects in the "model" table as a "server_id" column and a name column, and
 * rebuilds them from a cursor.
 */
package com.dralarel.jeep.module.account.database;

import android.content.Context;
import android.database.Cursor;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.account.data.Model;

public class ModelSqlite extends BaseSQLite<Model> {
	private static final String	COLUMN_ID_SERVER	= "server_id";
	private static final String	COLUMN_NAME			= "name";

	public ModelSqlite() {
		super();
	}

	public ModelSqlite(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "model";
	}

	@Override
	public String[][] getAllColumns() {
		String[][] columns = { { COLUMN_ID_SERVER, "integer" }, { COLUMN_NAME, "text" } };
		return columns;
	}

	@Override
	public String[] getAllColumnValues(Model data) {
		// The id is written as a decimal string at the same position as its integer column in
		// getAllColumns; an unset id is written as "-1".
		String[] values = { data.getIdServer() + "", data.getName() };
		return values;
	}

	@Override
	protected Model cursorToData(Cursor cursor) {
		Model model = new Model();
		// The database row id goes to setIdDb, separate from the server id.
		model.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
		model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		model.setIdServer(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_SERVER)));
		return model;
	}
}
