/*
 * Keeps one SQLite table of per-owner timestamp rows, keyed by owner UUID text and opened through
 * SQLiteOpenHelper. The constructor opens the connection at once, which runs onCreate or onUpgrade
 * as needed, and the instance methods work through that stored connection. Rows are added with
 * beacon-group and geofence timestamps and are then updated or read per owner. The update methods
 * first require ownerUidExist to report a single matching row. Methods that open their own cursor
 * close it, except getAllOwnerUidCursor, whose caller owns the returned cursor.
 */
package com.pelratro.basesdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelratro.basesdk.entities.DatabaseMode;

import java.util.UUID;

public class KSPBaseDatabase extends SQLiteOpenHelper {

    // Database name, version
    public static final String DATABASE_NAME = "KSPBaseDatabase";
    /**
     * Raising this number makes onUpgrade drop and rebuild the table on existing installs, losing
     * the stored rows.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Table and column names shared by the schema SQL and every query below; _id is declared
     * INTEGER PRIMARY KEY, so SQLite uses it as the row id.
     */
    public static class OwnerUpdateTimeStampTable {
        public static final String TABLE_NAME = "OwnerUpdateTimeStamp";

        public static final String _ID = "_id";
        public static final String OWNER_UID = "OwnerUid";
        public static final String OFFER_TIMESTAMP = "OfferTimeStamp";
        public static final String ORDER_TIMESTAMP = "OrderTimeStamp";
        public static final String PRODUCT_TIMESTAMP = "ProductTimeStamp";
        public static final String GEOFENCE_TIMESTAMP = "GeofenceTimeStamp";
        public static final String BEACON_GROUP_TIMESTAMP = "BeaconGroupTimeStamp";
    }

    // Variable declaration
    private SQLiteDatabase database;

