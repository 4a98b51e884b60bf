/*
 * Stores a Tool as one row of the "tool" table through the BaseSQLite hooks. getAllColumns lists
 * six name/type pairs, and getAllColumnValues returns the record's values as strings in exactly
 * that order. cursorToData rebuilds a Tool by looking each column up by name, so only the first
 * two methods must stay aligned.
 */
package com.dralarel.jeep.module.tool.database;

import android.content.Context;
import android.database.Cursor;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.tool.data.Tool;

public class ToolSqlite extends BaseSQLite<Tool> {

    private static final String COLUMN_ICON = "icon";
    private static final String	COLUMN_NAME = "name";
    private static final String COLUMN_ORDER = "order_tool";
    private static final String COLUMN_HREF = "href";
    private static final String COLUMN_IMAGE = "image";
    private static final String COLUMN_IMAGE_GRID = "grid";

    public ToolSqlite(Context context) {
        super(context);
    }

    public ToolSqlite() {
        super();
    }

    /* (non-Javadoc)
     * @see com.dralarel.jeep.core.database.BaseSQLite#getTableName()
     */
    @Override
    public String getTableName() {
        return "tool";
    }

    /* (non-Javadoc)
     * @see com.dralarel.jeep.core.database.BaseSQLite#getAllColumns()
     */
    @Override
    public String[][] getAllColumns() {

        // This column order, not the order of the constants above, sets the slot order that
        // getAllColumnValues must follow; only order_tool is declared integer.
        String[][] tool = new String[][] {
                { COLUMN_IMAGE_GRID, "text" },
                { COLUMN_HREF, "text" },
                { COLUMN_ICON, "text" },
                { COLUMN_IMAGE, "text" },
                { COLUMN_NAME, "text" },
                { COLUMN_ORDER, "integer" }
        };

        return tool;
    }

    @Override
    public String[] getAllColumnValues(Tool record) {

        int index = 0;
        String[] values = new String[6];
        values[index++] = record.getImageGrid();
        values[index++] = record.getHref();
        values[index++] = record.getIcon();
        values[index++] = record.getImage();
        values[index++] = record.getName();
        // The order number is written as decimal text, for example 3 becomes "3", and cursorToData
        // reads it back with getInt.
        values[index++] = record.getOrder() +"";

        return values;
    }

    /* (non-Javadoc)
     * @see com.dralarel.jeep.core.database.BaseSQLite#cursorToData(android.database.Cursor)
     */
    @Override
    protected Tool cursorToData(Cursor cursor) {

        Tool tool = new Tool();
        // The id is read from an "_id" column that getAllColumns does not declare.
        tool.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
        tool.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        tool.setOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ORDER)));
        tool.setHref(cursor.getString(cursor.getColumnIndex(COLUMN_HREF)));
        tool.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_ICON)));
        tool.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
        tool.setImageGrid(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_GRID)));

        return tool;
    }

}
