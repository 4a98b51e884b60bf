/*
 * Builds and rebuilds the schema of the shared database file from one list of table descriptors.
 * onCreate turns each descriptor's name and column pairs into a CREATE TABLE statement. onUpgrade
 * drops every listed table and then calls onCreate, so both walk the same list.
 */
package com.dralarel.jeep.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralarel.jeep.module.account.database.AccountSqlite;
import com.dralarel.jeep.module.account.database.DealerRegionSqlite;
import com.dralarel.jeep.module.account.database.DealerSqlite;
import com.dralarel.jeep.module.account.database.ModelSqlite;
import com.dralarel.jeep.module.feed.database.FeedItemSqlite;
import com.dralarel.jeep.module.sponsorship.database.SponsorSqlite;
import com.dralarel.jeep.module.tool.database.SettingSqlite;
import com.dralarel.jeep.module.tool.database.ToolSqlite;
import com.dralarel.jeep.module.tool.fuel.database.FuelSqlite;
import com.dralarel.jeep.module.tool.fuel.database.FuelTypeSqlite;
import com.dralarel.jeep.module.tool.park.database.ParkSqlite;
import com.dralarel.jeep.module.tool.surf.database.SurfSqlite;
import com.dralarel.jeep.module.tool.traffic.database.TrafficReportSqlite;
import com.dralarel.jeep.module.tool.traffic.database.TrafficStatusSqlite;
import com.dralarel.jeep.settings.Settings;

/**
 * The app's database file. Every BaseSQLite has its own helper on the same file, so whichever
 * opens it first creates all the tables, each with its declared columns after "_id".
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file at its next open; a
     * table added to getTables without raising it is never created where the file already exists.
     */
    private static final int DATABASE_VERSION = 1;

    public MySQLiteHelper(Context context) {
        super(context, Settings.mDatabaseName, null, DATABASE_VERSION);
    }

    /**
     * A table left out of this array is neither created nor dropped.
     */
    private static BaseSQLite<?>[] getTables() {
        return new BaseSQLite<?>[] { new AccountSqlite(), new ModelSqlite(), new DealerSqlite(), new DealerRegionSqlite(),
                new FeedItemSqlite(), new SponsorSqlite(), new ToolSqlite(), new SettingSqlite(), new ParkSqlite(),
                new SurfSqlite(), new FuelSqlite(), new FuelTypeSqlite(), new TrafficReportSqlite(), new TrafficStatusSqlite() };
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseSQLite<?> table : getTables()) {
            // Each column entry is read as {name, type}, so a table with
            // {{"name","TEXT"},{"lat","REAL"}} gives "CREATE TABLE <table> (<id> INTEGER PRIMARY
            // KEY AUTOINCREMENT, name TEXT, lat REAL)".
            String sql = "CREATE TABLE " + table.getTableName() + " (" + BaseSQLite.COLUMN_ID_DB + " INTEGER PRIMARY KEY AUTOINCREMENT";
            for (String[] column : table.getAllColumns()) {
                sql += ", " + column[0] + " " + column[1];
            }
            db.execSQL(sql + ")");
        }
    }

    /**
     * The cached data can be downloaded again, so an upgrade starts from empty tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (BaseSQLite<?> table : getTables()) {
            // IF EXISTS keeps the drop from failing for a table that was added to the list after
            // the file was first made.
            db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
        }
        onCreate(db);
    }
}
