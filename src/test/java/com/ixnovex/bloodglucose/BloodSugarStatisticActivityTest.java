/*
 * Runs the statistics screen under Robolectric against records written straight into the
 * blood-glucose database. It checks the week, month and year views, the period navigation and the
 * value rules through the fragment hosted in flStatisticContent. Each test seeds readings at times
 * built by at or inMonth, builds the activity, can click a period tab through open, and then reads
 * the date range, average, chart points and record rows. setUp and tearDown pin the default time
 * zone and reset the static unit flag, because both are shared by every test in the process.
 */
package com.ixnovex.bloodglucose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BloodGlucoseDbHelper;
import unnamed.BloodSugarStatisticFragment;
import unnamed.s90;

/**
 * The statistics screen: each period view and the navigation limits through the activity and
 * its fragment, then the rules the fragment rests on. Stored seconds are read as UTC here.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarStatisticActivityTest {
    /**
     * Captured when the instance is built, before setUp replaces the default, so tearDown can put
     * back the zone the run started with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private BloodGlucoseDbHelper db;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // isMmol is static, so a value left by another test would change every formatted number;
        // these tests expect mg/dL unless they set it themselves.
        BloodSugarActivity.isMmol = false;
        // Records inserted through this helper are the ones the screens read back in these tests.
        db = new BloodGlucoseDbHelper(RuntimeEnvironment.getApplication(), "blood_glucose.db", null, 1);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        BloodSugarActivity.isMmol = false;
    }

    /** Seconds of the day daysAgo before today at hour:00, as the screens store them. */
    private static long at(int daysAgo, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add handles month and year roll-over, so at(1, h) on the first of a month gives
        // the last day of the month before.
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are never reset, and the integer division by 1000 drops them, so the result
        // is a whole second.
        return calendar.getTimeInMillis() / 1000L;
    }

    /** Seconds of day dayOfMonth of this month, monthsAgo months back, at hour:00. */
    private static long inMonth(int monthsAgo, int dayOfMonth, int hour) {
        Calendar calendar = Calendar.getInstance();
        // The calendar moves to day 1 before stepping back, so the step never starts on a day the
        // target month lacks, such as the 31st; dayOfMonth is set only once the month is reached.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -monthsAgo);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }

    private static BloodSugarStatisticFragment fragment(BloodSugarStatisticActivity activity) {
        // Looked up by container id rather than held by the activity, so after a tab click this
        // returns whatever fragment sits in that container.
        return (BloodSugarStatisticFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flStatisticContent);
    }

    private static BloodSugarStatisticFragment open(int tab) {
        // setup() drives the activity through create, start and resume, so the tab views exist
        // before the click.
        BloodSugarStatisticActivity activity = Robolectric.buildActivity(BloodSugarStatisticActivity.class).setup().get();
        activity.findViewById(tab).performClick();
        return fragment(activity);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static s90 dataSet(BloodSugarStatisticFragment fragment) {
        return fragment.lineChart.r.i.get(0);
    }

    @Test
    public void weekShowsTheLastSevenDaysByDay() {
        // Two readings today, one yesterday and one seven days back. The week spans today and the
        // six days before it, so the 60 reading falls outside and only three count.
        db.insertBloodSugarRecord(100, 0, at(0, 8));
        db.insertBloodSugarRecord(120, 1, at(0, 9));
        db.insertBloodSugarRecord(150, 0, at(1, 8));
        db.insertBloodSugarRecord(60, 0, at(7, 8));
        BloodSugarStatisticActivity activity = Robolectric.buildActivity(BloodSugarStatisticActivity.class).setup().get();
        BloodSugarStatisticFragment fragment = fragment(activity);

        SimpleDateFormat dayFormat = new SimpleDateFormat("M/d", Locale.getDefault());
        // The first day of the range is today minus six, which is also index 0 on the chart.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_YEAR, -6);
        assertEquals(dayFormat.format(first.getTime()) + "~" + dayFormat.format(Calendar.getInstance().getTime()),
                fragment.tvDateRange.getText().toString());
        assertEquals(activity.getString(R.string.week_average), fragment.tvAverageLabel.getText().toString());
        // (100 + 120 + 150) / 3 = 123.33, shown without decimals as 123. That lies in the 101 to
        // 140 band, hence orange.
        assertEquals("123", fragment.tvAverageValue.getText().toString());
        assertEquals(activity.getColor(R.color.sugar_orange), fragment.tvAverageValue.getCurrentTextColor());

        s90 set = dataSet(fragment);
        // There is one point per day that has readings: yesterday's 150 at index 5, and today's
        // mean (100 + 120) / 2 = 110 at index 6.
        assertEquals(2, set.o.size());
        assertEquals(5f, set.o.get(0).x, 0f);
        assertEquals(150f, set.o.get(0).y, 0f);
        assertEquals(6f, set.o.get(1).x, 0f);
        assertEquals(110f, set.o.get(1).y, 0f);
        // The x-axis formatter turns index 0 back into the first day's M/d label.
        assertEquals(dayFormat.format(first.getTime()), fragment.lineChart.getXAxis().f.getFormattedValue(0));

        LinearLayout list = fragment.llRecordsList;
        // Rows run newest first: 120 at 09:00 with the after-meal flag set, then 100 without it,
        // then yesterday's 150, which is above 140 and so red.
        assertEquals(3, list.getChildCount());
        assertEquals("120", text(list.getChildAt(0), R.id.tvRecordSugar));
        assertEquals("09:00", text(list.getChildAt(0), R.id.tvRecordTime));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivRecordAfterMeal).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ivRecordAfterMeal).getVisibility());
        assertEquals(activity.getColor(R.color.sugar_red), ((TextView) list.getChildAt(2).findViewById(R.id.tvRecordSugar)).getCurrentTextColor());
    }

    @Test
    public void monthGroupsTheMonthsReadingsByDayOldestDayFirst() {
        // Days 1 and 2 of this month plus the 15th of last month; only the first three belong to
        // the month view.
        db.insertBloodSugarRecord(100, 0, inMonth(0, 1, 8));
        db.insertBloodSugarRecord(140, 0, inMonth(0, 1, 9));
        db.insertBloodSugarRecord(90, 0, inMonth(0, 2, 8));
        db.insertBloodSugarRecord(200, 0, inMonth(1, 15, 8));
        // Both the static flag and the stored setting switch to mmol/L, so the screen converts
        // values whichever of the two it reads.
        BloodSugarActivity.isMmol = true;
        db.saveSetting("PREF_IS_MMOL", true);

        BloodSugarStatisticFragment fragment = open(R.id.btnTabMonth);

        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(Calendar.getInstance().getTime()),
                fragment.tvDateRange.getText().toString());
        assertEquals(fragment.getString(R.string.month_average), fragment.tvAverageLabel.getText().toString());
        // The month mean is (100 + 140 + 90) / 3 = 110 mg/dL, displayed as 6.1 in mmol/L.
        assertEquals("6.1", fragment.tvAverageValue.getText().toString());
        s90 set = dataSet(fragment);
        // Day 1 averages (100 + 140) / 2 = 120 and day 2 holds 90. The points keep mg/dL values,
        // and the axis labels are day-of-month numbers.
        assertEquals(2, set.o.size());
        assertEquals(120f, set.o.get(0).y, 0f);
        assertEquals(90f, set.o.get(1).y, 0f);
        assertEquals("1", fragment.lineChart.getXAxis().f.getFormattedValue(0));
        assertEquals("2", fragment.lineChart.getXAxis().f.getFormattedValue(1));
        // The data set's formatter converts at display time, turning the stored 120 into 6.6.
        assertEquals("6.6", set.f.getFormattedValue(120f));
        assertEquals(3, fragment.llRecordsList.getChildCount());
        // The newest row is day 2's 90 reading, shown as 5.0.
        assertEquals("5.0", text(fragment.llRecordsList.getChildAt(0), R.id.tvRecordSugar));
    }

    @Test
    public void yearGroupsTheYearsReadingsByMonth() {
        Calendar january = Calendar.getInstance();
        // There are two readings on the year's first day, one two days before it (last year, so
        // excluded), and one 40 days later, in February. Only the hour is set; offsets are whole
        // hours and days, so the kept minutes and seconds do not matter.
        january.set(Calendar.DAY_OF_YEAR, 1);
        january.set(Calendar.HOUR_OF_DAY, 8);
        long firstDay = january.getTimeInMillis() / 1000L;
        db.insertBloodSugarRecord(100, 0, firstDay);
        db.insertBloodSugarRecord(120, 0, firstDay + 3600);
        db.insertBloodSugarRecord(300, 0, firstDay - 86400 * 2);
        db.insertBloodSugarRecord(170, 0, firstDay + 86400 * 40);

        BloodSugarStatisticFragment fragment = open(R.id.btnTabYear);

        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), fragment.tvDateRange.getText().toString());
        assertEquals(fragment.getString(R.string.year_average), fragment.tvAverageLabel.getText().toString());
        // (100 + 120 + 170) / 3 = 130. Per month, January averages 110 and February holds 170.
        assertEquals("130", fragment.tvAverageValue.getText().toString());
        s90 set = dataSet(fragment);
        assertEquals(2, set.o.size());
        assertEquals(110f, set.o.get(0).y, 0f);
        assertEquals(170f, set.o.get(1).y, 0f);
        assertEquals("1", fragment.lineChart.getXAxis().f.getFormattedValue(0));
        assertEquals("2", fragment.lineChart.getXAxis().f.getFormattedValue(1));
        assertEquals(3, fragment.llRecordsList.getChildCount());
    }

    @Test
    public void weekTakesTheReadingsOfItsOwnDaysEastOfUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // The screens store local time in seconds, 8 hours ahead of epoch seconds here.
        db.insertBloodSugarRecord(100, 0, at(0, 23) + 8 * 3600);
        // Read as instants in the local zone, the stored 23:00 would land at 07:00 the next day
        // and leave the week, and the 20:00 seven days back would slip into its first day. Index 6
        // and an average of 100 show both are taken on their own local days.
        db.insertBloodSugarRecord(180, 0, at(7, 20) + 8 * 3600);

        BloodSugarStatisticFragment fragment = open(R.id.btnTabWeek);

        assertEquals("100", fragment.tvAverageValue.getText().toString());
        assertEquals(6f, dataSet(fragment).o.get(0).x, 0f);
    }

    @Test
    public void aPeriodWithoutReadingsShowsDashesAndTheNoDataText() {
        BloodSugarStatisticFragment fragment = open(R.id.btnTabWeek);

        // An empty period shows dashes in the normal colour and leaves the chart without data. The
        // list holds a single no-data text, and both arrows are disabled.
        assertEquals("--", fragment.tvAverageValue.getText().toString());
        assertEquals(fragment.getResources().getColor(R.color.sugar_normal, null), fragment.tvAverageValue.getCurrentTextColor());
        assertNull(fragment.lineChart.r);
        assertEquals(1, fragment.llRecordsList.getChildCount());
        assertEquals(fragment.getString(R.string.no_data_available), ((TextView) fragment.llRecordsList.getChildAt(0)).getText().toString());
        assertFalse(fragment.btnPreviousPeriod.isEnabled());
        assertFalse(fragment.btnNextPeriod.isEnabled());
    }

    @Test
    public void weekNavigationStopsBeforeTheEarliestReadingAndAtToday() {
        // A reading 18 days ago lies two weeks back: this week covers days 0 to 6, the previous
        // one 7 to 13, and the one before that 14 to 20.
        db.insertBloodSugarRecord(100, 0, at(18, 8));
        BloodSugarStatisticFragment fragment = open(R.id.btnTabWeek);
        String thisWeek = fragment.tvDateRange.getText().toString();
        assertTrue(fragment.btnPreviousPeriod.isEnabled());
        assertFalse(fragment.btnNextPeriod.isEnabled());
        // Disabled arrows are dimmed to alpha 0.3; enabled ones go back to 1.0.
        assertEquals(0.3f, fragment.btnNextPeriod.getAlpha(), 0f);

        fragment.btnPreviousPeriod.performClick();
        assertTrue(fragment.btnPreviousPeriod.isEnabled());
        assertTrue(fragment.btnNextPeriod.isEnabled());
        assertEquals(1.0f, fragment.btnNextPeriod.getAlpha(), 0f);

        fragment.btnPreviousPeriod.performClick();
        // Two steps back reach the week holding the reading, so the earliest reading blocks a
        // further step and its 100 becomes the average.
        assertFalse(fragment.canGoPrevious());
        assertEquals(0.3f, fragment.btnPreviousPeriod.getAlpha(), 0f);
        assertEquals("100", fragment.tvAverageValue.getText().toString());

        fragment.btnNextPeriod.performClick();
        fragment.btnNextPeriod.performClick();
        // Two steps forward return to the starting range, where the next arrow stops at the
        // present.
        assertEquals(thisWeek, fragment.tvDateRange.getText().toString());
        assertFalse(fragment.canGoNext());
    }

    @Test
    public void monthAndYearNavigationStopAtTheEarliestReadingsPeriodAndAtThisOne() {
        // The reading on the 20th of last month makes last month the earliest period.
        db.insertBloodSugarRecord(100, 0, inMonth(1, 20, 8));
        BloodSugarStatisticFragment month = open(R.id.btnTabMonth);
        assertTrue(month.canGoPrevious());
        assertFalse(month.canGoNext());
        month.btnPreviousPeriod.performClick();
        // After a step back, the month view's calendar sits on the first of the month, whatever
        // day the test runs on.
        assertEquals(1, month.calendar.get(Calendar.DAY_OF_MONTH));
        assertFalse(month.canGoPrevious());
        assertTrue(month.canGoNext());
        assertEquals("100", month.tvAverageValue.getText().toString());

        BloodSugarStatisticFragment year = open(R.id.btnTabYear);
        // Last month belongs to last year only when this month is January, and only then can the
        // year view step back.
        boolean readingLastYear = Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY;
        assertEquals(readingLastYear, year.canGoPrevious());
        assertFalse(year.canGoNext());
    }

    @Test
    public void averageColourFollowsTheSameBandsAsTheList() {
        BloodSugarStatisticFragment fragment = open(R.id.btnTabWeek);
        int red = fragment.getResources().getColor(R.color.sugar_red, null);
        int orange = fragment.getResources().getColor(R.color.sugar_orange, null);
        int normal = fragment.getResources().getColor(R.color.sugar_normal, null);
        // These are pairs at each edge: below 60 red, 60 to 69 orange, 70 to 100 normal, 101 to
        // 140 orange, above 140 red.
        int[] values = {59, 60, 69, 70, 100, 101, 140, 141};
        int[] colours = {red, orange, orange, normal, normal, orange, orange, red};
        for (int i = 0; i < values.length; i++) {
            TextView view = new TextView(fragment.requireContext());
            fragment.applyValueColor(view, values[i]);
            assertEquals("value " + values[i], colours[i], view.getCurrentTextColor());
        }
        // The same stored 100 gives one decimal in mmol/L and a whole number in mg/dL.
        assertEquals("5.5", BloodSugarStatisticFragment.formatValue(100, true));
        assertEquals("100", BloodSugarStatisticFragment.formatValue(100, false));
    }

    @Test
    public void backLeavesTheStatisticsScreen() {
        BloodSugarStatisticActivity activity = Robolectric.buildActivity(BloodSugarStatisticActivity.class).setup().get();
        activity.findViewById(R.id.btnStatisticBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoShowsTheTextOfEachType() {
        // The info activity picks its text by the info_type extra. blood_glucose and hba1c each
        // get their own text, and hba1c also gets its own title.
        Intent glucose = new Intent(RuntimeEnvironment.getApplication(), BloodSugarInfoActivity.class).putExtra("info_type", "blood_glucose");
        BloodSugarInfoActivity first = Robolectric.buildActivity(BloodSugarInfoActivity.class, glucose).setup().get();
        assertEquals(first.getString(R.string.info_blood_glucose), ((TextView) first.findViewById(R.id.tvInfoText)).getText().toString());

        Intent hba1c = new Intent(RuntimeEnvironment.getApplication(), BloodSugarInfoActivity.class).putExtra("info_type", "hba1c");
        BloodSugarInfoActivity second = Robolectric.buildActivity(BloodSugarInfoActivity.class, hba1c).setup().get();
        assertEquals(second.getString(R.string.info_hba1c), ((TextView) second.findViewById(R.id.tvInfoText)).getText().toString());
        assertEquals(second.getString(R.string.info_title_hba1c), ((TextView) second.findViewById(R.id.tvInfoTitle)).getText().toString());

        second.findViewById(R.id.btnInfoBack).performClick();
        assertTrue(second.isFinishing());
    }
}
