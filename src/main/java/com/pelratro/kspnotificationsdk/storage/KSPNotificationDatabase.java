/*
 * Stores notifications in one SQLite table at schema version 5 and maps its rows to and from
 * KSPNotification objects. The constructor opens a single connection, writable or readable by
 * mode, and every method works through that field until close() is called. UUIDs are stored as
 * text, dates as epoch milliseconds and the read flag as 0 or 1. Query methods either return an
 * open cursor that the caller must close, or read the rows through the two static builders and
 * close the cursor themselves, returning null when nothing matched.
 */
package com.pelratro.kspnotificationsdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.kspnotificationsdk.entities.KSPNotification;

import java.util.Date;
import java.util.UUID;

public class KSPNotificationDatabase extends SQLiteOpenHelper {	
	
	public static final String DATABASE_NAME = "KspNotifications";
	/**
	 * Stored in the IsRead column; the builders treat only 1 as read, so any other stored value
	 * reads back as unread.
	 */
	public static final int READ_FLAG_FALSE = 0;
	public static final int READ_FLAG_TRUE = 1;
	
    /**
     * The one connection shared by all methods; opened in the constructor and released in close().
     */
    private SQLiteDatabase database;
    
    public KSPNotificationDatabase(Context context, DatabaseMode databaseMode) {
        // Version 5 is compared with the stored schema version when the connection opens, which
        // runs onCreate for a new file or onUpgrade when the stored version is lower.
        super(context, DATABASE_NAME, null, 5);
        // Any mode other than Writable, null included, opens the database through
        // getReadableDatabase.
        if(databaseMode == DatabaseMode.Writable) {
        	database = this.getWritableDatabase();
        }
        else {
        	database = this.getReadableDatabase();
        }
    }

    /**
     * Builds the CREATE TABLE statement column by column from the NotificationsTable names. _id is
     * an INTEGER PRIMARY KEY and so is the row id that getKSPNotificationById matches; Uid carries
     * no unique constraint, and only IsRead is declared not null.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    	StringBuilder builder = new StringBuilder();
        
        builder.append("CREATE TABLE ");
        builder.append(NotificationsTable.TABLE_NAME);
        builder.append(" (");
        builder.append(NotificationsTable._ID);
        builder.append(" INTEGER PRIMARY KEY, ");
        
        builder.append(NotificationsTable.UID);
        builder.append(" NVARCHAR(36), ");
        
        builder.append(NotificationsTable.OWNER_UID);
        builder.append(" NVARCHAR(36), ");
        
        builder.append(NotificationsTable.TEMPLATE_UID);
        builder.append(" NVARCHAR(36), ");
        
        builder.append(NotificationsTable.TITLE);
        builder.append(" NVARCHAR(100), ");
        
        builder.append(NotificationsTable.DESCRIPTION);
        builder.append(" TEXT, ");
        
        builder.append(NotificationsTable.EXPIRES);
        builder.append(" INTEGER, ");
        
        builder.append(NotificationsTable.MODIFIED);
        builder.append(" INTEGER, ");
        
        builder.append(NotificationsTable.STARTED);
        builder.append(" INTEGER, ");
        
        builder.append(NotificationsTable.IS_READ);
        builder.append(" INTEGER not null, ");
        
        builder.append(NotificationsTable.THUMBNAIL_IMAGE);
        builder.append(" BLOB)");
        
        database.execSQL(builder.toString());
    }

    /**
     * Drops the table and recreates it empty, so an upgrade loses every stored notification; a
     * SQLException is logged and not rethrown.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    	try{
	        Log.w("KspNotificationsDatabase", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
	        database.execSQL("DROP TABLE IF EXISTS " + NotificationsTable.TABLE_NAME);
	        onCreate(database);
    	} catch (SQLException e) {
    		Log.w("KspNotificationsDatabase", "Upgrade failed");
    	}
    }
    
    /**
     * Closes the helper's cached database and then the held connection; no other method on this
     * object may be used afterwards.
     */
    @Override
	public void close() {
		super.close();
		this.database.close();
	}

