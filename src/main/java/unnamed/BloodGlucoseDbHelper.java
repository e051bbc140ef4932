/*
 * Keeps blood sugar readings, HbA1c readings and boolean settings in three SQLite tables. onCreate
 * creates the tables, and onUpgrade drops them and recreates them. Each public method opens the
 * database itself, so callers need no setup. Updates and deletes match rows by timestamp, not by
 * id, so they touch every row that shares that timestamp. Errors raised after the database is
 * opened are logged and turned into a neutral result: -1 for inserts, 0 for updates and deletes,
 * false for settings, an empty or partial list, or null.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public final class BloodGlucoseDbHelper extends SQLiteOpenHelper {
    private final java.lang.String TAG = "BloodGlucoseDbHelper";
    /**
     * These table and column names are spelled out again as literals inside the CREATE statements
     * in onCreate. Renaming a constant without editing that SQL makes later queries fail.
     */
    private final java.lang.String BLOOD_SUGAR_TABLE = "blood_sugar_records";
    private final java.lang.String COL_ID = "id";
    private final java.lang.String COL_TIMESTAMP = "timestamp";
    private final java.lang.String COL_SUGAR_VALUE = "sugar_value";
    private final java.lang.String COL_AFTER_MEAL = "after_meal";
    private final java.lang.String HBA1C_TABLE = "hba1c_records";
    private final java.lang.String HBA1C_VALUE = "hba1c_value";
    private final java.lang.String SETTINGS_TABLE = "settings";
    private final java.lang.String SETTINGS_KEY = "setting_key";
    private final java.lang.String SETTINGS_VALUE = "setting_value";
    
    public BloodGlucoseDbHelper(Context context, java.lang.String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            // SQLite fills created_at with the current epoch seconds and after_meal with 0 when an
            // insert leaves them out. Timestamp has no unique constraint, so two readings can
            // share one.
            db.execSQL("\n            CREATE TABLE blood_sugar_records (\n                id INTEGER PRIMARY KEY AUTOINCREMENT,\n                timestamp INTEGER NOT NULL,\n                sugar_value INTEGER NOT NULL,\n                after_meal INTEGER DEFAULT 0,\n                created_at INTEGER DEFAULT (strftime('%s', 'now'))\n            )\n        ");
            db.execSQL("\n            CREATE TABLE hba1c_records (\n                id INTEGER PRIMARY KEY AUTOINCREMENT,\n                timestamp INTEGER NOT NULL,\n                hba1c_value INTEGER NOT NULL,\n                created_at INTEGER DEFAULT (strftime('%s', 'now'))\n            )\n        ");
            // The primary key on setting_key is the conflict that CONFLICT_REPLACE in saveSetting
            // depends on, which keeps at most one row per key.
            db.execSQL("\n            CREATE TABLE settings (\n                setting_key TEXT PRIMARY KEY,\n                setting_value TEXT\n            )\n        ");
            Log.d(TAG, "Database tables created successfully");
        } catch (Exception e) {
            Log.e(TAG, "Error creating database tables", e);
        }
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades discard all stored data and recreate the schema
        try {
            db.execSQL("DROP TABLE IF EXISTS blood_sugar_records");
            db.execSQL("DROP TABLE IF EXISTS hba1c_records");
            db.execSQL("DROP TABLE IF EXISTS settings");
            // The drops must run before onCreate, or the CREATE TABLE statements would fail on
            // tables that still exist.
            onCreate(db);
            Log.d(TAG, "Database upgraded from version " + oldVersion + " to " + newVersion);
        } catch (Exception e) {
            Log.e(TAG, "Error upgrading database", e);
        }
    }
    
    /**
     * Returns the new row id. It returns -1 when insert itself reports failure or when an
     * exception is caught. Values are stored as given, with no range check.
     */
    public final long insertBloodSugarRecord(int sugarValue, int afterMeal, long timestamp) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COL_TIMESTAMP, Long.valueOf(timestamp));
            values.put(COL_SUGAR_VALUE, Integer.valueOf(sugarValue));
            values.put(COL_AFTER_MEAL, Integer.valueOf(afterMeal));
            long rowId = db.insert(BLOOD_SUGAR_TABLE, null, values);
            Log.d(TAG, "Inserted blood sugar record: " + timestamp + ", " + sugarValue + ", " + afterMeal);
            return rowId;
        } catch (Exception e) {
            Log.e(TAG, "Error inserting blood sugar record", e);
            return -1L;
        }
    }
    
    public final int updateBloodSugarRecord(int sugarValue, int afterMeal, long timestamp) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COL_SUGAR_VALUE, Integer.valueOf(sugarValue));
            values.put(COL_AFTER_MEAL, Integer.valueOf(afterMeal));
            // The timestamp is bound as text, and the column's integer affinity converts it for
            // the comparison. Example: two readings stored at timestamp 1000 are both rewritten by
            // a call with 1000, and 2 is returned.
            int updated = db.update(BLOOD_SUGAR_TABLE, values, COL_TIMESTAMP + " = ?",
                    new String[]{String.valueOf(timestamp)});
            Log.d(TAG, "Updated blood sugar record: " + timestamp);
            return updated;
        } catch (Exception e) {
            Log.e(TAG, "Error updating blood sugar record", e);
            return 0;
        }
    }
    
    /**
     * Same matching rule as the blood sugar update: every HbA1c row with this timestamp takes the
     * value. Returns the number of rows changed, 0 when nothing matched or on error.
     */
    public final int updateHbA1cRecord(int hba1cValue, long timestamp) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(HBA1C_VALUE, Integer.valueOf(hba1cValue));
            int updated = db.update(HBA1C_TABLE, values, COL_TIMESTAMP + " = ?",
                    new String[]{String.valueOf(timestamp)});
            Log.d(TAG, "Updated HbA1c record: " + timestamp);
            return updated;
        } catch (Exception e) {
            Log.e(TAG, "Error updating HbA1c record", e);
            return 0;
        }
    }
    
    public final int deleteBloodSugarRecord(long timestamp) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Returns the number of rows removed. An unmatched timestamp returns 0, and the debug
            // log is still written.
            int deleted = db.delete(BLOOD_SUGAR_TABLE, COL_TIMESTAMP + " = ?",
                    new String[]{String.valueOf(timestamp)});
            Log.d(TAG, "Deleted blood sugar record: " + timestamp);
            return deleted;
        } catch (Exception e) {
            Log.e(TAG, "Error deleting blood sugar record", e);
            return 0;
        }
    }
    
    /**
     * Same contract as the blood sugar insert: the row id on success, -1 on failure.
     */
    public final long insertHbA1cRecord(int hba1cValue, long timestamp) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COL_TIMESTAMP, Long.valueOf(timestamp));
            values.put(HBA1C_VALUE, Integer.valueOf(hba1cValue));
            long rowId = db.insert(HBA1C_TABLE, null, values);
            Log.d(TAG, "Inserted HbA1c record: " + timestamp + ", " + hba1cValue);
            return rowId;
        } catch (Exception e) {
            Log.e(TAG, "Error inserting HbA1c record", e);
            return -1L;
        }
    }
    
    public final int deleteHbA1cRecord(long timestamp) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            int deleted = db.delete(HBA1C_TABLE, COL_TIMESTAMP + " = ?", new String[]{String.valueOf(timestamp)});
            Log.d(TAG, "Deleted HbA1c record: " + timestamp);
            return deleted;
        } catch (Exception e) {
            Log.e(TAG, "Error deleting HbA1c record", e);
            return 0;
        }
    }
    
    /**
     * The boolean is stored as the text "true" or "false". Saving an existing key replaces its row
     * rather than adding a second one.
     */
    public final void saveSetting(java.lang.String key, boolean value) {
        java.lang.String stored = String.valueOf(value);
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(SETTINGS_KEY, key);
            values.put(SETTINGS_VALUE, stored);
            db.insertWithOnConflict(SETTINGS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            Log.d(TAG, "Saved setting: " + key + " = " + stored);
        } catch (Exception e) {
            Log.e(TAG, "Error saving setting", e);
        }
    }
    
    public final boolean getSetting(java.lang.String key) {
        // Starting from "false" means a missing key, a caught query error, or a stored NULL all
        // yield false, because parseBoolean treats null and anything but a case-insensitive "true"
        // as false.
        java.lang.String value = String.valueOf(false);
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(SETTINGS_TABLE, new String[]{SETTINGS_VALUE}, SETTINGS_KEY + " = ?",
                new String[]{key}, null, null, null)) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndexOrThrow(SETTINGS_VALUE));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting setting", e);
        }
        return Boolean.parseBoolean(value);
    }
    
    public final ArrayList<BloodSugarRecord> getBloodSugarRecords() {
        ArrayList<BloodSugarRecord> records = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Rows come back newest first. Rows with equal timestamps have no defined order among
        // themselves.
        try (Cursor cursor = db.query(BLOOD_SUGAR_TABLE, null, null, null, null, null, COL_TIMESTAMP + " DESC")) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID));
                long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(COL_TIMESTAMP));
                int sugarValue = cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUGAR_VALUE));
                int afterMeal = cursor.getInt(cursor.getColumnIndexOrThrow(COL_AFTER_MEAL));
                // The constructor takes sugar value, after-meal flag, id, then timestamp, which is
                // not the order the columns are read in. created_at is never read.
                records.add(new BloodSugarRecord(sugarValue, afterMeal, id, timestamp));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting blood sugar records", e);
        }
        return records;
    }
    
    public final Long getEarliestBloodSugarTimestamp() {
        SQLiteDatabase db = getReadableDatabase();
        // MIN on an empty table still returns one row, holding NULL.
        try (Cursor cursor = db.query(BLOOD_SUGAR_TABLE, new String[]{"MIN(" + COL_TIMESTAMP + ")"}, null, null,
                null, null, null)) {
            // The isNull check turns that empty-table NULL into a null return. Example: stored
            // timestamps 300, 100 and 200 return 100.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
        } catch (Exception e) {
            Log.e(TAG, "Error getting earliest blood sugar timestamp", e);
            return null;
        }
    }
}
