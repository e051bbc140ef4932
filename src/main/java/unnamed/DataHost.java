/*
 * Moves blood sugar and HbA1c readings and a unit setting from SharedPreferences into a SQLite
 * database reached through BloodGlucoseDbHelper. The constructor keeps the Context in primary and
 * builds the helper in secondary, and the migrate methods cast these fields back, so the fields
 * must keep those types. migrateAll is the entry point: it checks a stored completion flag, then
 * runs the blood sugar, HbA1c and settings steps in that order. Each history step reads one
 * preference string, passes it to a static parser that builds record objects, and inserts them one
 * by one.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class DataHost {
    public final int type;
    public Object primary;
    public Object secondary;

    public static ArrayList parseBloodSugarHistory(String str) {
        ArrayList records = new ArrayList();
        try {
            List parts = StringsKt.split(str, new String[]{"#"}, false, 0);
            ArrayList entries = new ArrayList();
            for (Object obj : parts) {
                if (((String) obj).length() > 0) {
                    entries.add(obj);
                }
            }
            Iterator arrayIterator = entries.iterator();
            while (arrayIterator.hasNext()) {
                List fields = StringsKt.split((String) arrayIterator.next(), new String[]{"@"}, false, 0);
                if (fields.size() >= 2) {
                    Long timestamp = StringsKt.toLongOrNull((String) fields.get(0));
                    if (timestamp != null) {
                        long seconds = timestamp.longValue();
                        Integer level = StringsKt.toIntOrNull((String) fields.get(1));
                        if (level != null) {
                            // The flag is 1 only when a third field is exactly "1"; a missing or
                            // different third field gives 0, and fields past the third are
                            // ignored.
                            int flag = fields.size() > 2 && Intrinsics.areEqual(fields.get(2), "1") ? 1 : 0;
                            records.add(new BloodSugarRecord(level.intValue(), flag, 0L, seconds));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DataMigration", "Error parsing blood sugar history", e);
        }
        return records;
    }

    public static ArrayList parseHbA1cHistory(String str) {
        ArrayList records = new ArrayList();
        try {
            List parts = StringsKt.split(str, new String[]{"#"}, false, 0);
            ArrayList entries = new ArrayList();
            for (Object obj : parts) {
                if (((String) obj).length() > 0) {
                    entries.add(obj);
                }
            }
            Iterator arrayIterator = entries.iterator();
            while (arrayIterator.hasNext()) {
                List fields = StringsKt.split((String) arrayIterator.next(), new String[]{"@"}, false, 0);
                if (fields.size() >= 2) {
                    Long timestamp = StringsKt.toLongOrNull((String) fields.get(0));
                    if (timestamp != null) {
                        long seconds = timestamp.longValue();
                        Integer value = StringsKt.toIntOrNull((String) fields.get(1));
                        if (value != null) {
                            records.add(new HbA1cRecord(value.intValue(), 0L, seconds));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DataMigration", "Error parsing HbA1c history", e);
        }
        return records;
    }

    /**
     * An empty or missing history is skipped. Only inserts returning > 0 are counted. The raw
     * history string is logged. Errors are logged and rethrown, so migrateAll saves no flag.
     */
    public void migrateBloodSugar() {
        int migrated = 0;
        String history = ((Context) this.primary).getSharedPreferences("BLOOD_GLUCOSE", Context.MODE_PRIVATE).getString("PREF_BLOOD_SUGAR_HISTORY", "");
        // getString's result is nullable in the Android API, so null is folded into the empty
        // string and a single empty check handles both cases.
        if (history == null) {
            history = "";
        }
        if (history.length() == 0) {
            Log.d("DataMigration", "No blood sugar history data to migrate");
            return;
        }
        Log.d("DataMigration", "Migrating blood sugar data: " + history);
        try {
            ArrayList<BloodSugarRecord> parsedRecords = parseBloodSugarHistory(history);
            // The parser returns the rows it read before any error, so a partly malformed string
            // still migrates its good entries.
            for (BloodSugarRecord bloodSugarRecord : parsedRecords) {
                if (((BloodGlucoseDbHelper) this.secondary).insertBloodSugarRecord(bloodSugarRecord.sugarValue, bloodSugarRecord.afterMeal, bloodSugarRecord.timestamp) > 0) {
                    migrated++;
                }
            }
            Log.d("DataMigration", "Migrated " + migrated + " blood sugar records");
        } catch (Exception e) {
            Log.e("DataMigration", "Error migrating blood sugar data", e);
            throw e;
        }
    }

    /**
     * Runs once: the flag ends every later call. A history step that fails throws, so the flag is
     * not saved and the migration runs again at the next start; the settings step only logs.
     */
    public void migrateAll() {
        // The flag is read from and written to the same helper that receives the records.
        if (((BloodGlucoseDbHelper) this.secondary).getSetting("migration_completed")) {
            Log.d("DataMigration", "Migration already completed, skipping...");
            return;
        }
        Log.d("DataMigration", "Starting data migration from SharedPreferences to SQLite...");
        try {
            migrateBloodSugar();
            migrateHbA1c();
            migrateSettings();
            ((BloodGlucoseDbHelper) this.secondary).saveSetting("migration_completed", true);
            Log.d("DataMigration", "Data migration completed successfully!");
        } catch (Exception e) {
            // The exception stops here, so callers of migrateAll never see a migration failure.
            Log.e("DataMigration", "Error during data migration", e);
        }
    }

    /**
     * Reads PREF_BLOOD_HBA1C_HISTORY from the BLOOD_HBA1C preferences and returns early when it is
     * empty or missing. Otherwise it inserts each parsed record, counting only inserts that return
     * a positive result. Failures are logged and rethrown, so migrateAll leaves its flag unsaved.
     */
    public void migrateHbA1c() {
        int migrated = 0;
        String history = ((Context) this.primary).getSharedPreferences("BLOOD_HBA1C", Context.MODE_PRIVATE).getString("PREF_BLOOD_HBA1C_HISTORY", "");
        if (history == null) {
            history = "";
        }
        if (history.length() == 0) {
            Log.d("DataMigration", "No HbA1c history data to migrate");
            return;
        }
        Log.d("DataMigration", "Migrating HbA1c data: " + history);
        try {
            ArrayList<HbA1cRecord> parsedRecords = parseHbA1cHistory(history);
            for (HbA1cRecord hbA1cRecord : parsedRecords) {
                if (((BloodGlucoseDbHelper) this.secondary).insertHbA1cRecord(hbA1cRecord.value, hbA1cRecord.timestamp) > 0) {
                    migrated++;
                }
            }
            Log.d("DataMigration", "Migrated " + migrated + " HbA1c records");
        } catch (Exception e) {
            Log.e("DataMigration", "Error migrating HbA1c data", e);
            throw e;
        }
    }

    /**
     * Copies the unit choice, which defaults to false when the key is absent. Its own catch keeps
     * a failure here from reaching migrateAll, so the completion flag is still saved.
     */
    public void migrateSettings() {
        try {
            boolean isMmol = ((Context) this.primary).getSharedPreferences("BLOOD_GLUCOSE", Context.MODE_PRIVATE).getBoolean("PREF_IS_MMOL", false);
            ((BloodGlucoseDbHelper) this.secondary).saveSetting("PREF_IS_MMOL", isMmol);
            Log.d("DataMigration", "Migrated settings - isMMOL: " + isMmol);
        } catch (Exception e) {
            Log.e("DataMigration", "Error migrating settings data", e);
        }
    }

    /**
     * Opens the helper for "blood_glucose.db" with a null factory argument and version 1, using
     * the same Context that supplies the preferences.
     */
    public DataHost(Context appHost) {
        this.type = 5;
        this.primary = appHost;
        this.secondary = new BloodGlucoseDbHelper(appHost, "blood_glucose.db", null, 1);
    }
}
