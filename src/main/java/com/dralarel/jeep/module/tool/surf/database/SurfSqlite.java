/*
 * Maps Surf objects to rows of a three-column "surf" table through BaseSQLite. Only the slug, spot
 * name and location name are stored. cursorToData rebuilds a Surf from those columns plus the
 * "_id" key.
 */
package com.dralarel.jeep.module.tool.surf.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.tool.surf.data.Surf;

public class SurfSqlite extends BaseSQLite<Surf>{
	
	private static final String COLUMN_SLUG = "slug";
	private static final String COLUMN_NAME = "spot_name";
	private static final String COLUMN_LOCATION_NAME = "location_name";
	private static final String SEPARATE = "|";

	public SurfSqlite(Context context) {
		super(context);
	}

	public SurfSqlite() {
		super();
	}

	@Override
	public String getTableName() {
		return "surf";
	}

	@Override
	public String[][] getAllColumns() {
		return new String[][] { { COLUMN_SLUG, "text" },
				{ COLUMN_NAME, "text" },
				{ COLUMN_LOCATION_NAME, "text" } };
	}

	@Override
	public String[] getAllColumnValues(Surf data) {
		String tideValue = "";
		if(!data.getTides().isEmpty()){
			for(int i=0; i<data.getTides().size(); i++){
				Surf.Tide tide = data.getTides().get(i);
				if(!TextUtils.isEmpty(tide.getHeight()) && !TextUtils.isEmpty(tide.getLabel())
						&& !TextUtils.isEmpty(tide.getTime())){
					String isHigh = tide.isHigh() ? "1" : "0";
					String tideValue1 = tide.getHeight() + SEPARATE + tide.getLabel() + SEPARATE + tide.getTime() + SEPARATE + isHigh;
					if(TextUtils.isEmpty(tideValue)){
						tideValue += tideValue1;
					}else{
						tideValue += SEPARATE + tideValue1;
					}
				}
			}
		}
		return new String[] {data.getSlug(), data.getName(), data.getFullLocation().getName()};
	}

	@Override
	protected Surf cursorToData(Cursor cursor) {
		Surf item = new Surf();
		item.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
		item.getFullLocation().setName(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_NAME)));
		item.setSlug(cursor.getString(cursor.getColumnIndex(COLUMN_SLUG)));
		item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		return item;
	}
}