	/**
	 * Inserts one row from the notification's fields. Uid, owner uid and the three dates must be
	 * non-null because each is dereferenced; a null template uid is left out so that column stays
	 * NULL. Returns true unless insert reports -1 for failure.
	 */
	public boolean addKSPNotification(KSPNotification KSPNotification) {
    	boolean success = false;
    	ContentValues values = new ContentValues();
    	values.put(NotificationsTable.UID, KSPNotification.getUid().toString());
    	values.put(NotificationsTable.OWNER_UID, KSPNotification.getOwnerUid().toString());
    	if(KSPNotification.getTemplateUid() != null) {
    		values.put(NotificationsTable.TEMPLATE_UID, KSPNotification.getTemplateUid().toString()); 
    	}
    	values.put(NotificationsTable.TITLE, KSPNotification.getTitle());
    	values.put(NotificationsTable.DESCRIPTION, KSPNotification.getDescription());
    	values.put(NotificationsTable.EXPIRES, KSPNotification.getExpired().getTime());
    	values.put(NotificationsTable.MODIFIED, KSPNotification.getModified().getTime());
    	values.put(NotificationsTable.STARTED, KSPNotification.getStarted().getTime());
    	values.put(NotificationsTable.IS_READ, KSPNotification.getIsRead());
    	values.put(NotificationsTable.THUMBNAIL_IMAGE, KSPNotification.getThumbnail());
    	long lngStatus = this.database.insert(NotificationsTable.TABLE_NAME, null, values);
    	if(lngStatus != -1) {
    		success = true;
    	}
    	return success;
    }
    
    /**
     * Looks a row up by its integer _id rather than its UUID; returns null when no row has that
     * id.
     */
    public KSPNotification getKSPNotificationById(long notificationId) {
    	KSPNotification KSPNotification = null;
    	Cursor offerCursor = this.database.query(NotificationsTable.TABLE_NAME, 
    															null, 
    															NotificationsTable._ID + " = ?", 
    															new String[] { Long.toString(notificationId) }, 
    															null, 
    															null, 
    															null,
    															null);
    	KSPNotification = buildKSPNotification(offerCursor);
    	offerCursor.close();
    	return KSPNotification;
    }
    
    /**
     * Builds the first matching row into an object, or returns null when the uid is not stored;
     * the cursor is closed here.
     */
    public KSPNotification getKSPNotificationByUid(UUID KSPNotificationUid) {
    	KSPNotification KSPNotification = null;
    	Cursor offerCursor = getKSPNotificationCursorByUid(KSPNotificationUid);
    	KSPNotification = buildKSPNotification(offerCursor);
    	offerCursor.close();
    	return KSPNotification;
    }
    
    /**
     * Returns all columns for rows with this uid; the caller owns the cursor and must close it.
     */
    public Cursor getKSPNotificationCursorByUid(UUID KSPNotificationUid) {
    	Cursor offerCursor = this.database.query(NotificationsTable.TABLE_NAME, 
    															null, 
    															NotificationsTable.UID + " = ?", 
    															new String[] { KSPNotificationUid.toString() }, 
    															null, 
    															null, 
    															null, 
    															null);
    	return offerCursor;
    }
    
    /**
     * Writes READ_FLAG_TRUE or READ_FLAG_FALSE into every row with this uid and returns true when
     * at least one row changed. The uid is compared in its UUID.toString() form, the same text
     * addKSPNotification stores.
     */
    public boolean updateReadFlag(UUID kspNotificationUid, boolean readFlagBoolean) {
    	boolean updated = false;
    	int readFlag = (readFlagBoolean) ? READ_FLAG_TRUE : READ_FLAG_FALSE;
    	ContentValues values = new ContentValues();
    	values.put(NotificationsTable.IS_READ, readFlag);
    	int count = this.database.update(NotificationsTable.TABLE_NAME, 
    												values, 
    												NotificationsTable.UID + " = '" + kspNotificationUid.toString() + "'", null);
    	if(count > 0) {
    		updated = true;
    	}
    	return updated;
    }
    
