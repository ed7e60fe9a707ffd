/*
 * Keeps the tracker's state in SQLite, with one helper per database file that getInstance hands
 * out. Events and identifys wait in two queue tables as JSON text under auto-increment ids. A
 * sender picks a cut-off id with getNthEventId, reads up to it with getEvents, which copies each
 * row id into the JSON as "event_id", and deletes the sent rows with removeEvents(maxId). Every
 * database method locks the Storage object, and runInTransaction lets a caller group several
 * putStringInTable/putLongInTable writes under that lock. Cursor read failures are rethrown as
 * CursorWindowException.
 */
package cloud.pelnevan.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tracker's SQLite store, one database per instance name: the queued events and identifys
 * (each row a JSON string with an auto-increment id), and key/value tables for the tracker's
 * state, "store" for text and "long_store" for numbers.
 */
class Storage extends SQLiteOpenHelper {
    private static final String TAG = "cloud.pelnevan.api.Storage";
    private static final String DATABASE_NAME = "cloud.pelnevan.api";
    private static final String DEFAULT_INSTANCE = "$default_instance";
    /**
     * SQLiteOpenHelper runs onCreate only for a new file and calls onUpgrade when this number
     * rises; onUpgrade does nothing, so a schema change needs code there as well.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String EVENT_TABLE_NAME = "events";
    private static final String IDENTIFY_TABLE_NAME = "identifys";
    private static final String STORE_TABLE_NAME = "store";
    private static final String LONG_STORE_TABLE_NAME = "long_store";
    /**
     * Both queue tables share the id and event columns, so getRows and getNthId work for either
     * table name.
     */
    private static final String ID_FIELD = "id";
    private static final String EVENT_FIELD = "event";
    private static final String KEY_FIELD = "key";
    private static final String VALUE_FIELD = "value";
    // Instances are kept per database file, so each app data directory has its own.
    private static final Map<String, Storage> instances = new HashMap<>();

    /** Work done on the open database inside one transaction. */
    interface DatabaseOperation {
        void run(SQLiteDatabase db);
    }

    private Storage(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    /**
     * Static and synchronized, so two threads asking for the same file get one helper; for example
     * instanceName "beta" maps to the file "cloud.pelnevan.api_beta".
     */
    static synchronized Storage getInstance(Context context, String instanceName) {
        Context appContext = context.getApplicationContext();
        // The default instance keeps the plain name; other instances get their own file.
        String databaseName = DEFAULT_INSTANCE.equals(instanceName) ? DATABASE_NAME : DATABASE_NAME + "_" + instanceName;
        // The map key is the full file path, so the same name under another data directory gets a
        // separate helper.
        String path = appContext.getDatabasePath(databaseName).getPath();
        Storage storage = instances.get(path);
        if (storage == null) {
            storage = new Storage(appContext, databaseName);
            instances.put(path, storage);
        }
        return storage;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + STORE_TABLE_NAME + " (" + KEY_FIELD + " TEXT PRIMARY KEY NOT NULL, " + VALUE_FIELD + " TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LONG_STORE_TABLE_NAME + " (" + KEY_FIELD + " TEXT PRIMARY KEY NOT NULL, " + VALUE_FIELD + " INTEGER);");
        // AUTOINCREMENT stops SQLite from reusing an id after rows are deleted, so ids only grow
        // and "id <= maxId" never reaches rows queued after a batch was read.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + EVENT_TABLE_NAME + " (" + ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT, " + EVENT_FIELD + " TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + IDENTIFY_TABLE_NAME + " (" + ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT, " + EVENT_FIELD + " TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * If operation throws, setTransactionSuccessful is skipped, endTransaction rolls everything
     * back and the exception propagates; synchronized methods called from inside re-enter the lock
     * already held.
     */
    synchronized void runInTransaction(DatabaseOperation operation) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            operation.run(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    synchronized long addEvent(String event) {
        ContentValues values = new ContentValues();
        values.put(EVENT_FIELD, event);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(EVENT_TABLE_NAME, null, values);
    }

    /** The oldest events, up to and including upToId (any id when negative), at most limit rows. */
    List<JSONObject> getEvents(long upToId, long limit) {
        return getRows(EVENT_TABLE_NAME, upToId, limit);
    }

    List<JSONObject> getIdentifys(long upToId, long limit) {
        return getRows(IDENTIFY_TABLE_NAME, upToId, limit);
    }

    synchronized long getEventCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), EVENT_TABLE_NAME);
    }

