/*
 * Stores profile SDK data in a local SQLite database with four tables: property definitions, the
 * choices for each property, per-property user values, and user records with an optional image
 * blob. The constructor opens one SQLiteDatabase handle, and every data method shares it, so each
 * instance must be closed with close() after use. Write methods turn entity objects into
 * ContentValues and insert or update rows. Read methods run a query, and then a static build
 * method maps the cursor's first row to an entity, or returns null when nothing matched.
 * Properties and their choices are linked in code by querying choices on PropertyUid, and rows are
 * mostly matched by their UID strings rather than by the integer _id keys.
 */
package com.pelratro.profilesdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.profilesdk.entities.ApiProperty;
import com.pelratro.profilesdk.entities.ApiPropertyChoice;
import com.pelratro.profilesdk.entities.ApiUser;
import com.pelratro.profilesdk.entities.ApiUserProperty;
import com.pelratro.profilesdk.entities.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KSPProfileDatabase extends SQLiteOpenHelper {
	
	/**
	 * Raising this number makes onUpgrade drop and recreate every table on the next open.
	 */
	private static final int DATABASE_VERSION = 3;
	public static final String DATABASE_NAME = "KspProfile";
	 
	/**
	 * Opened once in the constructor and used by all data methods below; it must not be used after
	 * close().
	 */
	private SQLiteDatabase database;
	  
	/**
	 * Opens the database in writable or readable mode depending on dbMode.
	 */
	public KSPProfileDatabase( Context context,DatabaseMode dbMode ){
	     // The getWritableDatabase or getReadableDatabase call below runs onCreate when the
	     // database is first opened, and onUpgrade when the stored version is lower than
	     // DATABASE_VERSION.
	     super(context, DATABASE_NAME, null, DATABASE_VERSION);
	     
	     // Any DatabaseMode other than Writable opens the handle through getReadableDatabase.
	     if( dbMode == DatabaseMode.Writable ){
	    	 database = getWritableDatabase();
	     } else {
	    	 database = getReadableDatabase();
	     }
	}
	
	/*
	 * Close Database when done.
	 */
	@Override
	public void close() {
		// Closes both the helper and the handle cached in the constructor, so this instance cannot
		// run queries afterwards.
		super.close();
		
		database.close();		
	}
	
	/**
	 * Column names for property definitions; Uid holds a UUID in its 36-character text form, and
	 * Type is read back as a short by buildApiProperty.
	 */
	public static class PropertiesTable{
		
		public static final String TABLE_NAME = "Properties";
		
		public static final String _ID 		= "_id";
		
		public static final String UID				= "Uid"; 
		public static final String NAME				= "Name"; 
		public static final String DESCRIPTION		= "Description"; 
		public static final String TYPE				= "Type"; 
		public static final String DEFAULT_VALUE	= "DefaultValue"; 
	}
	
	/**
	 * Choices for a property, linked to PropertiesTable only through the PropertyUid text column;
	 * getApiPropertyChoiceByUid matches on TypeValue.
	 */
	public static class PropertyChoiceTable{
		
		public static final String TABLE_NAME = "PropertyChoice";
		
		public static final String _ID 			= "_id";
		public static final String PROPERTY_UID = "PropertyUid";
		
		public static final String UID			= "Uid";
		public static final String DESCRIPTION	= "Description";
		public static final String TYPE_VALUE	= "TypeValue";
	}
	
	/**
	 * Stored values, one text Value per Uid row; the table has no column that ties a row to a
	 * user.
	 */
	public static class UserPropertyTable{
		
		public static final String TABLE_NAME = "UserProperty";
		
		public static final String _ID 		= "_id";
		
		public static final String UID		= "Uid"; 
		public static final String VALUE	= "Value"; 
	}
	
	/**
	 * User records; UserUid is the column that every user lookup and update filters on, and
	 * UserImage holds photo bytes that are written separately from the other fields.
	 */
	public static class UserTable{

		public static final String TABLE_NAME = "USER_TABLE";
		
		// Label table columns names
		public static final String _ID = "_id";	
		public static final String USER_UID = "UserUid";  
		public static final String USER_FIRSTNAME = "UserFirstName";
		public static final String USER_LASTNAME = "UserLastName";
		public static final String USER_USERNAME = "UserUsername";
		public static final String USER_EMAIL = "UserEmail";
		public static final String USER_IMAGE = "UserImage";
		public static final String USER_TYPE = "UserType";
	}
	
	/**
	 * No Uid column has a UNIQUE constraint, so inserting an existing Uid adds a second row
	 * instead of failing. onUpgrade reuses this method after dropping the tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		
		// Create Properties table
		database.execSQL("CREATE TABLE " + PropertiesTable.TABLE_NAME + " ("
				+ PropertiesTable._ID 			+ " INTEGER PRIMARY KEY, "
				+ PropertiesTable.UID 			+ " NVARCHAR(36), "
				+ PropertiesTable.NAME 			+ " TEXT, "
				+ PropertiesTable.DESCRIPTION 	+ " TEXT, "
				+ PropertiesTable.TYPE 			+ " INTEGER, "
				+ PropertiesTable.DEFAULT_VALUE + " TEXT)");
		
		// Create PropertyChoice table
        database.execSQL("CREATE TABLE " + PropertyChoiceTable.TABLE_NAME + " ("
				+ PropertyChoiceTable._ID 			+ " INTEGER PRIMARY KEY, "
				+ PropertyChoiceTable.UID 			+ " NVARCHAR(36), "
				+ PropertyChoiceTable.PROPERTY_UID	+ " NVARCHAR(36), "
				+ PropertyChoiceTable.DESCRIPTION 	+ " TEXT, "
				+ PropertyChoiceTable.TYPE_VALUE 	+ " INTEGER)");
		
        // Create UserProperty table
        database.execSQL("CREATE TABLE " + UserPropertyTable.TABLE_NAME + " ("
				+ UserPropertyTable._ID 		+ " INTEGER PRIMARY KEY, "
				+ UserPropertyTable.UID 		+ " NVARCHAR(36), "
				+ UserPropertyTable.VALUE 		+ " TEXT)");
        
		// Create USER_TABLE table
        database.execSQL("create table " + UserTable.TABLE_NAME + " ( " 
				+ UserTable._ID 			+ " integer primary key autoincrement, " 
				+ UserTable.USER_UID		+ " NVARCHAR(36) not null, " 
				+ UserTable.USER_FIRSTNAME 	+ " text, "
				+ UserTable.USER_LASTNAME 	+ " text, "
				+ UserTable.USER_USERNAME 	+ " text, "
				+ UserTable.USER_EMAIL 		+ " text, "
				+ UserTable.USER_IMAGE 		+ " blob, "
				+ UserTable.USER_TYPE 		+ " integer );");
     }
	
	/**
	 * A version change discards every stored property, choice, user value and user, then rebuilds
	 * an empty schema through onCreate. If a statement throws SQLException, it is only logged, and
	 * the tables already dropped stay dropped.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		try {
			
			Log.w("KspProfileDatabase", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			
			// Drop Properties table
			database.execSQL("DROP TABLE IF EXISTS " + PropertiesTable.TABLE_NAME);
			
			// Drop PropertyChoice table
			database.execSQL("DROP TABLE IF EXISTS " + PropertyChoiceTable.TABLE_NAME);
			
			// Drop UserProperty table
			database.execSQL("DROP TABLE IF EXISTS " + UserPropertyTable.TABLE_NAME);
			
			// Drop UserTable table
            database.execSQL("DROP TABLE IF EXISTS " + UserTable.TABLE_NAME);
            
			// Create tables again
			onCreate(database);			

		} catch (SQLException sqlExcep) {
			Log.w("KspProfileDatabase", "Upgrade failed");
		}
	}
	
	/**
	 * Inserts the property row and then its choices; because of the &&, choices are written only
	 * if the property insert succeeded. Nothing runs in a transaction, so a failed choice insert
	 * returns false but keeps what was already written. For example, with three choices where the
	 * second insert fails, the property and the first choice stay stored.
	 */
	public boolean addProperties(ApiProperty apiProperty){
		
		ContentValues values = new ContentValues();
		
		values.put(PropertiesTable.UID, apiProperty.mId.toString());
		values.put(PropertiesTable.NAME, apiProperty.mName);
		values.put(PropertiesTable.DESCRIPTION, apiProperty.mDescription);
		values.put(PropertiesTable.TYPE, apiProperty.mType);
		values.put(PropertiesTable.DEFAULT_VALUE, apiProperty.mDefaultValue);
		
		
		return database.insert(PropertiesTable.TABLE_NAME, null, values) != -1 
				&& addPropertyChoices(apiProperty);
	}
	
	/**
	 * Rewrites the property row that matches mId, then updates each choice matched by its own Uid.
	 * Choices in the object that have no row are not inserted by this path.
	 */
	public boolean updateProperties(ApiProperty apiProperty){
		
		ContentValues values = new ContentValues();
		
		values.put(PropertiesTable.UID, apiProperty.mId.toString());
		values.put(PropertiesTable.NAME, apiProperty.mName);
		values.put(PropertiesTable.DESCRIPTION, apiProperty.mDescription);
		values.put(PropertiesTable.TYPE, apiProperty.mType);
		values.put(PropertiesTable.DEFAULT_VALUE, apiProperty.mDefaultValue);
		
		
		return database.update(PropertiesTable.TABLE_NAME, values,
				PropertiesTable.UID + " = '" + apiProperty.mId.toString() + "'", null) != -1
						&& updatePropertyChoices(apiProperty);
	}
	
	/**
	 * Counts the rows with this Uid and returns true only when the count is exactly 1.
	 */
	public boolean propertyExist(UUID propertyUid){
		
		Cursor cursor = database.query(PropertiesTable.TABLE_NAME,
				new String[]{"COUNT(*) AS Count"},
						PropertiesTable.UID  + " = ?", new String[] { propertyUid.toString() }, null, null, null, null);
		
		boolean isExist = false;
		
		if(cursor.moveToFirst()){
			isExist = (cursor.getInt(0) == 1); 
		}
		
		cursor.close();
		
		return isExist;
	}
	
	/**
	 * Returns an open cursor that the caller must close; buildApiProperty reads its first row.
	 */
	public Cursor getPropertyCursorByUid(String propertyUid){
		return database.query(PropertiesTable.TABLE_NAME, null,
				PropertiesTable.UID + " = ?",
				new String[] { propertyUid }, null, null, null, null);
	}
	
	/**
	 * Collects the Uid of each property row, skipping null or empty values; an empty table gives
	 * an empty list.
	 */
	public List<String> getPropertyUids(){

		List<String> propertyUids = new ArrayList<String>();
		
		Cursor cursor = getPropertyCursor();
		
		while (cursor.moveToNext()) {
			
			String propertyUid = cursor.getString(cursor.getColumnIndex(PropertiesTable.UID));
			
			if(propertyUid != null && !propertyUid.isEmpty())
				propertyUids.add(propertyUid);
		}
		
		cursor.close();
		
		return propertyUids;
	}
	
	/**
	 * Looks up by the integer _id key and returns null when no row has that id or its Uid is null.
	 * UUID.fromString throws if the stored Uid is not in UUID form.
	 */
	public UUID getPropertyUidById(long propertyId){
		
		UUID propertyUid = null;
		
		final String[] columns = new String[] {PropertiesTable.UID};
		
		final String selection =  PropertiesTable._ID + " = ?";
		
		final String[] selectionArgs = new String[]{propertyId + ""};
		
		final Cursor cursor = database.query( PropertiesTable.TABLE_NAME, columns, selection, selectionArgs, null, null, null, null);
		
		if(cursor.moveToFirst()){
			
			String uuid = cursor.getString(cursor.getColumnIndex(PropertiesTable.UID));
			
			if(uuid != null)
				propertyUid = UUID.fromString(uuid);
		}
		
		cursor.close();
		
		return propertyUid;
	}
	
	/**
	 * Returns a cursor over every column of every property row, in no requested order; the caller
	 * closes it.
	 */
	public Cursor getPropertyCursor(){
		return database.query(PropertiesTable.TABLE_NAME, null, null, null, null, null, null, null);
	}
	
	//GET ApiProperty by Property UID
	public ApiProperty getPropertyByUid(UUID propertyUid){
		
		ApiProperty apiProperty = null;
		
		Cursor cursor = database.query(PropertiesTable.TABLE_NAME, null,
				PropertiesTable.UID + " = ?", new String[] { propertyUid.toString() }, null, null, null, null);
		
		// Choices come from a separate query on PropertyUid. When there are none, the list passed
		// on is null, not empty.
		Cursor chioceCursor = database.query(PropertyChoiceTable.TABLE_NAME, null,
				PropertyChoiceTable.PROPERTY_UID + " = ?", new String[] { propertyUid.toString() }, null, null, null, null);
		
		List<ApiPropertyChoice> choices = getApiPropertyChoice(chioceCursor);
		
		// Returns null when no property row has this Uid, even if choice rows exist for it.
		apiProperty = buildApiProperty(cursor, choices);
		
		cursor.close();
		chioceCursor.close();
		
		return apiProperty;
	}
	
	//GET Array of all Properties
	public List<ApiProperty> getAllProperty(){
		
		// For each row of the full scan, the property is queried again by Uid and rebuilt with its
		// own choice query, so each property adds two more queries.
		Cursor cursor = getPropertyCursor();
		
		List<ApiProperty> apiProperties = new ArrayList<ApiProperty>();
		
		while (cursor.moveToNext()) {
			
			String propertyUid = cursor.getString(cursor.getColumnIndex(PropertiesTable.UID));
			
			// Rows without a Uid are skipped, because building them would need UUID.fromString on
			// that value.
			if(propertyUid != null && !propertyUid.isEmpty()){
				
				List<ApiPropertyChoice> choices = getApiPropertyChoiceByPropertyUid(UUID.fromString(propertyUid));
				
				Cursor propertyCursor = getPropertyCursorByUid(propertyUid);
				ApiProperty apiProperty = buildApiProperty(propertyCursor, choices);
				propertyCursor.close();
				
				apiProperties.add(apiProperty);
			}
		}
		
		cursor.close();
		
		return apiProperties;
	}
	
	public boolean removeProperty(String propertyUid) {
        // Deletes only the property row; its choices stay until removePropertyChoices is called
        // with the same Uid. Returns true when at least one row was removed.
        return database.delete(PropertiesTable.TABLE_NAME, PropertiesTable.UID + "= ?", new String[] { String.valueOf(propertyUid) }) > 0;
    }
	
	/**
	 * Moves the cursor to its first row and builds from that row only, returning null for an empty
	 * cursor. The cursor must include the Uid, Name, Description, Type and DefaultValue columns.
	 */
	public static ApiProperty buildApiProperty(Cursor cursor, List<ApiPropertyChoice> choices){
		
		ApiProperty apiProperty = null;
		
		if(cursor.moveToFirst()){
			
			int uidColumnIndex  = cursor.getColumnIndex(PropertiesTable.UID);
			int nameColumnIndex  = cursor.getColumnIndex(PropertiesTable.NAME);
			int descriptionColumnIndex  = cursor.getColumnIndex(PropertiesTable.DESCRIPTION);
			int typeColumnIndex  = cursor.getColumnIndex(PropertiesTable.TYPE);
			int defaultValueColumnIndex  = cursor.getColumnIndex(PropertiesTable.DEFAULT_VALUE);
			
			UUID uid = UUID.fromString(cursor.getString(uidColumnIndex));
			String name = cursor.getString(nameColumnIndex);
			String description = cursor.getString(descriptionColumnIndex);
			short type = cursor.getShort(typeColumnIndex);
			String defaultValue = cursor.getString(defaultValueColumnIndex);

			apiProperty = new ApiProperty(uid, name, description, type, defaultValue, choices);
		}
		
		return apiProperty;
	}
	
	/**
	 * Inserts one PropertyChoice row for each element of mChoices, each tagged with the parent's
	 * Uid, and stops at the first failed insert. An empty list returns true.
	 */
	public boolean addPropertyChoices(ApiProperty apiProperty){
		for(ApiPropertyChoice apiPropertyChoice : apiProperty.mChoices){
			ContentValues values = new ContentValues();
			
			values.put(PropertyChoiceTable.PROPERTY_UID, apiProperty.mId.toString());
			values.put(PropertyChoiceTable.UID, apiPropertyChoice.mId.toString());
			values.put(PropertyChoiceTable.DESCRIPTION, apiPropertyChoice.mDescription);
			values.put(PropertyChoiceTable.TYPE_VALUE, apiPropertyChoice.mTypeValue);
			
			if(database.insert(PropertyChoiceTable.TABLE_NAME, null, values) == -1){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Updates each choice row matched by the choice's own Uid, and also rewrites that row's
	 * PropertyUid to the parent's Uid.
	 */
	public boolean updatePropertyChoices(ApiProperty apiProperty){
		for(ApiPropertyChoice apiPropertyChoice : apiProperty.mChoices){
			ContentValues values = new ContentValues();
			
			values.put(PropertyChoiceTable.PROPERTY_UID, apiProperty.mId.toString());
			values.put(PropertyChoiceTable.UID, apiPropertyChoice.mId.toString());
			values.put(PropertyChoiceTable.DESCRIPTION, apiPropertyChoice.mDescription);
			values.put(PropertyChoiceTable.TYPE_VALUE, apiPropertyChoice.mTypeValue);
			
			if(database.update(
					PropertyChoiceTable.TABLE_NAME, 
					values, 
					PropertyChoiceTable.UID + " = '" + apiPropertyChoice.mId.toString() + "'", 
					null) == -1){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Unlike propertyExist, any count above zero returns true, because one property can have
	 * several choice rows.
	 */
	public boolean propertyChoiceExist(UUID propertyUid){
		
		Cursor cursor = database.query(PropertyChoiceTable.TABLE_NAME,
				new String[]{"COUNT(*) AS Count"},
						PropertyChoiceTable.PROPERTY_UID  + " = ?", new String[] { propertyUid.toString() }, null, null, null, null);
		
		boolean isExist = false;
		
		if(cursor.moveToFirst()){
			isExist = (cursor.getInt(0) > 0); 
		}
		
		cursor.close();
		
		return isExist;
	}
	
	/**
	 * Matches both the parent PropertyUid and TypeValue; for example, value 2 selects the choice
	 * row with TypeValue 2 under that property. Returns null when nothing matches, and the first
	 * returned row when several match.
	 */
	public ApiPropertyChoice getApiPropertyChoiceByUid(UUID propertyUid, int value){
		
		ApiPropertyChoice apiPropertyChoice = null;
		
		Cursor cursor = database.query(PropertyChoiceTable.TABLE_NAME, null,
				PropertyChoiceTable.PROPERTY_UID + " = ? AND " + PropertyChoiceTable.TYPE_VALUE + " = ?", 
				new String[] { propertyUid.toString(), Integer.toString(value) }, null, null, null, null);
		
		apiPropertyChoice = buildApiPropertyChoice(cursor);
		
		cursor.close();
		
		return apiPropertyChoice;
	}
	
	/**
	 * Returns null rather than an empty list when the property has no choices.
	 */
	public List<ApiPropertyChoice> getApiPropertyChoiceByPropertyUid(UUID propertyUid){
		
		Cursor cursor = database.query(PropertyChoiceTable.TABLE_NAME, null,
				PropertyChoiceTable.PROPERTY_UID + " = ?", new String[] { propertyUid.toString() }, null, null, null, null);
		
		List<ApiPropertyChoice> choices = getApiPropertyChoice(cursor);
		
		cursor.close();
		
		return choices;
	}
	
	/**
	 * Walks the given cursor forward from its current position, so a fresh cursor is expected. For
	 * each row it queries that choice again by Uid and builds it. The cursor is not closed here,
	 * so the caller keeps it. Returns null instead of an empty list when no choice was built.
	 */
	public List<ApiPropertyChoice> getApiPropertyChoice(Cursor cursor){
		
		List<ApiPropertyChoice> choices = new ArrayList<ApiPropertyChoice>();
		
		while (cursor.moveToNext()) {
			
			// This reads the choice row's own Uid column, not PropertyUid; the query below fetches
			// that single choice.
			String propertyUid = cursor.getString(cursor.getColumnIndex(PropertyChoiceTable.UID));
			
			Cursor choiceCursor = database.query(PropertyChoiceTable.TABLE_NAME, null,
					PropertyChoiceTable.UID + " = ?", new String[] { propertyUid }, null, null, null, null);
			ApiPropertyChoice choice = buildApiPropertyChoice(choiceCursor);
			choiceCursor.close();
			
			if(choice != null)
				choices.add(choice);
		}
		
		return choices.size() > 0 ? choices : null;
	}
	
	public boolean removePropertyChoices(String propertyUid) {
        // Deletes every choice under the given property Uid and returns false when there were
        // none.
        return database.delete(PropertyChoiceTable.TABLE_NAME, PropertyChoiceTable.PROPERTY_UID + "= ?", new String[] { String.valueOf(propertyUid) }) > 0;
    }
	
	/**
	 * Builds from the first row only and returns null for an empty cursor. PropertyUid is not
	 * read, so the built choice carries no link to its property.
	 */
	public static ApiPropertyChoice buildApiPropertyChoice(Cursor cursor){
		
		ApiPropertyChoice apiPropertyChoice = null;
		
		if(cursor.moveToFirst()){
			
			int uidColumnIndex  = cursor.getColumnIndex(PropertyChoiceTable.UID);
			int descriptionColumnIndex  = cursor.getColumnIndex(PropertyChoiceTable.DESCRIPTION);
			int typeValueColumnIndex  = cursor.getColumnIndex(PropertyChoiceTable.TYPE_VALUE);
			
			UUID uid = UUID.fromString(cursor.getString(uidColumnIndex));
			String description = cursor.getString(descriptionColumnIndex);
			short typeValue = cursor.getShort(typeValueColumnIndex);

			apiPropertyChoice = new ApiPropertyChoice(uid, description, typeValue);
		}
		
		return apiPropertyChoice;
	}
	
	public boolean addUserProperties(ApiUserProperty apiUserProperty){
		ContentValues values = new ContentValues();
	
		values.put(UserPropertyTable.UID, apiUserProperty.mId.toString());
		values.put(UserPropertyTable.VALUE, apiUserProperty.mValue);
		
		// An existing Uid is not checked for, so this adds another row with the same Uid.
		return database.insert(UserPropertyTable.TABLE_NAME, null, values) != -1;
	}
	
	/**
	 * Rewrites Value for the rows matching mId. Returns true only if at least one row changed, so
	 * a missing row gives false rather than being inserted.
	 */
	public boolean updateUserProperties(ApiUserProperty apiUserProperty){
		ContentValues values = new ContentValues();
		
		values.put(UserPropertyTable.UID, apiUserProperty.mId.toString());
		values.put(UserPropertyTable.VALUE, apiUserProperty.mValue);
		
		return database.update(
				UserPropertyTable.TABLE_NAME, 
				values, 
				UserPropertyTable.UID + " = '" + apiUserProperty.mId.toString() + "'", 
				null) > 0;
	}
	
	/**
	 * Returns true only when exactly one row has this Uid, the same rule as propertyExist.
	 */
	public boolean userPropertyExist(UUID userPropertyId){
		
		Cursor cursor = database.query(UserPropertyTable.TABLE_NAME,
				new String[]{"COUNT(*) AS Count"},
						UserPropertyTable.UID  + " = ?", new String[] { userPropertyId.toString() }, null, null, null, null);
		
		boolean isExist = false;
		
		if(cursor.moveToFirst()){
			isExist = (cursor.getInt(0) == 1); 
		}
		
		cursor.close();
		
		return isExist;
	}
	
	/**
	 * Returns null when no row has this Uid; if several rows share it, the first one returned is
	 * used.
	 */
	public ApiUserProperty getUserPropertyByUid(UUID userPropertyUid){
		
		ApiUserProperty apiUserProperty = null;
		
		Cursor cursor = database.query(UserPropertyTable.TABLE_NAME, null,
				UserPropertyTable.UID + " = ?", new String[] { userPropertyUid.toString() }, null, null, null, null);
		
		apiUserProperty = buildApiUserProperty(cursor);
		
		cursor.close();
		
		return apiUserProperty;
	}
	
	public boolean removeUserProperty(String propertyUid) {
        // Deletes all rows with this Uid and returns true when at least one was removed.
        return database.delete(UserPropertyTable.TABLE_NAME, UserPropertyTable.UID + "= ?", new String[] { String.valueOf(propertyUid) }) > 0;
    }
	
	/**
	 * Reads Uid and Value from the first row only and returns null for an empty cursor.
	 */
	public static ApiUserProperty buildApiUserProperty(Cursor cursor){
		
		ApiUserProperty apiUserProperty = null;
		
		if(cursor.moveToFirst()){
			
			int uidColumnIndex  = cursor.getColumnIndex(UserPropertyTable.UID);
			int valueColumnIndex  = cursor.getColumnIndex(UserPropertyTable.VALUE);
			
			UUID uid = UUID.fromString(cursor.getString(uidColumnIndex));
			String value = cursor.getString(valueColumnIndex);

			apiUserProperty = new ApiUserProperty(uid, value);
		}
		
		return apiUserProperty;
	}
	
	// USER PROFILE ...
	
	/**
     * Insert A new User
     * @param apiUser
     * @return {long}
     */
    public long addUserExcludingPhoto (ApiUser apiUser)	{
    	// The result is the new row id, or -1 when the insert fails. UserImage is left null for
    	// updateUserPhoto to fill, and no check for an existing UserUid is made.
    	long insertId = -1;
    	
    	ContentValues contentValues = new ContentValues();
    	
    	contentValues.put(UserTable.USER_UID, apiUser.mId.toString());
    	contentValues.put(UserTable.USER_FIRSTNAME, apiUser.mFirstName);
    	contentValues.put(UserTable.USER_LASTNAME, apiUser.mLastName);
    	contentValues.put(UserTable.USER_USERNAME, apiUser.mUsername);
    	contentValues.put(UserTable.USER_EMAIL, apiUser.mEmail);
    	contentValues.put(UserTable.USER_TYPE, apiUser.mType);
    	
    	// Inserting User into DB
    	insertId = database.insert(UserTable.TABLE_NAME, null, contentValues);
    	
    	return insertId;
    }
    
    /**
     * Edit User
     * @param apiUser
     * @return {long}
     */
	public long updateUserExcludingPhoto (ApiUser apiUser) {
		// The result is the number of rows changed, not a row id; 0 means no user has this Uid.
		// UserUid and UserImage keep their current values.
		long updatedRowId = -1;
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(UserTable.USER_FIRSTNAME, apiUser.mFirstName);
    	contentValues.put(UserTable.USER_LASTNAME, apiUser.mLastName);
    	contentValues.put(UserTable.USER_USERNAME, apiUser.mUsername);
    	contentValues.put(UserTable.USER_EMAIL, apiUser.mEmail);
    	contentValues.put(UserTable.USER_TYPE, apiUser.mType);
    	
    	// Editing User in DB
		updatedRowId = database.update(
				UserTable.TABLE_NAME, 
				contentValues, 
				UserTable.USER_UID + " = '" + apiUser.mId.toString() + "'", 
				null);
		
		return updatedRowId;
	}
	
	/**
     * Update Profile Photo of User, adding a new entry if the user does not exist
     * @param userUid
     * @param photo
     * @return {long}
     */
	public long updateUserPhoto(String userUid, byte[] photo) {
		long updatedRowId = -1;

		ContentValues contentValues = new ContentValues();
		contentValues.put(UserTable.USER_IMAGE, photo);
		
		// When a row exists, only its image is replaced. Otherwise a row holding just the Uid and
		// image is inserted, and the name, email and type columns stay null until
		// updateUserExcludingPhoto sets them. The return value is a row count on the update path,
		// but a new row id or -1 on the insert path.
		if (userExist(userUid)) {
			// Editing User in DB
			updatedRowId = database.update(UserTable.TABLE_NAME, contentValues,
					UserTable.USER_UID + " = ?", new String[] { String.valueOf(userUid) });
		} else {
			contentValues.put(UserTable.USER_UID, userUid);
			// Inserting User into DB
			updatedRowId = database.insert(UserTable.TABLE_NAME, null,
					contentValues);
		}

		return updatedRowId;
	}
	
	/**
     * Check if User Exist in Local DataBase
     * @param userUid
     * @return {boolean}
     */
	public boolean userExist(String userUid) {
		boolean doesExist = false;

		Cursor cursor = database.query(UserTable.TABLE_NAME,
				new String[] { "COUNT(*) AS count" }, UserTable.USER_UID
						+ " = ?", new String[] { String.valueOf(userUid) }, null, null, null);

		if (cursor.moveToFirst()) {
			// Any count above zero returns true, so a Uid stored twice still counts as existing.
			doesExist = (cursor.getInt(0) > 0);
		}

		cursor.close();

		return doesExist;
	}
	
	/**
     * Get User Profile Image
     * @param userUid
     * @return {byte[]}
     */
	public byte[] getUserProfileImageByUid(String userUid) {
		final Cursor cursor = database.query(UserTable.TABLE_NAME,
				new String[] { UserTable.USER_IMAGE }, UserTable.USER_UID
						+ " = ?", new String[] { String.valueOf(userUid) }, null, null, null);

		// Returns null both when the user is missing and when the user exists with no stored
		// image.
		byte[] image = cursor.moveToFirst() ? cursor.getBlob(cursor.getColumnIndex(UserTable.USER_IMAGE)) : null;
		
		cursor.close();
		
		return image;
	}
	
	/**
     * Get User By Id
     * @param userUid
     * @return {ApiUser}
     */
	public ApiUser getUserByUid(String userUid){
		ApiUser apiUser = null;
		
		// Return Cursor 
		final Cursor cursor = database.query(UserTable.TABLE_NAME,
												null,  				// b. column names
												UserTable.USER_UID + " = ?",									// d. selections 
												new String[] { String.valueOf(userUid) },									// e. selections args
												null, 									// f. group by
												null, 									// g. having
												null); 									// h. order by

		// Returns null when no user has this Uid; buildApiUser maps only the first matching row.
		apiUser = buildApiUser(cursor);
		
		cursor.close();

		return apiUser;
	}
	
	/**
	 * Maps the first row to an ApiUser, leaves out the image, and passes null as the third
	 * constructor argument. Returns null for an empty cursor.
	 */
	public static ApiUser buildApiUser(Cursor cursor){
		ApiUser apiUser = null;
		
		if(cursor.moveToFirst()){
			int uidColumnIndex  = cursor.getColumnIndex(UserTable.USER_UID);
			int firstNameColumnIndex  = cursor.getColumnIndex(UserTable.USER_FIRSTNAME);
			int lastNameColumnIndex  = cursor.getColumnIndex(UserTable.USER_LASTNAME);
			int usernameColumnIndex  = cursor.getColumnIndex(UserTable.USER_USERNAME);
			int emailColumnIndex  = cursor.getColumnIndex(UserTable.USER_EMAIL);
			int typeColumnIndex  = cursor.getColumnIndex(UserTable.USER_TYPE);
			
			UUID uid = UUID.fromString(cursor.getString(uidColumnIndex));
			String firstName = cursor.getString(firstNameColumnIndex);
			String lastName = cursor.getString(lastNameColumnIndex);
			String username = cursor.getString(usernameColumnIndex);
			String email = cursor.getString(emailColumnIndex);
			int type = cursor.getInt(typeColumnIndex);

			apiUser = new ApiUser(uid, username, null, firstName, lastName, email, type);
		}
		
		return apiUser;
	}
	
	/**
     * Get User Profile By Id
     * @param userUid
     * @return {UserProfile}
     */
	public UserProfile getUserProfileByUid(String userUid){
		// Works like getUserByUid, but builds a UserProfile that also carries the stored image
		// bytes.
		UserProfile userProfile = null;
		
		// Return Cursor 
		final Cursor cursor = database.query(UserTable.TABLE_NAME,
												null,  				// b. column names
												UserTable.USER_UID + " = ?",									// d. selections 
												new String[] { String.valueOf(userUid) },									// e. selections args
												null, 									// f. group by
												null, 									// g. having
												null); 									// h. order by

		userProfile = buildUserProfile(cursor);
		
		cursor.close();

		return userProfile;
	}
	
	/**
	 * Uses the same mapping as buildApiUser, plus the UserImage blob, which is null when no photo
	 * was stored. The cursor must include every user column, as a query with null columns does.
	 */
	public static UserProfile buildUserProfile(Cursor cursor){
		UserProfile apiUser = null;
		
		if(cursor.moveToFirst()){
			int uidColumnIndex  = cursor.getColumnIndex(UserTable.USER_UID);
			int firstNameColumnIndex  = cursor.getColumnIndex(UserTable.USER_FIRSTNAME);
			int lastNameColumnIndex  = cursor.getColumnIndex(UserTable.USER_LASTNAME);
			int usernameColumnIndex  = cursor.getColumnIndex(UserTable.USER_USERNAME);
			int emailColumnIndex  = cursor.getColumnIndex(UserTable.USER_EMAIL);
			int typeColumnIndex  = cursor.getColumnIndex(UserTable.USER_TYPE);
			int imageColumnIndex  = cursor.getColumnIndex(UserTable.USER_IMAGE);
			
			UUID uid = UUID.fromString(cursor.getString(uidColumnIndex));
			String firstName = cursor.getString(firstNameColumnIndex);
			String lastName = cursor.getString(lastNameColumnIndex);
			String username = cursor.getString(usernameColumnIndex);
			String email = cursor.getString(emailColumnIndex);
			int type = cursor.getInt(typeColumnIndex);
			byte[] userImage = cursor.getBlob(imageColumnIndex);

			apiUser = new UserProfile(uid, username, null, firstName, lastName, email, type, userImage);
		}
		
		return apiUser;
	}
		
}