    /**
     * COUNT(*) always yields one row, so moveToFirst succeeds. exists is true only for a count of
     * exactly 1, so both 0 and duplicate rows give false.
     */
    public boolean KSPNotificationExists(UUID KSPNotificationUid) {
    	boolean exists = false;
    	Cursor offerCursor = this.database.query(NotificationsTable.TABLE_NAME, 
    															new String[] { "COUNT(*) AS Count" }, 
    															NotificationsTable.UID + " = ?", 
    															new String[] { KSPNotificationUid.toString() }, 
    															null, 
    															null, 
    															null,
    															null);
    	if(offerCursor.moveToFirst()) {
    		int count = offerCursor.getInt(0);
    		if(count == 1) {
    			exists = true;
    		}
    	}
    	offerCursor.close();
    	return exists;
    }
    
    /**
     * The uid is matched as plain text against the stored UUID string, so it must be in the form
     * UUID.toString() produces. Returns the number of rows removed, 0 when none matched.
     */
    public int deleteKSPNotificationByUid(String KSPNotificationUid) {
    	int deleted = this.database.delete(NotificationsTable.TABLE_NAME, NotificationsTable.UID + " = ?", new String[] { KSPNotificationUid });
    	return deleted;
    }
    
    /**
     * Changes only the ThumbnailImage column of rows with this uid, leaving every other field as
     * it was; true when at least one row changed.
     */
    public boolean updateKSPNotificationThumbnailOnly(String KSPNotificationUid, byte[] image) {
    	boolean updated = false;
    	ContentValues values = new ContentValues();
		values.put(NotificationsTable.THUMBNAIL_IMAGE, image);
		int result = this.database.update(NotificationsTable.TABLE_NAME, values, NotificationsTable.UID + " = ?", new String[] { KSPNotificationUid });
		if(result > 0){
			updated = true;
		}
		return updated;
    }
    
    /**
     * Rewrites every column except the thumbnail and Started for the row whose uid matches the
     * notification's. A null template uid is not put, so the stored template uid is kept rather
     * than cleared: a row that has a template uid keeps it when updated from an object without
     * one.
     */
    public boolean updateKSPNotificationExcludingThumbnail(KSPNotification KSPNotification) {
    	boolean updated = false;
    	ContentValues values = new ContentValues();
    	values.put(NotificationsTable.UID, KSPNotification.getUid().toString());
    	values.put(NotificationsTable.OWNER_UID, KSPNotification.getOwnerUid().toString());
    	if(KSPNotification.getTemplateUid() != null) {
    		values.put(NotificationsTable.TEMPLATE_UID, KSPNotification.getTemplateUid().toString()); 
    	}
    	values.put(NotificationsTable.TITLE, KSPNotification.getTitle());
    	values.put(NotificationsTable.DESCRIPTION, KSPNotification.getDescription());
    	values.put(NotificationsTable.EXPIRES, KSPNotification.getExpired().getTime());
    	values.put(NotificationsTable.MODIFIED, KSPNotification.getModified().getTime());
    	values.put(NotificationsTable.IS_READ, KSPNotification.getIsRead());
		// Matching uses the notification's own uid, so this update cannot change which row carries
		// that uid; true when at least one row changed.
		int result = this.database.update(NotificationsTable.TABLE_NAME, values, NotificationsTable.UID + " = '" + KSPNotification.getUid().toString() + "'" , null);
		if(result > 0){
			updated = true;
		}
		return updated;
    }
    
