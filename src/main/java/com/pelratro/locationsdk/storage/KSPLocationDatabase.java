/*
 * Stores geofences and beacon groups in a local SQLite database and turns the rows back into
 * entity objects. The constructor opens one database handle and keeps it in a field, and every
 * instance query method goes through that handle until close() is called. Geofence polygons are
 * saved as one JSON text column and parsed again with Gson when read. Beacon group UIDs are saved
 * in uppercase, and the beacon lookups uppercase their arguments so that they match. The static
 * build methods read an already-open cursor and return null, not an empty array, when it has no
 * rows.
 */
package com.pelratro.locationsdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.basesdk.formatting.Json;
import com.pelratro.locationsdk.entities.ApiBeaconGroup;
import com.pelratro.locationsdk.entities.ApiGeoPoint;
import com.pelratro.locationsdk.entities.ApiGeofence;
import com.pelratro.locationsdk.entities.MonitorBeaconGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KSPLocationDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "KSPLocationDatabase";

    /**
     * Marker value for the group hardware id: buildMonitorBeaconGroupArray turns a stored value
     * equal to Integer.MIN_VALUE into a null Integer.
     */
    public static final int NOT_AVAILABLE_INTEGER = Integer.MIN_VALUE;

    /**
     * Column names for the geofence table, shared by the schema SQL, the ContentValues writers and
     * the cursor readers, so a rename here changes all of them at once.
     */
    public static class ApiGeofenceTable {
        public static final String TABLE_NAME = "ApiGeofence";

        public static final String _ID = "_id";
        public static final String UID = "ApiGeofenceUid";
        public static final String OWNER_UID = "OwnerUid";
        public static final String NAME = "ApiGeofenceName";
        public static final String LOCATION_TYPE = "LocationType";
        public static final String TRIGGER_TYPE = "TriggerType";
        public static final String RADIUS = "Radius";
        public static final String CENTER_LATITUDE = "CenterLatitude";
        public static final String CENTER_LONGITUDE = "CenterLongitude";
        public static final String IS_DELETED = "IsDeleted";

        /**
         * Holds the polygon as JSON text, written with Json.getStringFromObject and read back by
         * Gson as a List of ApiGeoPoint.
         */
        public static final String POLYGON_VERTICES = "PolygonVertices";
    }

    public static class ApiBeaconGroupTable {
        public static final String TABLE_NAME = "ApiBeaconGroup";

        public static final String _ID = "_id";
        public static final String UID = "ApiBeaconGroupUid";
        public static final String NAME = "ApiBeaconGroupName";
        public static final String APP_HARDWARE_UID = "AppHardwareUid";
        /**
         * The constant is named ..._ID but its column string is "GroupHardwareUid". The column is
         * declared INTEGER.
         */
        public static final String GROUP_HARDWARE_ID = "GroupHardwareUid";
        public static final String IS_DELETED = "IsDeleted";
        public static final String IS_MONITORED = "IsMonitored";
    }

    /**
     * Opened in the constructor and closed in close(). The instance query and update methods
     * depend on it being open.
     */
    private SQLiteDatabase database;

    /**
     * Passing version 2 to super means the first getWritable/ReadableDatabase call runs onCreate
     * on a new file or onUpgrade on an older one. Any mode other than DatabaseMode.Writable, null
     * included, opens the readable handle.
     */
    public KSPLocationDatabase(Context context, DatabaseMode mode) {
        super(context, DATABASE_NAME, null, 2);
        if (mode == DatabaseMode.Writable) {
            this.database = this.getWritableDatabase();
        } else {
            this.database = this.getReadableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UID has no UNIQUE constraint, so inserting the same UID twice creates two rows. This
        // schema is repeated in clearGeofenceTable and must be kept identical there.
        db.execSQL("CREATE TABLE " + ApiGeofenceTable.TABLE_NAME +
                " (" + ApiGeofenceTable._ID + " INTEGER PRIMARY KEY, " +
                ApiGeofenceTable.UID + " NVARCHAR(36), " +
                ApiGeofenceTable.OWNER_UID + " NVARCHAR(36), " +
                ApiGeofenceTable.NAME + " TEXT, " +
                ApiGeofenceTable.LOCATION_TYPE + " INTEGER, " +
                ApiGeofenceTable.TRIGGER_TYPE + " INTEGER, " +
                ApiGeofenceTable.RADIUS + " REAL, " +
                ApiGeofenceTable.CENTER_LATITUDE + " REAL, " +
                ApiGeofenceTable.CENTER_LONGITUDE + " REAL, " +
                ApiGeofenceTable.POLYGON_VERTICES + " TEXT," +
                ApiGeofenceTable.IS_DELETED + " INTEGER" +
                ")");

        // This schema is repeated in clearBeaconGroupTable, so a change to a column must be made
        // in both places.
        db.execSQL("CREATE TABLE " + ApiBeaconGroupTable.TABLE_NAME +
                " (" + ApiBeaconGroupTable._ID + " INTEGER PRIMARY KEY, " +
                ApiBeaconGroupTable.UID + " NVARCHAR(36), " +
                ApiBeaconGroupTable.NAME + " TEXT, " +
                ApiBeaconGroupTable.APP_HARDWARE_UID + " TEXT, " +
                ApiBeaconGroupTable.GROUP_HARDWARE_ID + " INTEGER, " +
                ApiBeaconGroupTable.IS_DELETED + " INTEGER, " +
                ApiBeaconGroupTable.IS_MONITORED + " INTEGER" +
                ")");
    }

    /**
     * Any upgrade drops both tables and rebuilds them through onCreate, so every stored geofence
     * and beacon group is lost. An SQLException is only logged, which can leave the schema partly
     * rebuilt.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            Log.w(DATABASE_NAME, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + ApiGeofenceTable.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ApiBeaconGroupTable.TABLE_NAME);
            this.onCreate(db);

        } catch (SQLException ex) {
            Log.w(DATABASE_NAME, "Upgrade failed");
        }
    }

    /**
     * super.close() closes the helper's own handle before the stored field is closed. After this
     * call the instance should not be used for queries again.
     */
    @Override
    public void close() {
        super.close();
        this.database.close();
    }

    /**
     * Collects distinct owner UIDs in the order they first appear, over all rows including those
     * marked deleted. For example, owners A, B, A give [A, B]. List.contains makes each check
     * linear, and UUID.fromString throws on a stored value that is not a UUID.
     */
    public List<UUID> getAllGeofenceOwnerUid() {
        List<UUID> listOfUuid = new ArrayList<>();
        Cursor cursor = database.query(ApiGeofenceTable.TABLE_NAME, new String[] {ApiGeofenceTable.OWNER_UID},null,null,null,null,null,null);
        if (cursor.moveToFirst()) {
            do {
                UUID smartphoneUid = UUID.fromString(cursor.getString(cursor.getColumnIndex(ApiGeofenceTable.OWNER_UID)));

                if (!listOfUuid.contains(smartphoneUid)) {
                    listOfUuid.add(smartphoneUid);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return listOfUuid;
    }

    /* PUBLIC DATABASE METHODS */
    /*************************/
    public boolean addApiGeofence(ApiGeofence apiGeofence) {
        // Inserts one geofence row. The insert returns -1 on failure, which becomes false here.
        // mId, mOwnerUid and mCenter must be non-null. The UID is saved with UUID.toString casing,
        // which is not uppercased as it is for beacon groups.
        ContentValues values = new ContentValues();
        values.put(ApiGeofenceTable.UID, apiGeofence.mId.toString());
        values.put(ApiGeofenceTable.OWNER_UID, apiGeofence.mOwnerUid.toString());
        values.put(ApiGeofenceTable.NAME, apiGeofence.mName);
        values.put(ApiGeofenceTable.LOCATION_TYPE, apiGeofence.mLocationType);
        values.put(ApiGeofenceTable.TRIGGER_TYPE, apiGeofence.mTriggerType);
        // Radius is stored as REAL and read back with getFloat, so the value goes back through
        // float precision.
        values.put(ApiGeofenceTable.RADIUS, Double.valueOf(apiGeofence.mRadius));
        values.put(ApiGeofenceTable.CENTER_LATITUDE, apiGeofence.mCenter.mLatitude);
        values.put(ApiGeofenceTable.CENTER_LONGITUDE, apiGeofence.mCenter.mLongitude);
        values.put(ApiGeofenceTable.POLYGON_VERTICES, Json.getStringFromObject(apiGeofence.mLocations));
        values.put(ApiGeofenceTable.IS_DELETED, (apiGeofence.mIsDeleted) ? 1 : 0);
        return this.database.insert(ApiGeofenceTable.TABLE_NAME, null, values) != -1;
    }

    /**
     * Rewrites every column of the row whose UID equals mId.toString(). It returns true when at
     * least one row changed, and false when no row has that UID, in which case nothing is
     * inserted.
     */
    public boolean updateApiGeofence(ApiGeofence apiGeofence) {
        ContentValues values = new ContentValues();
        values.put(ApiGeofenceTable.UID, apiGeofence.mId.toString());

        values.put(ApiGeofenceTable.OWNER_UID, apiGeofence.mOwnerUid.toString());
        values.put(ApiGeofenceTable.NAME, apiGeofence.mName);
        values.put(ApiGeofenceTable.LOCATION_TYPE, apiGeofence.mLocationType);
        values.put(ApiGeofenceTable.TRIGGER_TYPE, apiGeofence.mTriggerType);
        values.put(ApiGeofenceTable.RADIUS, Double.valueOf(apiGeofence.mRadius));
        values.put(ApiGeofenceTable.CENTER_LATITUDE, apiGeofence.mCenter.mLatitude);
        values.put(ApiGeofenceTable.CENTER_LONGITUDE, apiGeofence.mCenter.mLongitude);
        values.put(ApiGeofenceTable.POLYGON_VERTICES, Json.getStringFromObject(apiGeofence.mLocations));
        values.put(ApiGeofenceTable.IS_DELETED, (apiGeofence.mIsDeleted) ? 1 : 0);

        return this.database.update(ApiGeofenceTable.TABLE_NAME, values, ApiGeofenceTable.UID + " = '" + apiGeofence.mId.toString() + "'", null) > 0;
    }

    /**
     * True only when exactly one row matches, so a UID with no row or with duplicate rows gives
     * false. The argument is compared as given, so it must use the same casing that addApiGeofence
     * stored.
     */
    public boolean apiGeofenceExist(String apiGeofenceUid) {
        Cursor cursor = this.database.query(ApiGeofenceTable.TABLE_NAME, new String[] {"COUNT(*) AS Count"}, ApiGeofenceTable.UID + " = ?", new String[] {apiGeofenceUid},null,null,null,null);
        boolean result = false;

        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            result = (count == 1);
        }

        cursor.close();

        return result;
    }

    public int deleteApiGeofence(String apiGeofenceUid) {
        // Returns the number of rows removed. This is 0 when the UID is not found and more than 1
        // when the UID has duplicate rows.
        return this.database.delete(ApiGeofenceTable.TABLE_NAME, ApiGeofenceTable.UID + " = ?", new String[] {String.valueOf(apiGeofenceUid)});
    }

    /**
     * All columns and rows come back in the table's natural order. The caller owns the cursor and
     * must close it.
     */
    public Cursor getAllApiGeofenceCursor() {
        return this.database.query(ApiGeofenceTable.TABLE_NAME,null,null,null,null,null,null);
    }

    public ApiGeofence[] getAllApiGeofence() {
        // The finally block closes the cursor even when building throws, for example on a bad UUID
        // string. An empty table returns null.
        Cursor cursor = this.getAllApiGeofenceCursor();
        try {
            return buildApiGeofenceArray(cursor);
        } finally {
            cursor.close();
        }
    }

    public int getNumberOfGeofences() {
        // Counts rows by loading a full query, and geofences flagged as deleted are counted too.
        Cursor cursor = this.database.query(ApiGeofenceTable.TABLE_NAME, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /* CREATE THE ARRAY OF API GEOFENCE FROM THE DATABASE CURSOR */
    /************************************************************/
    public static ApiGeofence[] buildApiGeofenceArray(Cursor cursor) {
        // Needs a cursor that has every geofence column. getColumnIndex gives -1 for a missing
        // column, and the reads below would then fail. The array is sized from getCount() and
        // filled in cursor order, and moveToFirst resets any earlier position.
        ApiGeofence[] apiGeofences = null;
        if (cursor.moveToFirst()) {
            // Cache indexes
            int uidIndex = cursor.getColumnIndex(ApiGeofenceTable.UID);
            int ownerUidIndex = cursor.getColumnIndex(ApiGeofenceTable.OWNER_UID);
            int nameIndex = cursor.getColumnIndex(ApiGeofenceTable.NAME);
            int locationTypeIndex = cursor.getColumnIndex(ApiGeofenceTable.LOCATION_TYPE);
            int triggerTypeIndex = cursor.getColumnIndex(ApiGeofenceTable.TRIGGER_TYPE);
            int radiusIndex = cursor.getColumnIndex(ApiGeofenceTable.RADIUS);
            int centerLatitudeIndex = cursor.getColumnIndex(ApiGeofenceTable.CENTER_LATITUDE);
            int centerLongitudeIndex = cursor.getColumnIndex(ApiGeofenceTable.CENTER_LONGITUDE);
            int isDeletedIndex = cursor.getColumnIndex(ApiGeofenceTable.IS_DELETED);

            int verticesIndex = cursor.getColumnIndex(ApiGeofenceTable.POLYGON_VERTICES);

            apiGeofences = new ApiGeofence[cursor.getCount()];
            int cursorIndex = 0;

            do {
                UUID uid = UUID.fromString(cursor.getString(uidIndex));
                UUID ownerUid = UUID.fromString(cursor.getString(ownerUidIndex));
                String name = cursor.getString(nameIndex);
                int locationType = cursor.getInt(locationTypeIndex);
                int triggerType = cursor.getInt(triggerTypeIndex);
                float radius = cursor.getFloat(radiusIndex);
                double latitude = cursor.getDouble(centerLatitudeIndex);
                double longitude = cursor.getDouble(centerLongitudeIndex);
                // Any positive stored value counts as deleted, matching the 1/0 written by add and
                // update.
                boolean isDeleted = cursor.getInt(isDeletedIndex) > 0;

                String vertices = cursor.getString(verticesIndex);
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic List<ApiGeoPoint> type for Gson. A
                // null column string gives a null list.
                List<ApiGeoPoint> locations = gson.fromJson(vertices, new TypeToken<List<ApiGeoPoint>>(){}.getType());

                ApiGeoPoint center = new ApiGeoPoint(latitude, longitude);
                ApiGeofence apiGeofence = new ApiGeofence(uid, ownerUid, name, locationType, triggerType, radius, center, locations, isDeleted);
                apiGeofences[cursorIndex++] = apiGeofence;


            } while(cursor.moveToNext());
        }

        return apiGeofences;
    }

    /* API BEACON DATABASE */
    /**********************/
    /* PUBLIC DATABASE METHODS */
    /*************************/
    public boolean addApiBeaconGroup(ApiBeaconGroup apiBeaconGroup) {
        // The UID is uppercased so that the uppercase lookups in apiBeaconGroupExist,
        // deleteApiBeaconGroup and updateMonitoredFlag find it. Every new group starts
        // unmonitored. mAppHardwareId is stored unchanged.
        ContentValues values = new ContentValues();
        values.put(ApiBeaconGroupTable.UID, apiBeaconGroup.mId.toString().toUpperCase());
        values.put(ApiBeaconGroupTable.NAME, apiBeaconGroup.mName);
        values.put(ApiBeaconGroupTable.APP_HARDWARE_UID, apiBeaconGroup.mAppHardwareId);
        values.put(ApiBeaconGroupTable.GROUP_HARDWARE_ID, apiBeaconGroup.mGroupHardwareId);
        values.put(ApiBeaconGroupTable.IS_DELETED, (apiBeaconGroup.mIsDeleted) ? 1 : 0);
        values.put(ApiBeaconGroupTable.IS_MONITORED, 0);
        return this.database.insert(ApiBeaconGroupTable.TABLE_NAME, null, values) != -1;
    }

    /**
     * IS_MONITORED is not in these values, so updating a group keeps its current monitored flag.
     */
    public boolean updateApiBeaconGroup(ApiBeaconGroup apiBeaconGroup) {
        ContentValues values = new ContentValues();
        values.put(ApiBeaconGroupTable.UID, apiBeaconGroup.mId.toString().toUpperCase());
        values.put(ApiBeaconGroupTable.NAME, apiBeaconGroup.mName);
        values.put(ApiBeaconGroupTable.APP_HARDWARE_UID, apiBeaconGroup.mAppHardwareId);
        values.put(ApiBeaconGroupTable.GROUP_HARDWARE_ID, apiBeaconGroup.mGroupHardwareId);
        values.put(ApiBeaconGroupTable.IS_DELETED, (apiBeaconGroup.mIsDeleted) ? 1 : 0);

        return this.database.update(ApiBeaconGroupTable.TABLE_NAME, values, ApiBeaconGroupTable.UID + " = '" + apiBeaconGroup.mId.toString().toUpperCase() + "'", null) > 0;
    }

    public boolean apiBeaconGroupExist(String apiBeaconGroupUid) {
        // Uppercasing the argument lets a lowercase or mixed-case UID match the uppercase value
        // stored by add. The result is true only when the count is exactly 1.
        Cursor cursor = this.database.query(ApiBeaconGroupTable.TABLE_NAME, new String[] {"COUNT(*) AS Count"}, ApiBeaconGroupTable.UID + " = ?", new String[] {apiBeaconGroupUid.toUpperCase()},null,null,null,null);
        boolean result = false;

        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            result = (count == 1);
        }

        cursor.close();

        return result;
    }

    public int deleteApiBeaconGroup(String apiBeaconGroupUid) {
        // Returns the number of rows deleted, found by a case-insensitive match on the UID because
        // the argument is uppercased.
        return this.database.delete(ApiBeaconGroupTable.TABLE_NAME, ApiBeaconGroupTable.UID + " = ?", new String[] {apiBeaconGroupUid.toUpperCase()});
    }

    public ApiBeaconGroup getApiBeaconGroupByUid(String hardwareUid, int groupHardwareId) {
        // The hardware id is uppercased but add/update store mAppHardwareId unchanged, so only
        // rows stored in uppercase match. The group id is bound as text and compared against the
        // INTEGER column through SQLite type affinity. The limit "1" returns at most one row.
        Cursor cursor = this.database.query(ApiBeaconGroupTable.TABLE_NAME, null, ApiBeaconGroupTable.APP_HARDWARE_UID + " = ? AND " + ApiBeaconGroupTable.GROUP_HARDWARE_ID + " = ?", new String[] {hardwareUid.toUpperCase(), String.valueOf(groupHardwareId)}, null, null, null, "1");
        try {
            // From the starting position, moveToNext lands on the first row. buildApiBeaconGroup
            // then calls moveToFirst, which reads that same single row.
            if (cursor.moveToNext())
                return buildApiBeaconGroup(cursor);
            return null;
        } finally {
            cursor.close();
        }
    }

    public String getApiBeaconGroupUid(String hardwareId, int groupNumber) {
        // Uses the same uppercase hardware id and group number match as getApiBeaconGroupByUid,
        // but reads only the UID column. The value returned is the uppercase UID string as stored.
        Cursor cursor = this.database.query(ApiBeaconGroupTable.TABLE_NAME, new String[] {ApiBeaconGroupTable.UID }, ApiBeaconGroupTable.APP_HARDWARE_UID + " = ? AND " + ApiBeaconGroupTable.GROUP_HARDWARE_ID + " = ?", new String[] {hardwareId.toUpperCase(), String.valueOf(groupNumber)}, null, null, null, "1");
        try {
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex(ApiBeaconGroupTable.UID));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public String getApiBeaconGroupName(String hardwareId) {
        // The argument is matched against the UID column, not the hardware id column, after
        // uppercasing. The result is null when no row matches.
        Cursor cursor = this.database.query(ApiBeaconGroupTable.TABLE_NAME, new String[] {ApiBeaconGroupTable.NAME }, ApiBeaconGroupTable.UID + " = ?", new String[] {hardwareId.toUpperCase()}, null, null, null, "1");
        try {
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex(ApiBeaconGroupTable.NAME));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The caller owns this cursor and must close it. It is shared by getAllApiBeaconGroup and
     * getAllMonitorBeaconGroup.
     */
    public Cursor getAllApiBeaconGroupCursor() {
        return this.database.query(ApiBeaconGroupTable.TABLE_NAME,null,null,null,null,null,null);
    }

    public ApiBeaconGroup[] getAllApiBeaconGroup() {
        Cursor cursor = this.getAllApiBeaconGroupCursor();
        try {
            return buildApiBeaconGroupArray(cursor);
        } finally {
            cursor.close();
        }
    }

    /* CREATE THE ARRAY OF API BEACON GROUP FROM THE DATABASE CURSOR */
    /****************************************************************/
    public static ApiBeaconGroup[] buildApiBeaconGroupArray(Cursor cursor) {
        // Reads every row in cursor order and ignores IS_MONITORED. It returns null for an empty
        // cursor. Each row's UID must parse as a UUID or the whole call throws.
        ApiBeaconGroup[] apiBeaconGroups = null;
        if (cursor.moveToFirst()) {
            // Cache indexes
            int uidIndex = cursor.getColumnIndex(ApiBeaconGroupTable.UID);
            int nameIndex = cursor.getColumnIndex(ApiBeaconGroupTable.NAME);
            int appHardwareUidIndex = cursor.getColumnIndex(ApiBeaconGroupTable.APP_HARDWARE_UID);
            int groupHardwareUidIndex = cursor.getColumnIndex(ApiBeaconGroupTable.GROUP_HARDWARE_ID);
            int isDeletedIndex = cursor.getColumnIndex(ApiBeaconGroupTable.IS_DELETED);

            apiBeaconGroups = new ApiBeaconGroup[cursor.getCount()];
            int cursorIndex = 0;

            do {
                UUID uid = UUID.fromString(cursor.getString(uidIndex));
                String name = cursor.getString(nameIndex);
                String appHardwareId = cursor.getString(appHardwareUidIndex);
                int groupHardwareUid = cursor.getInt(groupHardwareUidIndex);
                boolean isDeleted = cursor.getInt(isDeletedIndex) > 0;

                ApiBeaconGroup apiBeaconGroup = new ApiBeaconGroup(uid, name, appHardwareId, groupHardwareUid, isDeleted);
                apiBeaconGroups[cursorIndex++] = apiBeaconGroup;


            } while(cursor.moveToNext());
        }

        return apiBeaconGroups;
    }

    public static ApiBeaconGroup buildApiBeaconGroup(Cursor cursor) {
        ApiBeaconGroup apiBeaconGroup = null;
        // moveToFirst always reads the first row, whatever position the cursor is at. The result
        // is null when the cursor is empty.
        if (cursor.moveToFirst()) {
            // Cache indexes
            int uidIndex = cursor.getColumnIndex(ApiBeaconGroupTable.UID);
            int nameIndex = cursor.getColumnIndex(ApiBeaconGroupTable.NAME);
            int appHardwareUidIndex = cursor.getColumnIndex(ApiBeaconGroupTable.APP_HARDWARE_UID);
            int groupHardwareUidIndex = cursor.getColumnIndex(ApiBeaconGroupTable.GROUP_HARDWARE_ID);
            int isDeletedIndex = cursor.getColumnIndex(ApiBeaconGroupTable.IS_DELETED);

            UUID uid = UUID.fromString(cursor.getString(uidIndex));
            String name = cursor.getString(nameIndex);
            String appHardwareId = cursor.getString(appHardwareUidIndex);
            int groupHardwareUid = cursor.getInt(groupHardwareUidIndex);
            boolean isDeleted = cursor.getInt(isDeletedIndex) > 0;

            apiBeaconGroup = new ApiBeaconGroup(uid, name, appHardwareId, groupHardwareUid, isDeleted);
        }

        return apiBeaconGroup;
    }

    /**
     * Sets IS_MONITORED to 0 on every row. It returns false when the table is empty, because then
     * no row is updated.
     */
    public boolean clearAllMonitoredFlag() {
        ContentValues values = new ContentValues();
        values.put(ApiBeaconGroupTable.IS_MONITORED, 0);

        return this.database.update(ApiBeaconGroupTable.TABLE_NAME, values, null, null) > 0;
    }

    /**
     * Uppercases the UUID to match the stored form. It returns false when no group has that UID.
     */
    public boolean updateMonitoredFlag(UUID uuid, boolean isMonitored) {
        ContentValues values = new ContentValues();
        values.put(ApiBeaconGroupTable.IS_MONITORED, isMonitored ? 1 : 0);

        return this.database.update(ApiBeaconGroupTable.TABLE_NAME, values, ApiBeaconGroupTable.UID + " = '" + uuid.toString().toUpperCase() + "'", null) > 0;
    }

    public MonitorBeaconGroup[] getAllMonitorBeaconGroup() {
        // Unlike getAllApiBeaconGroup, this also returns each row's monitored flag. The cursor is
        // closed in the finally block.
        Cursor cursor = this.getAllApiBeaconGroupCursor();
        try {
            return buildMonitorBeaconGroupArray(cursor);
        } finally {
            cursor.close();
        }
    }

    /* CREATE THE ARRAY OF MONITOR BEACON GROUP FROM THE DATABASE CURSOR */
    /********************************************************************/
    public static MonitorBeaconGroup[] buildMonitorBeaconGroupArray(Cursor cursor) {
        // Needs a cursor that includes the IS_MONITORED column, which a full-table query such as
        // getAllApiBeaconGroupCursor provides. It returns null for an empty cursor.
        MonitorBeaconGroup[] monitoredBeaconGroups = null;
        if (cursor.moveToFirst()) {
            // Cache indexes
            int uidIndex = cursor.getColumnIndex(ApiBeaconGroupTable.UID);
            int nameIndex = cursor.getColumnIndex(ApiBeaconGroupTable.NAME);
            int appHardwareUidIndex = cursor.getColumnIndex(ApiBeaconGroupTable.APP_HARDWARE_UID);
            int groupHardwareUidIndex = cursor.getColumnIndex(ApiBeaconGroupTable.GROUP_HARDWARE_ID);
            int isDeletedIndex = cursor.getColumnIndex(ApiBeaconGroupTable.IS_DELETED);
            int isMonitoredIndex = cursor.getColumnIndex(ApiBeaconGroupTable.IS_MONITORED);

            monitoredBeaconGroups = new MonitorBeaconGroup[cursor.getCount()];
            int cursorIndex = 0;

            do {
                UUID uid = UUID.fromString(cursor.getString(uidIndex));
                String name = cursor.getString(nameIndex);
                String appHardwareId = cursor.getString(appHardwareUidIndex);
                // A stored value of Integer.MIN_VALUE becomes null, and any other value is boxed.
                // For example, -2147483648 gives null and 7 gives 7.
                Integer groupHardwareUid = cursor.getInt(groupHardwareUidIndex)!= NOT_AVAILABLE_INTEGER? cursor.getInt(groupHardwareUidIndex):null;
                boolean isDeleted = cursor.getInt(isDeletedIndex) > 0;
                boolean isMonitored = cursor.getInt(isMonitoredIndex) > 0;

                MonitorBeaconGroup monitoredBeaconGroup = new MonitorBeaconGroup(uid, name, appHardwareId, groupHardwareUid, isDeleted, isMonitored);
                monitoredBeaconGroups[cursorIndex++] = monitoredBeaconGroup;


            } while(cursor.moveToNext());
        }

        return monitoredBeaconGroups;
    }

    /**
     * Drops and recreates the beacon group table, deleting every row. The monitored flags are lost
     * along with the rows.
     */
    public void clearBeaconGroupTable() {
        database.execSQL("DROP TABLE IF EXISTS " + ApiBeaconGroupTable.TABLE_NAME);

        database.execSQL("CREATE TABLE " + ApiBeaconGroupTable.TABLE_NAME +
                " (" + ApiBeaconGroupTable._ID + " INTEGER PRIMARY KEY, " +
                ApiBeaconGroupTable.UID + " NVARCHAR(36), " +
                ApiBeaconGroupTable.NAME + " TEXT, " +
                ApiBeaconGroupTable.APP_HARDWARE_UID + " TEXT, " +
                ApiBeaconGroupTable.GROUP_HARDWARE_ID + " INTEGER, " +
                ApiBeaconGroupTable.IS_DELETED + " INTEGER, " +
                ApiBeaconGroupTable.IS_MONITORED + " INTEGER" +
                ")");
    }

    /**
     * Drops and recreates the geofence table with the onCreate schema, so every stored geofence is
     * removed and getNumberOfGeofences then returns 0.
     */
    public void clearGeofenceTable() {
        database.execSQL("DROP TABLE IF EXISTS " + ApiGeofenceTable.TABLE_NAME);
        database.execSQL("CREATE TABLE " + ApiGeofenceTable.TABLE_NAME +
                " (" + ApiGeofenceTable._ID + " INTEGER PRIMARY KEY, " +
                ApiGeofenceTable.UID + " NVARCHAR(36), " +
                ApiGeofenceTable.OWNER_UID + " NVARCHAR(36), " +
                ApiGeofenceTable.NAME + " TEXT, " +
                ApiGeofenceTable.LOCATION_TYPE + " INTEGER, " +
                ApiGeofenceTable.TRIGGER_TYPE + " INTEGER, " +
                ApiGeofenceTable.RADIUS + " REAL, " +
                ApiGeofenceTable.CENTER_LATITUDE + " REAL, " +
                ApiGeofenceTable.CENTER_LONGITUDE + " REAL, " +
                ApiGeofenceTable.POLYGON_VERTICES + " TEXT," +
                ApiGeofenceTable.IS_DELETED + " INTEGER" +
                ")");
    }

}
