/*
 * Checks both history parsers on strings of '#'-separated entries whose fields are joined by '@'.
 * It also checks that running the migration twice stores the data once and sets the completion
 * flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Moving the older version's SharedPreferences data into SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DataHostTest {
    @Test
    public void bloodSugarParsingKeepsGoodEntriesAndDropsMalformedOnes() {
        // Traced by entry: 100@120@1 is kept; bad@5 and 200@x are dropped; 300@90 is kept with
        // afterMeal 0; the empty entry and the lone 500 are dropped; 400@70@2 is kept, and the
        // asserts expect its afterMeal to read as 0.
        ArrayList<BloodSugarRecord> records = DataHost.parseBloodSugarHistory("#100@120@1#bad@5#200@x#300@90##400@70@2#500");

        assertEquals(3, records.size());
        assertEquals(120, records.get(0).sugarValue);
        assertEquals(1, records.get(0).afterMeal);
        assertEquals(100L, records.get(0).timestamp);
        assertEquals(90, records.get(1).sugarValue);
        assertEquals(0, records.get(1).afterMeal);
        assertEquals(0, records.get(2).afterMeal);
        assertEquals(400L, records.get(2).timestamp);
    }

    @Test
    public void hbA1cParsingKeepsGoodEntriesAndDropsMalformedOnes() {
        ArrayList<HbA1cRecord> records = DataHost.parseHbA1cHistory("#100@57@0#x@60#200@6.1#300@65");

        assertEquals(2, records.size());
        assertEquals(57, records.get(0).value);
        assertEquals(300L, records.get(1).timestamp);
        assertEquals(65, records.get(1).value);
    }

    @Test
    public void migrationRunsOnce() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("BLOOD_GLUCOSE", 0).edit()
                .putString("PREF_BLOOD_SUGAR_HISTORY", "#100@120@1#200@90@0").putBoolean("PREF_IS_MMOL", true).commit();
        context.getSharedPreferences("BLOOD_HBA1C", 0).edit().putString("PREF_BLOOD_HBA1C_HISTORY", "#100@57@0").commit();

        new DataHost(context).migrateAll();
        // The second run must add nothing, so the asserts expect two sugar records and one HbA1c
        // row rather than double.
        new DataHost(context).migrateAll();

        BloodGlucoseDbHelper db = new BloodGlucoseDbHelper(context, "blood_glucose.db", null, 1);
        assertEquals(2, db.getBloodSugarRecords().size());
        assertEquals(1, db.getReadableDatabase().rawQuery("SELECT * FROM hba1c_records", null).getCount());
        assertTrue(db.getSetting("PREF_IS_MMOL"));
        assertTrue(db.getSetting("migration_completed"));
    }
}