    /**
     * Counts one owner's rows whose IsRead equals READ_FLAG_FALSE by fetching them and taking the
     * cursor's row count; a stored 1 or any other value is not counted.
     */
    public int getUnreadKSPNotificationCountByOwnerUid(String ownerUid) {
    	int count = 0;
    	Cursor kspNotificationCursor = this.database.query(NotificationsTable.TABLE_NAME, 
    			  													null, 
    			  													NotificationsTable.OWNER_UID + " = ? AND " + NotificationsTable.IS_READ + " = ?", 
    			  													new String[] { ownerUid, Integer.toString(READ_FLAG_FALSE) }, 
    			  													null, 
    			  													null, 
    			  													null, 
    			  													null);
    	count = kspNotificationCursor.getCount();
    	kspNotificationCursor.close();
    	return count;
    }
    
    /**
     * Same count as the owner-specific method but across every owner; the purge receiver
     * broadcasts this total after each deletion.
     */
    public int getUnreadKSPNotificationCount() {
    	int count = 0;
    	Cursor kspNotificationCursor = this.database.query(NotificationsTable.TABLE_NAME, 
    			  													null, 
    			  													NotificationsTable.IS_READ + " = ?", 
    			  													new String[] { Integer.toString(READ_FLAG_FALSE) }, 
    			  													null, 
    			  													null, 
    			  													null, 
    			  													null);
    	count = kspNotificationCursor.getCount();
    	kspNotificationCursor.close();
    	return count;
    }
    
    /**
     * Rows for one owner, newest Started time first; the caller must close the cursor.
     */
    public Cursor getKSPNotificationsCursorByOwnerUid(UUID ownerUid) {
    	Cursor kspNotificationCursor = this.database.query(NotificationsTable.TABLE_NAME, 
    															null, 
    															NotificationsTable.OWNER_UID + " = ?", 
    															new String[] { ownerUid.toString() }, 
    															null, 
    															null, 
    															NotificationsTable.STARTED + " DESC",
    															null);
    	return kspNotificationCursor;
    }
    
    /**
     * Every row, newest Started time first; the caller must close the cursor.
     */
    public Cursor getKSPNotificationCursor() {
    	Cursor kspNotificationCursor = this.database.query(NotificationsTable.TABLE_NAME, 
    															null, 
    															null, 
    															null, 
    															null, 
    															null, 
    															NotificationsTable.STARTED + " DESC",
    															null);
    	return kspNotificationCursor;
    }
    
    /**
     * Every row as objects, newest first; returns null rather than an empty array when the table
     * is empty.
     */
    public KSPNotification[] getKSPNotifications() {
    	KSPNotification[] KSPNotifications = null;
    	Cursor kspNotificationCursor = this.database.query(NotificationsTable.TABLE_NAME, 
    															null, 
    															null, 
    															null, 
    															null, 
    															null, 
    															NotificationsTable.STARTED + " DESC",
    															null);
    	KSPNotifications = buildKSPNotificationArray(kspNotificationCursor);
    	kspNotificationCursor.close();
    	return KSPNotifications;
    }
    
    /**
     * The comparison is strictly greater: with lastUpdated at 1000 ms, a row started at 1000 is
     * skipped and one at 1001 is returned. Null when no row qualifies.
     */
    public KSPNotification[] getKSPNotifications(Date lastUpdated) {
    	KSPNotification[] KSPNotifications = null;
    	Cursor kspNotificationCursor = this.database.query(NotificationsTable.TABLE_NAME, 
														null, 
														NotificationsTable.STARTED + " > ?", 
														new String[] { lastUpdated.getTime() + "" }, 
														null, 
														null, 
														NotificationsTable.STARTED + " DESC",
														null);
    	KSPNotifications = buildKSPNotificationArray(kspNotificationCursor);
    	kspNotificationCursor.close();
    	return KSPNotifications;
    }
    
    /**
     * Selects rows whose Expires is before the current UTC time in milliseconds, earliest expiry
     * first; a row expiring exactly now is kept. Null when nothing has expired, which the purge
     * receiver checks for.
     */
    public KSPNotification[] getAllExpiredKSPNotifications(){
    	KSPNotification[] KSPNotifications = null;
    	Date now = KSPBaseUtilities.getCurrentDateInUtcTime();
		Cursor kspNotificationCursor =  this.database.query(NotificationsTable.TABLE_NAME, 
				  												null, 
				  												NotificationsTable.EXPIRES + " < " + now.getTime(), 
				  												null, 
				  												null, 
				  												null, 
				  												NotificationsTable.EXPIRES,
				  												null);
		KSPNotifications = buildKSPNotificationArray(kspNotificationCursor);
		kspNotificationCursor.close();
		return KSPNotifications;
    }
    
