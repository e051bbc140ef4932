/*
 * Checks, one at a time, the rules behind the main screen: the colour bands for mg/dL values and
 * the truncated mmol/L text. It also checks the round trip from a set calendar to stored
 * wall-clock seconds across time zones, and the day windows the statistics collect on load. isMmol
 * and the default zone are global, so both are restored around each test.
 */
package com.ixnovex.bloodglucose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BloodGlucoseDbHelper;

/**
 * The rules the main screen's jobs rest on: colour bands, mmol/L tenths, the timestamp
 * convention and the statistic windows.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarRulesTest {
    /**
     * Captured when the test instance is built, before any test changes the default zone, so
     * tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        BloodSugarActivity.isMmol = false;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        BloodSugarActivity.isMmol = false;
    }

    @Test
    public void colourBandsAreRedOutside60To140AndOrangeOutside70To100() {
        BloodSugarActivity activity = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        int red = activity.getColor(R.color.sugar_red);
        int orange = activity.getColor(R.color.sugar_orange);
        int plain = new TextView(activity).getCurrentTextColor();
        // Values on each side of 60, 70, 100 and 140: red below 60 and above 140, orange from 60
        // to 69 and from 101 to 140, plain from 70 to 100, and bold exactly when coloured.
        int[] values = {59, 60, 69, 70, 100, 101, 140, 141};
        int[] colours = {red, orange, orange, plain, plain, orange, orange, red};
        for (int i = 0; i < values.length; i++) {
            TextView view = new TextView(activity);
            activity.applySugarColor(view, values[i]);
            assertEquals("value " + values[i], colours[i], view.getCurrentTextColor());
            assertEquals("value " + values[i], colours[i] != plain, view.getTypeface() != null && view.getTypeface().getStyle() == Typeface.BOLD);
        }
    }

    @Test
    public void mmolShowsTruncatedTenthsOfMgPerDl() {
        assertEquals("100", BloodSugarActivity.formatSugar(100));
        BloodSugarActivity.isMmol = true;
        // 126 gives exactly 7.0, so the factor is 18; other values are cut, not rounded: 100 / 18
        // ≈ 5.56 shows 5.5, 399 / 18 ≈ 22.17 shows 22.1 and 1 / 18 ≈ 0.06 shows 0.0.
        assertEquals("5.5", BloodSugarActivity.formatSugar(100));
        assertEquals("7.0", BloodSugarActivity.formatSugar(126));
        assertEquals("22.1", BloodSugarActivity.formatSugar(399));
        assertEquals("0.0", BloodSugarActivity.formatSugar(1));
    }

    @Test
    public void storedSecondsFormatBackToTheWallClockTimeInAnyZone() {
        for (String id : new String[]{"UTC", "Asia/Taipei", "America/New_York"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(id));
            // The activity is built with new, outside any lifecycle, since only its calendar field
            // and currentTimeSeconds are needed.
            BloodSugarActivity activity = new BloodSugarActivity();
            activity.calendar = Calendar.getInstance();
            activity.calendar.set(2026, Calendar.JULY, 4, 21, 30);
            // currentTimeSeconds turns the calendar's local fields into stored seconds, and
            // formatTimestamp must give back 21:30 in every zone tried, with three space-separated
            // parts.
            String formatted = BloodSugarActivity.formatTimestamp(activity.currentTimeSeconds());
            assertEquals(id, "07/04 21:30", formatted.substring(0, 11));
            assertEquals(id, 3, formatted.split(" ").length);
        }
    }

    @Test
    public void statisticWindowsHold7_30_90And180DaysBeforeTheReload() {
        BloodGlucoseDbHelper db = new BloodGlucoseDbHelper(RuntimeEnvironment.getApplication(), "blood_glucose.db", null, 1);
        Calendar now = Calendar.getInstance();
        long seconds = (now.getTimeInMillis() + now.getTimeZone().getOffset(now.getTimeInMillis())) / 1000L;
        long[] days = {7, 30, 90, 180};
        for (int i = 0; i < days.length; i++) {
            // For each window, one reading lies 100 seconds inside its boundary and one lies 100
            // seconds outside.
            db.insertBloodSugarRecord(100 + i, 0, seconds - days[i] * 86400L + 100);
            db.insertBloodSugarRecord(200 + i, 0, seconds - days[i] * 86400L - 100);
        }
        BloodSugarActivity activity = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();

        // The week holds only 100. The month adds 200, which is just outside 7 days, and 101,
        // making three. Three months hold five and six months hold seven, all but 203, which is
        // just past 180 days. The records list keeps all eight.
        assertEquals(1, activity.weekValues.size());
        assertEquals(3, activity.monthValues.size());
        assertEquals(5, activity.threeMonthValues.size());
        assertEquals(7, activity.sixMonthValues.size());
        assertFalse(activity.sixMonthValues.contains(203));
        assertEquals(8, activity.records.size());
    }
}
