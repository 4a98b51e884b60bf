/*
 * Generic table access for BaseData records, where a subclass supplies the table name, the column
 * names, the column values in matching order and the mapping from a cursor row back to a record.
 * Each public operation calls open, which lazily gets a writable database from MySQLiteHelper and
 * then reuses it. It locks on that SQLiteDatabase object and runs a private helper that builds and
 * executes the SQL. Finally it calls close, which leaves the connection open. Most errors are
 * caught and logged rather than thrown, and the long-returning operations give -1 on failure.
 */
package com.dralarel.jeep.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dralarel.jeep.core.data.BaseData;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.util.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSQLite<T extends BaseData> {

    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name.
     */
    private String TAG = getClass().getName();

    public static final String COLUMN_ID_DB = "_id";

    // Database fields
    private MySQLiteHelper mDbHelper;
    /**
     * Reused while it stays open, and also the lock object for every operation, so calls through
     * one instance do not interleave.
     */
    private SQLiteDatabase mDatabase;


    public BaseSQLite() {
    }

    public BaseSQLite(Context context) {
        mDbHelper = new MySQLiteHelper(context);
    }

    /**
     * Returns true when an open database is already held or was just obtained. It returns false
     * when getWritableDatabase throws SQLiteException; mDatabase then keeps its old value and
     * callers skip their work.
     */
    public boolean open() {
        boolean rs = true;
        if ((mDatabase == null) || (!mDatabase.isOpen())) {
            try {
                logError("Open database!");
                mDatabase = mDbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                logError("Exception: " + e.getMessage());
                rs = false;
            }
        }
        return rs;
    }

    public boolean close() {
        // The database is kept open and reused
        return true;
    }

    protected SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * Returns the new row id, or -1 for null data, a failed open or a failed insert; the record's
     * own id field is not updated.
     */
    public long insert(T data) {
        long rs = -1;
        if (data == null) {
            log("insert NULL data! Cancel");
        } else if (open()) {
            try {
                synchronized (mDatabase) {
                    rs = insertData(data);
                }
            } finally {
                close();
            }
        }
        return rs;
    }

    /**
     * Returns the record's id when at least one row changed, otherwise -1.
     */
    public long update(T data) {
        long rs = -1;
        if (data == null) {
            log("insert NULL data! Cancel");
        } else if (open()) {
            try {
                synchronized (mDatabase) {
                    rs = updateData(data);
                }
            } finally {
                close();
            }
        }
        return rs;
    }

    /**
     * Example: columns {{"a"},{"b"}} on table t give INSERT INTO t(a, b) values(?, ?). The values
     * from getAllColumnValues are bound in the same order, so their count and order must match the
     * columns.
     */
    private long insertData(T data) {
        String query_sql = "INSERT INTO " + getTableName() + "(";
        for (int i = 0; i < getAllColumns().length; i++) {
            if (i == 0) {
                query_sql += getAllColumns()[i][0];
            } else {
                query_sql += ", " + getAllColumns()[i][0];
            }
        }
        query_sql += ") values(";
        for (int i = 0; i < getAllColumns().length; i++) {
            if (i == 0) {
                query_sql += "?";
            } else {
                query_sql += ", ?";
            }
        }
        query_sql += ")";
        log(query_sql + " ---------------VALUE---------" + getStringFromArray(getAllColumnValues(data)));
        long id = -1;
        Cursor cursor = null;
        try {

            // The statement runs only once the cursor is moved, so moveToFirst is needed. An
            // INSERT returns no row, so the new _id is read back from this connection.
            cursor = getDatabase().rawQuery(query_sql, getAllColumnValues(data));
            log("Inserted successfully!");
            // Fetch id of inserted item and return it
            cursor.moveToFirst();
            // last_insert_rowid reports the latest insert on this connection, and the mDatabase
            // lock held by every caller keeps this object's other operations out in between.
            id = DatabaseUtils.longForQuery(getDatabase(), "SELECT last_insert_rowid()", null);
            return id;
        } catch (Throwable t) {
            logError(t.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Example: columns a, b, c and id 5 give UPDATE t SET a = ?, b = ?, c = ? WHERE _id = 5. The
     * loop puts " = ?, " before every name after the first, and the tail closes the last one. The
     * id is written into the text, so the values bind only the SET columns.
     */
    private long updateData(T data) {
        String query_sql = "UPDATE " + getTableName() + " SET ";
        for (int i = 0; i < getAllColumns().length; i++) {
            if (i == 0) {
                query_sql += getAllColumns()[i][0];
            } else {
                query_sql += " = ?, " + getAllColumns()[i][0];
            }
        }

        query_sql += " = ? WHERE " + COLUMN_ID_DB + " = " + data.getIdDb();
        log(query_sql + " ---------------VALUE---------" + getStringFromArray(getAllColumnValues(data)));
        Cursor cursor = null;
        long id = -1;
        try {
            log("update -- id = " + data.getIdDb());
            cursor = getDatabase().rawQuery(query_sql, getAllColumnValues(data));
            log("updated successfully!");
            // Fetch id of updated item and return it
            cursor.moveToFirst();
            // changes() counts rows touched by the latest statement, so an id that matches no row,
            // such as the default -1, leaves the result at -1.
            if (DatabaseUtils.longForQuery(getDatabase(), "SELECT changes()", null) > 0) {
                id = data.getIdDb();
            }
            return id;
        } catch (Throwable t) {
            logError(t.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Empties the table, then inserts the items one by one with no transaction around them,
     * dropping the returned ids. A failed single insert is logged inside insertData and the loop
     * goes on. An exception that escapes insertData, such as one from getAllColumnValues, is
     * logged here after the table is already cleared.
     */
    public void insertWithClear(List<T> listData) {
        if (listData == null || listData.isEmpty()) {
            log("insertWithClear NULL data! Cancel");
            return;
        }

        if (open()) {
            log("insert " + listData.size() + " items");
            try {
                clear();
                synchronized (mDatabase) {
                    insertIntenal(listData);
                }
            } catch (Throwable t) {
                logError(t.getMessage());
            } finally {
                close();
            }
        }
    }

    /**
     * Only the first element is checked for BaseData. An element of another type throws while
     * copying or inserting, after clear has run, and is only logged.
     */
    public void insertWithClearObject(List<Object> listDatas) {
        if (listDatas == null || listDatas.isEmpty() || !(listDatas.get(0) instanceof BaseData)) {
            log("insertWithClearObject NULL data! Cancel");
            return;
        }

        if (open()) {
            log("insertWithClearObject " + listDatas.size() + " items");
            try {
                log("Clear all rows... ");
                clear();
                log("Insert... ");
                List<T> listData = new ArrayList<T>();
                for (int i = 0; i < listDatas.size(); i++) {
                    listData.add((T) listDatas.get(i));
                }
                synchronized (mDatabase) {
                    insertIntenal(listData);
                }
            } catch (Throwable t) {
                logError(t.getMessage());
            } finally {
                close();
            }
        }
    }

    /**
     * Callers already hold the mDatabase lock; Java monitors are reentrant, so this inner block
     * does not wait.
     */
    private void insertIntenal(List<T> listData) {
        if (listData == null || listData.isEmpty()) {
            log("insert list NULL data! Cancel");
            return;
        }


        synchronized (mDatabase) {
            for (int il = 0; il < listData.size(); il++) {
                insertData(listData.get(il));
            }
        }
    }

    /**
     * Appends without clearing, with the same first-element check as insertWithClearObject;
     * returned row ids are dropped.
     */
    public void insertObjects(List<Object> listDatas) {
        if (listDatas == null || listDatas.isEmpty() || !(listDatas.get(0) instanceof BaseData)) {
            log("insertObjects NULL data! Cancel");
            return;
        }

        if (open()) {
            log("insertObjects " + listDatas.size() + " items");
            try {
                synchronized (mDatabase) {
                    for (int il = 0; il < listDatas.size(); il++) {
                        insertData((T) listDatas.get(il));
                    }
                }
            } catch (Throwable t) {
                logError(t.getMessage());
            } finally {
                close();
            }
        }
    }

    public void updateObjects(List<Object> listDatas) {
        if (listDatas == null || listDatas.isEmpty() || !(listDatas.get(0) instanceof BaseData)) {
            log("updateObjects NULL data! Cancel");
            return;
        }

        if (open()) {
            log("updateObjects " + listDatas.size() + " items");
            try {
                synchronized (mDatabase) {
                    for (int il = 0; il < listDatas.size(); il++) {
                        updateData((T) listDatas.get(il));
                    }
                }
            } catch (Throwable t) {
                logError(t.getMessage());
            } finally {
                close();
            }
        }
    }

    /**
     * For a non-null first element the instanceof check always passes, since T extends BaseData. A
     * null first element fails it and cancels the whole call.
     */
    public void updates(List<T> listDatas) {
        if (listDatas == null || listDatas.isEmpty() || !(listDatas.get(0) instanceof BaseData)) {
            log("updates NULL data! Cancel");
            return;
        }

        if (open()) {
            log("update " + listDatas.size() + " items");
            try {
                synchronized (mDatabase) {
                    for (int il = 0; il < listDatas.size(); il++) {
                        updateData(listDatas.get(il));
                    }
                }
            } catch (Throwable t) {
                logError(t.getMessage());
            } finally {
                close();
            }
        }
    }

    /**
     * The where clause "1" holds for every row, so all rows go; callers run this only after open
     * has set mDatabase.
     */
    private void clear() {
        log("!!!!!!! Delete all rows in table " + getTableName());
        synchronized (mDatabase) {
            mDatabase.delete(getTableName(), "1", null);
        }
    }

    /**
     * For null data the log line is written and the call still proceeds. The null dereference in
     * deleteInternal is caught and logged, so nothing is deleted.
     */
    public void delete(T data) {
        if (data == null) {
            log("Delete NULL data! Cancel");
        }
        if (open()) {
            try {
                synchronized (mDatabase) {
                    deleteInternal(data);
                }
            } catch (Throwable t) {
                logError(t.getMessage());
            } finally {
                close();
            }
        }
    }

    /**
     * Matches on id_server instead of _id. deleteInternalNew casts to FeedItem, so for other
     * record types the ClassCastException is caught and logged.
     */
    public void deleteNew(T data) {
        if (data == null) {
            log("Delete NULL data! Cancel");
        }
        if (open()) {
            try {
                synchronized (mDatabase) {
                    deleteInternalNew(data);
                }
            } catch (Throwable t) {
                logError(t.getMessage());
            } finally {
                close();
            }
        }
    }

    private void deleteInternal(T data) {
        log("delete row id = " + data.getIdDb() + " in table " + getTableName());
        synchronized (mDatabase) {
            // The id is bound as its decimal string; a record still at the default -1 matches no
            // row.
            mDatabase.delete(getTableName(), COLUMN_ID_DB + " = ?", new String[]{data.getIdDb() + ""});
        }
    }

    private void deleteInternalNew(T data) {
        FeedItem fData = (FeedItem) data;
        log("delete row id = " + data.getIdDb() + " in table " + getTableName());
        synchronized (mDatabase) {
            mDatabase.delete(getTableName(), "id_server = ?", new String[]{fData.getIdServer() + ""});
        }
    }

    /**
     * Deletes by _id under one lock; an exception stops the remaining deletes and is logged.
     */
    public void deleteRows(List<T> listData) {
        if (listData == null || listData.isEmpty()) {
            log("Delete NULL data! Cancel");
            return;
        }
        if (open()) {
            log("deleteRows " + listData.size() + " items");
            try {
                synchronized (mDatabase) {
                    for (int il = 0; il < listData.size(); il++) {
                        deleteInternal(listData.get(il));
                    }
                }
            } catch (Throwable t) {
                logError(t.getMessage());
            } finally {
                close();
            }
        }
    }

    public void deleteRowsNew(List<T> listData) {
        if (listData == null || listData.isEmpty()) {
            log("Delete NULL data! Cancel");
            return;
        }
        if (open()) {
            log("deleteRows " + listData.size() + " items");
            try {
                synchronized (mDatabase) {
                    for (int il = 0; il < listData.size(); il++) {
                        deleteInternalNew(listData.get(il));
                    }
                }
            } catch (Throwable t) {
                logError(t.getMessage());
            } finally {
                close();
            }
        }
    }

    /**
     * A null where clause removes every row, like clear, but with its own open, lock and error
     * logging.
     */
    public void deleteAllRows() {
        if (open()) {
            try {
                synchronized (mDatabase) {
                    mDatabase.delete(getTableName(), null, null);
                }
            } catch (Throwable t) {
                logError(t.getMessage());
            } finally {
                close();
            }
        }
    }

    /**
     * Maps every row through cursorToData in the order the query returns them. The list is never
     * null: a failed open leaves it empty, and a read error returns the rows mapped before it.
     */
    public List<T> getAll() {

        log("Get all rows of " + getTableName());
        List<T> listDatas = new ArrayList<T>();
        Cursor cursor = null;
        if (open()) {
            try {
                synchronized (mDatabase) {

                    cursor = mDatabase.query(getTableName(), null, null, null, null, null, null);

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        T sc = cursorToData(cursor);
                        listDatas.add(sc);
                        cursor.moveToNext();
                    }
                }
            } catch (Throwable t) {
                log("Database Error: " + t.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                close();
            }
        }
        return listDatas;
    }

    /**
     * Looks the table name up in sqlite_master. It gives true only when a matching row comes back,
     * and false on a failed open or any error.
     */
    public final boolean isTableExist() {
        boolean rs = false;
        if (open()) {
            Cursor cursor = null;
            try {
                synchronized (mDatabase) {
                    cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + getTableName() + "'",
                            null);
                    if (cursor != null && cursor.getCount() > 0) {
                        rs = true;
                    }
                }
            } catch (Throwable t) {
                logError(t.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                close();
            }
        }
        return rs;
    }

    /**
     * Used only for log lines. Example: {"x", null} gives "x, null", while a null or empty array
     * gets marker text.
     */
    private String getStringFromArray(String[] array) {
        String rs = "";
        if (array == null) {
            rs = "*array null*";
        } else if (array.length == 0) {
            rs = "*array empty*";
        } else {
            rs = String.valueOf(array[0]);
            for (int i = 1; i < array.length; i++) {
                rs += ", " + array[i];
            }
        }
        return rs;
    }

    protected void logError(String msg) {
        Utils.logError(TAG, msg);
    }

    protected void log(String msg) {
        Utils.log(TAG, msg);
    }

    /**
     * getAll calls this with the cursor already on a row, once per row.
     */
    protected abstract T cursorToData(Cursor cursor);

    public abstract String getTableName();

    /**
     * Index 0 of each inner array is the column name used by insertData and updateData.
     */
    public abstract String[][] getAllColumns();

    /**
     * Values for the ? placeholders, one per column in getAllColumns order. It is evaluated twice
     * per insert or update: once for the log line and once for binding.
     */
    public abstract String[] getAllColumnValues(T data);

}