    /**
     * Maps only the first row of the cursor, whatever its current position, and returns null for
     * an empty cursor. The cursor must carry every table column, since each index is read
     * unchecked; the queries here pass a null projection to get them all.
     */
    public static KSPNotification buildKSPNotification(Cursor cursor) {
    	KSPNotification KSPNotification = null;
    	if(cursor.moveToFirst()) {
    		int uidIndex = cursor.getColumnIndex(NotificationsTable.UID);
    		int ownerUidIndex = cursor.getColumnIndex(NotificationsTable.OWNER_UID);
    		int templateUidIndex = cursor.getColumnIndex(NotificationsTable.TEMPLATE_UID);
    		int titleIndex = cursor.getColumnIndex(NotificationsTable.TITLE);
    		int descriptionIndex = cursor.getColumnIndex(NotificationsTable.DESCRIPTION);
    		int startedIndex = cursor.getColumnIndex(NotificationsTable.STARTED);
    		int modifiedIndex = cursor.getColumnIndex(NotificationsTable.MODIFIED);
    		int expiredIndex = cursor.getColumnIndex(NotificationsTable.EXPIRES);
    		int isReadIndex = cursor.getColumnIndex(NotificationsTable.IS_READ);
    		int thumbnailIndex = cursor.getColumnIndex(NotificationsTable.THUMBNAIL_IMAGE);
    		KSPNotification = new KSPNotification();
    		KSPNotification.setUid(UUID.fromString(cursor.getString(uidIndex)));
    		KSPNotification.setOwnerUid(UUID.fromString(cursor.getString(ownerUidIndex)));
    		// A null or empty template uid leaves the field unset instead of reaching
    		// UUID.fromString.
    		String templateUidString = cursor.getString(templateUidIndex);
    		if(templateUidString != null) {
    			if(!templateUidString.isEmpty()) {
    				KSPNotification.setTemplateUid(UUID.fromString(cursor.getString(templateUidIndex)));
    			}
    		}
    		KSPNotification.setTitle(cursor.getString(titleIndex));
    		KSPNotification.setDescription(cursor.getString(descriptionIndex));
    		KSPNotification.setStarted(new Date(cursor.getLong(startedIndex)));
    		KSPNotification.setModified(new Date(cursor.getLong(modifiedIndex)));
    		KSPNotification.setExpired(new Date(cursor.getLong(expiredIndex)));
    		// Only a stored 1 gives true, matching READ_FLAG_TRUE.
    		KSPNotification.setIsRead((cursor.getInt(isReadIndex) == 1) ? true : false);
    		KSPNotification.setThumbnail(cursor.getBlob(thumbnailIndex));
    	}
    	return KSPNotification;
    }
    
