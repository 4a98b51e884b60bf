/*
 * Keeps a local SQLite record of beacon group events, geofence events and ranged beacon readings,
 * one table each. The constructor opens a writable or readable connection and holds it in
 * mDatabaseInstance. On the first open of a new file, onCreate() creates all three tables from the
 * nested table classes, whose column constants are shared by the CREATE statements, the add
 * methods and the queries. Each add method inserts one row and reports success as a boolean. Each
 * get method returns every row of its table, newest TimeModified first. close() ends the
 * connection, after which the add and get methods cannot be used.
 */
package com.dralarel.jeep.assets.pelratro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelratro.basesdk.entities.DatabaseMode;

/** Local database for Demo Application */
public class PelratroDemoDatabase extends SQLiteOpenHelper {

    /** Debugging tag */
    private static final String TAG = "PelratroDemoDatabase";

    /** App specific. The database name */
    public static final String DATABASE_NAME = "PelratroDemoDatabase";

    /** App specific. Current version number of the database */
    private static final int DATABASE_VERSION = 1;

    /** Open connection to the database. */
    private SQLiteDatabase mDatabaseInstance;

    public static final int FLAG_FALSE = 0x00000000;

    public static final int FLAG_TRUE = 0x00000001;

    /** If we do not have the value stored in the Database. */
    public static final int NOT_AVAILABLE_INTEGER = -200;

    /** If we do not have the value stored in the Database. */
    public static final double NOT_AVAILABLE_DOUBLE = -200.0;

    /** Constructor that opens a read-only or writable connection to this database. */
    public PelratroDemoDatabase(Context context, DatabaseMode mode) {
        // The null factory gives default cursors. The name and version 1 decide whether onCreate()
        // or onUpgrade() is invoked when the connection is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Opening here, in the constructor, is what triggers onCreate() for a new database file.
        // Every mode other than Writable gets the readable connection.
        if (mode == DatabaseMode.Writable) {
            mDatabaseInstance = this.getWritableDatabase();
        } else {
            mDatabaseInstance = this.getReadableDatabase();
        }
    }