    // constructor logic
    public KSPBaseDatabase(Context context, DatabaseMode dbMode ) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here rather than lazily means schema creation or upgrade happens inside the
        // constructor; any mode other than Writable, including null, takes the readable branch.
        if (dbMode == DatabaseMode.Writable) {
            database = getWritableDatabase();
        } else {
            database = getReadableDatabase();
        }
    }

    // On creating of database
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // This schema must match clearOwnerUpdateTimeStampTable, which re-creates the same table;
        // OwnerUid holds the 36-character UUID text.
        sqLiteDatabase.execSQL("CREATE TABLE " + OwnerUpdateTimeStampTable.TABLE_NAME + " (" +
                OwnerUpdateTimeStampTable._ID + " INTEGER PRIMARY KEY, " +
                OwnerUpdateTimeStampTable.OWNER_UID + " NVARCHAR(36), " +
                OwnerUpdateTimeStampTable.OFFER_TIMESTAMP + " TEXT, " +
                OwnerUpdateTimeStampTable.ORDER_TIMESTAMP + " TEXT, " +
                OwnerUpdateTimeStampTable.PRODUCT_TIMESTAMP + " TEXT, " +
                OwnerUpdateTimeStampTable.GEOFENCE_TIMESTAMP + " TEXT, " +
                OwnerUpdateTimeStampTable.BEACON_GROUP_TIMESTAMP + " TEXT)");
    }

    // On upgrading of database
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            Log.w(DATABASE_NAME, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Dropping and re-creating discards every row; a SQLException is logged and not
            // rethrown.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + OwnerUpdateTimeStampTable.TABLE_NAME);
            onCreate(sqLiteDatabase);
        } catch (SQLException ex) {
            Log.w(DATABASE_NAME, "Upgrade failed");
        }
    }

    @Override
    public void close() {
        super.close();
        database.close();
    }

    // create new record
    public boolean addOwnerUid(UUID ownerUid, String beaconGroupTimeStamp, String geofenceTimeStamp) {
        // Only the owner, beacon-group and geofence columns are set, so the other timestamp
        // columns stay null. No existence check is made, so calling this twice for one owner
        // stores two rows. insert returns -1 on failure, so the result is true whenever a row id
        // came back.
        ContentValues contentValues = new ContentValues();
        contentValues.put(OwnerUpdateTimeStampTable.OWNER_UID, ownerUid.toString());
        contentValues.put(OwnerUpdateTimeStampTable.BEACON_GROUP_TIMESTAMP, beaconGroupTimeStamp);
        contentValues.put(OwnerUpdateTimeStampTable.GEOFENCE_TIMESTAMP, geofenceTimeStamp);
        long id = database.insert(OwnerUpdateTimeStampTable.TABLE_NAME, null, contentValues);
        return (id != -1);
    }

    // if the ownerUid already exist returns true
    public boolean ownerUidExist(UUID ownerUid) {
        // Counts matching rows using a bound ? parameter; the result is true only when the count
        // is exactly 1, so zero rows and two or more duplicate rows both give false.
        String[] columns = new String[]{
                "COUNT(*) AS " + "Count"};

        Cursor cursor = database.query(OwnerUpdateTimeStampTable.TABLE_NAME, columns,
                OwnerUpdateTimeStampTable.OWNER_UID + " = ?",
                new String[]{ownerUid.toString()}, null, null, null, null);

        boolean has_item = false;

        if(cursor.moveToFirst()) {
            has_item = cursor.getInt(0) == 1;
        }
        cursor.close();

        return has_item;
    }

    // delete a row from database
    public int deleteOwnerUid(UUID ownerUid) {

        // Removes every row whose OwnerUid text equals ownerUid's string form and returns how many
        // were deleted, which is 0 when none match.
        return database.delete(OwnerUpdateTimeStampTable.TABLE_NAME,
                OwnerUpdateTimeStampTable.OWNER_UID + "='" + ownerUid + "'", null);
    }

    /**
     * Selects all columns of all rows; the caller must close the returned cursor.
     */
    public Cursor getAllOwnerUidCursor() {
        String[] columns = null;
        return database.query(OwnerUpdateTimeStampTable.TABLE_NAME, columns, null, null, null, null, null);
    }

    // retrieve owner uid in an array mode
    public String[] getAllOwnerUid() {
        Cursor cursor = getAllOwnerUidCursor();
        try {
            // Closing in finally releases the cursor even if building the array throws on a stored
            // value that is not a UUID.
            return buildOwnerUidArray(cursor);
        } finally {
            cursor.close();
        }
    }

    // count all owner uid rows
    public int getOwnerUidCount() {
        String[] columns = null;
        // Loads the full table into a cursor only to read its row count.
        Cursor cursor = database.query(OwnerUpdateTimeStampTable.TABLE_NAME, columns, null, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null, not an empty array, when the cursor has no rows; otherwise it returns one
     * entry per row, starting from the first. Each value is parsed with UUID.fromString and
     * printed back, so an uppercase stored UUID comes back in lowercase canonical form. A null
     * value throws NullPointerException and a non-UUID value throws IllegalArgumentException.
     */
    public static String[] buildOwnerUidArray(Cursor cursor) {
        String[] ownerUids = null;
        if (cursor.moveToFirst()) {
            int ownerUidIndex = cursor.getColumnIndex(OwnerUpdateTimeStampTable.OWNER_UID);
            // getCount sizes the array, so position never runs past its end.
            ownerUids = new String[cursor.getCount()];
            int position = 0;
            do {
                UUID ownerUidUUID = UUID.fromString(cursor.getString(ownerUidIndex));
                ownerUids[position++] = ownerUidUUID.toString();
            } while (cursor.moveToNext());
        }
        return ownerUids;
    }

    public boolean updateBeaconGroupTimeStamp(UUID ownerUid, String beaconGroupTimeStamp) {
        boolean updateSuccess = false;
        // The update runs only when exactly one row has this owner, and the result is true when at
        // least one row changed.
        if (ownerUidExist(ownerUid)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(OwnerUpdateTimeStampTable.BEACON_GROUP_TIMESTAMP, beaconGroupTimeStamp);
            // Matches OwnerUid by the same toString form that addOwnerUid stored.
            int updated = database.update(OwnerUpdateTimeStampTable.TABLE_NAME, contentValues,
                    OwnerUpdateTimeStampTable.OWNER_UID + " = '" + ownerUid.toString() + "'", null);
            if (updated > 0) {
                updateSuccess = true;
            }
        }
        return updateSuccess;
    }

    public boolean updateGeofenceTimeStamp(UUID ownerUid, String geofenceTimeStamp) {
        boolean updateSuccess = false;
        // Uses the same single-row check and outcome as updateBeaconGroupTimeStamp, applied to the
        // geofence column.
        if (ownerUidExist(ownerUid)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(OwnerUpdateTimeStampTable.GEOFENCE_TIMESTAMP, geofenceTimeStamp);
            int updated = database.update(OwnerUpdateTimeStampTable.TABLE_NAME, contentValues,
                    OwnerUpdateTimeStampTable.OWNER_UID + " = '" + ownerUid.toString() + "'", null);
            if (updated > 0) {
                updateSuccess = true;
            }
        }
        return updateSuccess;
    }

    public String getBeaconGroupTimeStampByOwnerUid(UUID ownerUid) {
        Cursor cursor = database.query(OwnerUpdateTimeStampTable.TABLE_NAME, null,
                OwnerUpdateTimeStampTable.OWNER_UID + " = ?",
                new String[]{ownerUid.toString()}, null, null, null, null);
        String beaconGroupTimeStamp = null;

        // Reads only the first matching row; returns null when no row matches or the column was
        // never set.
        if (cursor.moveToFirst()) {
            beaconGroupTimeStamp = cursor.getString(cursor.getColumnIndex(OwnerUpdateTimeStampTable.BEACON_GROUP_TIMESTAMP));
        }
        cursor.close();
        return beaconGroupTimeStamp;
    }

    public String getGeofenceTimeStampByOwnerUid(UUID ownerUid) {
        Cursor cursor = database.query(OwnerUpdateTimeStampTable.TABLE_NAME, null,
                OwnerUpdateTimeStampTable.OWNER_UID + " = ?",
                new String[]{ownerUid.toString()}, null, null, null, null);
        String geofenceTimeStamp = null;

        // Same first-row rule as the beacon-group lookup: the result is null when the row is
        // absent or the value is unset.
        if (cursor.moveToFirst()) {
            geofenceTimeStamp = cursor.getString(cursor.getColumnIndex(OwnerUpdateTimeStampTable.GEOFENCE_TIMESTAMP));
        }
        cursor.close();
        return geofenceTimeStamp;
    }

    // clear table
    public void clearOwnerUpdateTimeStampTable() {
        // Dropping and re-creating empties the table and restarts its row ids; this column list
        // must stay in step with onCreate.
        database.execSQL("DROP TABLE IF EXISTS " + OwnerUpdateTimeStampTable.TABLE_NAME);
        database.execSQL("CREATE TABLE " + OwnerUpdateTimeStampTable.TABLE_NAME + " (" +
                OwnerUpdateTimeStampTable._ID + " INTEGER PRIMARY KEY, " +
                OwnerUpdateTimeStampTable.OWNER_UID + " NVARCHAR(36), " +
                OwnerUpdateTimeStampTable.OFFER_TIMESTAMP + " TEXT, " +
                OwnerUpdateTimeStampTable.ORDER_TIMESTAMP + " TEXT, " +
                OwnerUpdateTimeStampTable.PRODUCT_TIMESTAMP + " TEXT, " +
                OwnerUpdateTimeStampTable.GEOFENCE_TIMESTAMP + " TEXT, " +
                OwnerUpdateTimeStampTable.BEACON_GROUP_TIMESTAMP + " TEXT)");
    }

}