    /**
     * Same column mapping as buildKSPNotification, applied to every row from the first. The array
     * is sized by getCount before the walk, and an empty cursor yields null rather than a
     * zero-length array.
     */
    public static KSPNotification[] buildKSPNotificationArray(Cursor cursor) {
    	KSPNotification[] KSPNotifications = null;
    	if(cursor.moveToFirst()) {
    		int uidIndex = cursor.getColumnIndex(NotificationsTable.UID);
    		int ownerUidIndex = cursor.getColumnIndex(NotificationsTable.OWNER_UID);
    		int templateUidIndex = cursor.getColumnIndex(NotificationsTable.TEMPLATE_UID);
    		int titleIndex = cursor.getColumnIndex(NotificationsTable.TITLE);
    		int descriptionIndex = cursor.getColumnIndex(NotificationsTable.DESCRIPTION);
    		int startedIndex = cursor.getColumnIndex(NotificationsTable.STARTED);
    		int modifiedIndex = cursor.getColumnIndex(NotificationsTable.MODIFIED);
    		int expiredIndex = cursor.getColumnIndex(NotificationsTable.EXPIRES);
    		int isReadIndex = cursor.getColumnIndex(NotificationsTable.IS_READ);
    		int thumbnailIndex = cursor.getColumnIndex(NotificationsTable.THUMBNAIL_IMAGE);
    		KSPNotifications = new KSPNotification[cursor.getCount()];
    		int i = 0;
    		do {
    			KSPNotification KSPNotification = new KSPNotification();
        		KSPNotification.setUid(UUID.fromString(cursor.getString(uidIndex)));
        		KSPNotification.setOwnerUid(UUID.fromString(cursor.getString(ownerUidIndex)));
        		String templateUidString = cursor.getString(templateUidIndex);
        		if(templateUidString != null) {
        			if(!templateUidString.isEmpty()) {
        				KSPNotification.setTemplateUid(UUID.fromString(cursor.getString(templateUidIndex)));
        			}
        		}
        		KSPNotification.setTitle(cursor.getString(titleIndex));
        		KSPNotification.setDescription(cursor.getString(descriptionIndex));
        		KSPNotification.setStarted(new Date(cursor.getLong(startedIndex)));
        		KSPNotification.setModified(new Date(cursor.getLong(modifiedIndex)));
        		KSPNotification.setExpired(new Date(cursor.getLong(expiredIndex)));
        		KSPNotification.setIsRead((cursor.getInt(isReadIndex) == 1) ? true : false);
        		KSPNotification.setThumbnail(cursor.getBlob(thumbnailIndex));
        		KSPNotifications[i] = KSPNotification;
        		i++;
    		}while(cursor.moveToNext());
    	}
    	return KSPNotifications;
    }
    
	/**
	 * Deletes every row and returns how many were removed.
	 */
	public int deleteAllKSPNotifications() {
		int processCount = this.database.delete(NotificationsTable.TABLE_NAME, null, null);
		return processCount;
	}
	
	/**
	 * Deletes all rows carrying this notification's uid, duplicates included; returns the count
	 * removed.
	 */
	public int deleteKSPNotification(KSPNotification KSPNotification) {
		int processCount = this.database.delete(NotificationsTable.TABLE_NAME, NotificationsTable.UID + "= '" + KSPNotification.getUid().toString() + "'", null);
		return processCount;
	}
	
	/**
	 * Takes the row with the smallest Expires value across the whole table, limited to one row,
	 * even if that time has already passed; null when the table is empty. The purge receiver calls
	 * this after deleting expired rows to pick its next alarm time.
	 */
	public KSPNotification getNextExpiredKSPNotification(){
		KSPNotification kspNotification = null;
    	Cursor cursor = this.database.query(NotificationsTable.TABLE_NAME, 
				  										 null, 
				  										 null, 
				  										 null, 
				  										 null, 
				  										 null, 
				  										 NotificationsTable.EXPIRES + " ASC ", 
				  										 "1");
    	if(cursor.moveToFirst()){
    		kspNotification = buildKSPNotification(cursor);
    	}
    	cursor.close();
    	return kspNotification;
    }
	
	/**
	 * Table and column names shared by the schema, the queries and the cursor mapping; the table
	 * name differs from the database file name.
	 */
	public static class NotificationsTable {

        public static final String TABLE_NAME = "KSPNotifications";

        public static final String _ID = "_id";

        public static final String UID = "Uid";

        public static final String OWNER_UID = "OwnerUid";

        public static final String TEMPLATE_UID = "TemplateUid";

        public static final String TITLE = "Title";

        public static final String DESCRIPTION = "Description";

        public static final String STARTED = "Started";
        
        public static final String MODIFIED = "Modified";
        
        public static final String EXPIRES = "Expires";

        public static final String IS_READ = "IsRead";

        public static final String THUMBNAIL_IMAGE = "ThumbnailImage";
		
	}
}