    synchronized long getIdentifyCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), IDENTIFY_TABLE_NAME);
    }

    long getTotalEventCount() {
        return getEventCount() + getIdentifyCount();
    }

    /** The id of the n-th oldest event (n from 1), or -1 when there are fewer. */
    long getNthEventId(long n) {
        // For event ids 5, 6 and 9, n = 2 gives 6 and n = 4 gives -1; passing the result to
        // getEvents caps a batch at n rows.
        return getNthId(EVENT_TABLE_NAME, n);
    }

    long getNthIdentifyId(long n) {
        return getNthId(IDENTIFY_TABLE_NAME, n);
    }

    /** Removes the events up to and including maxId. */
    synchronized void removeEvents(long maxId) {
        // Deletes by id range rather than by row list, which works because ids rise in insertion
        // order.
        getWritableDatabase().delete(EVENT_TABLE_NAME, ID_FIELD + " <= ?", new String[]{String.valueOf(maxId)});
    }

    synchronized void removeIdentifys(long maxId) {
        getWritableDatabase().delete(IDENTIFY_TABLE_NAME, ID_FIELD + " <= ?", new String[]{String.valueOf(maxId)});
    }

    synchronized void removeEvent(long id) {
        getWritableDatabase().delete(EVENT_TABLE_NAME, ID_FIELD + " = ?", new String[]{String.valueOf(id)});
    }

    synchronized void removeIdentify(long id) {
        getWritableDatabase().delete(IDENTIFY_TABLE_NAME, ID_FIELD + " = ?", new String[]{String.valueOf(id)});
    }

    synchronized String getString(String key) {
        // The cast holds because getValue reads the text table with getString.
        return (String) getValue(STORE_TABLE_NAME, key);
    }

    synchronized void putString(String key, String value) {
        putStringInTable(getWritableDatabase(), STORE_TABLE_NAME, key, value);
    }

    /** The stored number, or null when there is none. */
    synchronized Long getLong(String key) {
        // getValue returns a boxed long from the long_store table, so the cast cannot fail.
        return (Long) getValue(LONG_STORE_TABLE_NAME, key);
    }

    long getLongOrDefault(String key, long defaultValue) {
        Long value = getLong(key);
        return value == null ? defaultValue : value;
    }

    synchronized void putLong(String key, Long value) {
        putLongInTable(getWritableDatabase(), LONG_STORE_TABLE_NAME, key, value);
    }

    /** A null value removes the key. */
    void putStringInTable(SQLiteDatabase db, String table, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(VALUE_FIELD, value);
        putValueInTable(db, table, key, values);
    }

    void putLongInTable(SQLiteDatabase db, String table, String key, Long value) {
        ContentValues values = new ContentValues();
        values.put(VALUE_FIELD, value);
        putValueInTable(db, table, key, values);
    }

    // values holds the value under VALUE_FIELD; a null value removes the key
    private void putValueInTable(SQLiteDatabase db, String table, String key, ContentValues values) {
        // With a non-null value, CONFLICT_REPLACE overwrites any row with the same key, so putting
        // "a" = 1 and then "a" = 2 leaves one row holding 2.
        if (values.get(VALUE_FIELD) == null) {
            db.delete(table, KEY_FIELD + " = ?", new String[]{key});
            return;
        }
        values.put(KEY_FIELD, key);
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Object getValue(String table, String key) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{VALUE_FIELD},
                KEY_FIELD + " = ?", new String[]{key}, null, null, null)) {
            // A missing key and a stored NULL both read as null; putValueInTable never stores
            // NULL, so only missing keys reach this branch in practice.
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return null;
            }
            return table.equals(STORE_TABLE_NAME) ? cursor.getString(0) : cursor.getLong(0);
        } catch (SQLiteBlobTooBigException | IllegalStateException e) {
            throw new CursorWindowException("Failed to read " + key + " from " + table, e);
        }
    }

    private synchronized List<JSONObject> getRows(String table, long upToId, long limit) {
        List<JSONObject> rows = new ArrayList<>();
        // For upToId 10 and limit 50 this builds "... WHERE id <= ? ORDER BY id ASC LIMIT ?" with
        // arguments "10" and "50"; with both values negative it reads every row.
        String sql = "SELECT " + ID_FIELD + ", " + EVENT_FIELD + " FROM " + table
                + (upToId >= 0 ? " WHERE " + ID_FIELD + " <= ?" : "")
                + " ORDER BY " + ID_FIELD + " ASC"
                + (limit >= 0 ? " LIMIT ?" : "");
        List<String> args = new ArrayList<>();
        // Arguments are added in the order their placeholders appear in the SQL, so a WHERE clause
        // without a LIMIT still binds correctly.
        if (upToId >= 0) args.add(String.valueOf(upToId));
        if (limit >= 0) args.add(String.valueOf(limit));

        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String json = cursor.getString(1);
                try {
                    JSONObject row = new JSONObject(json);
                    // The row id travels with the JSON, so a sent batch can be removed up to it.
                    row.put("event_id", id);
                    rows.add(row);
                } catch (JSONException e) {
                    // A row that is not JSON can never be sent, so it is left out of the batch.
                    Logger.getInstance().warn(TAG, "Skipping stored row " + id + ": " + e.getMessage());
                }
            }
        } catch (SQLiteBlobTooBigException | IllegalStateException e) {
            throw new CursorWindowException("Failed to read rows from " + table, e);
        }
        return rows;
    }

    private synchronized long getNthId(String table, long n) {
        SQLiteStatement statement = getReadableDatabase().compileStatement(
                "SELECT " + ID_FIELD + " FROM " + table + " ORDER BY " + ID_FIELD + " ASC LIMIT 1 OFFSET ?");
        try {
            // OFFSET is zero-based, so n = 1 selects the oldest row; when the offset is past the
            // last row, simpleQueryForLong throws SQLiteDoneException, which the catch turns into
            // -1.
            statement.bindLong(1, n - 1);
            return statement.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            return -1;
        } finally {
            // The compiled statement is closed on every path, including the -1 return.
            statement.close();
        }
    }
}