    /** @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase) */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once per database file, inside the open call made by the constructor. Deleting the
        // file, as PelratroDemoUtilities.clearDatabase() does, makes the next open create the
        // tables again.
        db.execSQL(BeaconGroupEventTable.CREATE_TABLE);
        db.execSQL(GeofenceEventTable.CREATE_TABLE);
        db.execSQL(BeaconRangedTable.CREATE_TABLE);
    }

    /** @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int) */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the helper and the open database connection.
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#close()
     */
    @Override
    public void close() {
        // Both the helper's own database and the connection held in mDatabaseInstance are closed,
        // so the object cannot be reused afterwards.
        super.close();

        mDatabaseInstance.close();
    }

    /**
     * Column names for beacon group events. CREATE_TABLE, addBeaconGroupEvent() and
     * getAllBeaconGroupEvents() all use these constants, so renaming one changes all three
     * together but not a table already created on the device.
     */
    public static class BeaconGroupEventTable {
        // General
        public static final String TABLE_NAME = "BeaconGroupEventTable";

        public static final String BEACON_GROUP_UID = "BeaconGroupUid";
        public static final String BEACON_GROUP_NAME = "BeaconGroupName";

        public static final String TRIGGER_DIRECTION = "TriggerDirection";

        public static final String TIME_MODIFIED = "TimeModified";

        /**
         * As INTEGER PRIMARY KEY this column is the SQLite row id. It is assigned automatically
         * because the add methods never set it. It is the only unique column, so recording the
         * same event twice adds a second row.
         */
        public static final String _ID = "_id"; // 0
        /**
         * Private, but readable by onCreate() because a nested class shares access with its outer
         * class.
         */
        private static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY, " +
            BEACON_GROUP_UID + " NVARCHAR(36), " +
            BEACON_GROUP_NAME + " TEXT, " +
            TRIGGER_DIRECTION + " INTEGER, " +
            TIME_MODIFIED + " INTEGER" +
            ")";
        // Drop a table
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS "
            + TABLE_NAME;
    }

    /**
     * insert() returns the new row id or -1 on error, so true means one row was written. For
     * example, a first insert into an empty table returns row id 1 and this method returns true.
     */
    public boolean addBeaconGroupEvent(String beaconGroupUid, String beaconGroupName, int triggerDirection, long timeModified) {
        ContentValues values = new ContentValues();
        values.put(BeaconGroupEventTable.BEACON_GROUP_UID, beaconGroupUid);
        values.put(BeaconGroupEventTable.BEACON_GROUP_NAME, beaconGroupName);
        values.put(BeaconGroupEventTable.TRIGGER_DIRECTION, triggerDirection);
        values.put(BeaconGroupEventTable.TIME_MODIFIED, (timeModified));
        return mDatabaseInstance.insert(BeaconGroupEventTable.TABLE_NAME, null, values) != -1;
    }

    public Cursor getAllBeaconGroupEvents() {
        // A null column list selects all columns, and null selection, grouping and limit return
        // every row. Rows with TimeModified 100, 300 and 200 come back as 300, 200, 100. The
        // caller owns the cursor and must close it.
        Cursor myCursor = mDatabaseInstance.query(
                BeaconGroupEventTable.TABLE_NAME, 
                null, 
                null,
                null, 
                null,
                null, 
                BeaconGroupEventTable.TIME_MODIFIED + " DESC",
                null);
        return myCursor;
    }

    /**
     * Same layout as BeaconGroupEventTable, with geofence uid and name in place of the beacon
     * group ones.
     */
    public static class GeofenceEventTable {
        // General
        public static final String TABLE_NAME = "GeofenceEventTable";

        public static final String GEOFENCE_UID = "GeofenceUid";
        public static final String GEOFENCE_NAME = "GeofenceName";

        public static final String TRIGGER_DIRECTION = "TriggerDirection";

        public static final String TIME_MODIFIED = "TimeModified";

        public static final String _ID = "_id"; // 0
        private static final String CREATE_TABLE = "CREATE TABLE "
                + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY, " +
                GEOFENCE_UID + " NVARCHAR(36), " +
                GEOFENCE_NAME + " TEXT, " +
                TRIGGER_DIRECTION + " INTEGER, " +
                TIME_MODIFIED + " INTEGER" +
                ")";
        // Drop a table
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS "
                + TABLE_NAME;
    }

    /**
     * Works like addBeaconGroupEvent(): one row per call, and true unless insert() returns -1.
     */
    public boolean addGeofenceEvent(String geofenceUid, String geofenceName, int triggerDirection, long timeModified) {
        ContentValues values = new ContentValues();
        values.put(GeofenceEventTable.GEOFENCE_UID, geofenceUid);
        values.put(GeofenceEventTable.GEOFENCE_NAME, geofenceName);
        values.put(GeofenceEventTable.TRIGGER_DIRECTION, triggerDirection);
        values.put(GeofenceEventTable.TIME_MODIFIED, (timeModified));
        return mDatabaseInstance.insert(GeofenceEventTable.TABLE_NAME, null, values) != -1;
    }

    public Cursor getAllGeofenceEvents() {
        // Returns every geofence event, newest TimeModified first; the caller closes the returned
        // cursor.
        Cursor myCursor = mDatabaseInstance.query(
                GeofenceEventTable.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                GeofenceEventTable.TIME_MODIFIED + " DESC",
                null);
        return myCursor;
    }

    /**
     * One row per ranged beacon reading, holding signal strength, battery level, temperature,
     * extra text and an optional position.
     */
    public static class BeaconRangedTable {
        // General
        public static final String TABLE_NAME = "BeaconRangedTable";

        public static final String BEACON_UID = "BeaconUid";
        public static final String BEACON_GROUP_NAME = "BeaconGroupName";

        public static final String RSSI_STRENGTH = "RssiStrength";
        public static final String BATTERY_LEVEL = "BatteryLevel";
        public static final String TEMPERATURE = "Temperature";

        public static final String TIME_MODIFIED = "TimeModified";

        public static final String EXTRA_INFO = "ExtraInfo";

        public static final String LATITUDE = "Latitude";
        public static final String LONGITUDE = "Longitude";

        public static final String _ID = "_id"; // 0
        private static final String CREATE_TABLE = "CREATE TABLE "
                + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY, " +
                BEACON_UID + " NVARCHAR(36), " +
                BEACON_GROUP_NAME + " TEXT, " +
                RSSI_STRENGTH + " INTEGER, " +
                BATTERY_LEVEL + " INTEGER, " +
                TEMPERATURE + " REAL, " +
                TIME_MODIFIED + " INTEGER, " +
                EXTRA_INFO + " TEXT, " +
                LATITUDE + " REAL, " +
                LONGITUDE + " REAL" +
                ")";
        // Drop a table
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS "
                + TABLE_NAME;
    }

    /**
     * rssiStrength and timeModified are primitives and are always stored. The optional Double and
     * String values are put only when non-null, so their columns stay NULL when omitted.
     */
    public boolean addBeaconRanged(String beaconUid, String beaconGroupName, int rssiStrength, Integer batteryLevel, Double temperature, long timeModified, String extraInfo, Double latitude, Double longitude) {
        ContentValues values = new ContentValues();
        values.put(BeaconRangedTable.BEACON_UID, beaconUid);
        values.put(BeaconRangedTable.BEACON_GROUP_NAME, beaconGroupName);
        values.put(BeaconRangedTable.RSSI_STRENGTH, rssiStrength);
        // batteryLevel is put even when null, which stores NULL just as leaving it out would.
        values.put(BeaconRangedTable.BATTERY_LEVEL, batteryLevel);

        if (temperature != null) {
            values.put(BeaconRangedTable.TEMPERATURE, temperature);
        }

        values.put(BeaconRangedTable.TIME_MODIFIED, (timeModified));

        if (extraInfo != null) {
            values.put(BeaconRangedTable.EXTRA_INFO, extraInfo);
        }

        if (latitude != null) {
            values.put(BeaconRangedTable.LATITUDE, latitude);
        }

        if (longitude != null) {
            values.put(BeaconRangedTable.LONGITUDE, longitude);
        }

        return mDatabaseInstance.insert(BeaconRangedTable.TABLE_NAME, null, values) != -1;
    }

    public Cursor getAllBeaconRanged() {
        // Returns all readings, newest TimeModified first. Readings with equal TimeModified come
        // back in no order fixed by this query, and the caller closes the cursor.
        Cursor myCursor = mDatabaseInstance.query(
                BeaconRangedTable.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                BeaconRangedTable.TIME_MODIFIED + " DESC",
                null);
        return myCursor;
    }
}
