/*
 * Drives the HbA1c screen end to end under Robolectric. Each test seeds hba1c_records through the
 * shared database helper and starts the activity. It then clicks views and answers dialogs while
 * idling the main looper, and checks rows, digit images, spoken text, panels, chart bars and
 * stored values. Readings are stored as whole tenths of a percent, so 68 is shown as 6.8, and the
 * value pickers are indexed by that stored number. The activity's selection and picker state is
 * static, so setUp resets it before each test.
 */
package com.ixnovex.bloodglucose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.eazegraph.lib.models.BarModel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BloodGlucoseDbHelper;
import unnamed.RecordItem;

/**
 * The jobs of the HbA1c screen, each through the activity and its views, then the rules they
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarHbA1cActivityTest {
    /**
     * Opened on the same database file as the activity, so inserts here are the rows the screen
     * lists.
     */
    private BloodGlucoseDbHelper db;
    private long now;

    @Before
    public void setUp() {
        // Static fields survive between tests, so each test starts from these known values.
        BloodSugarHbA1cActivity.selectedItemPosition = 50;
        BloodSugarHbA1cActivity.selectedIndex = -1;
        BloodSugarHbA1cActivity.currentSugarValue = 50;
        db = new BloodGlucoseDbHelper(RuntimeEnvironment.getApplication(), "blood_glucose.db", null, 1);
        Calendar calendar = Calendar.getInstance();
        // Local wall-clock seconds: the zone offset is added to the epoch milliseconds before
        // dividing, matching how the screens store timestamps.
        now = (calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / 1000L;
    }

    private BloodSugarHbA1cActivity start() {
        // setup() carries the activity from create through resume, so the list is loaded when this
        // returns.
        return Robolectric.buildActivity(BloodSugarHbA1cActivity.class).setup().get();
    }

    private static String rowValue(BloodSugarHbA1cActivity activity, int row) {
        return ((TextView) activity.llContentList.getChildAt(row).findViewById(R.id.tvSugar)).getText().toString();
    }

    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks a button of the latest dialog, then idles the main looper so that work it posted,
     * such as opening the next picker or refreshing the list, has run before the test goes on.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the stored values straight from the table, newest first, independent of what the
     * screen shows.
     */
    private List<Integer> storedValues() {
        List<Integer> values = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails.
        try (Cursor cursor = db.getReadableDatabase()
                .rawQuery("SELECT hba1c_value FROM hba1c_records ORDER BY timestamp DESC", null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getInt(0));
            }
        }
        return values;
    }

    @Test
    public void openShowsReadingsNewestFirstAndSpeaksTheNewest() {
        // Readings are inserted out of time order, and the list must still sort newest first.
        db.insertHbA1cRecord(55, now - 86400 * 60);
        db.insertHbA1cRecord(68, now - 60);
        db.insertHbA1cRecord(60, now - 86400);
        BloodSugarHbA1cActivity activity = start();

        assertEquals(3, activity.llContentList.getChildCount());
        // The expected text is built with String.format, so its decimal separator follows the
        // test's default locale.
        assertEquals(String.format("%.1f", 6.8), rowValue(activity, 0));
        // 68 is at or above 65, so it is red; 60 falls between 57 and 64, so it is orange, as the
        // level test at the end spells out.
        assertEquals(activity.getColor(R.color.sugar_red), ((TextView) activity.llContentList.getChildAt(0).findViewById(R.id.tvSugar)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.sugar_orange), ((TextView) activity.llContentList.getChildAt(1).findViewById(R.id.tvSugar)).getCurrentTextColor());
        // The after-meal marker is gone on HbA1c rows.
        assertEquals(View.GONE, activity.llContentList.getChildAt(0).findViewById(R.id.ivAfterMeal).getVisibility());

        assertEquals(0, BloodSugarHbA1cActivity.selectedIndex);
        // 68 is drawn as empty, 6 and 8 with the decimal dot shown, reading 6.8.
        assertEquals(R.mipmap.empty, imageOf(activity.binding.ivCnt100));
        assertEquals(R.mipmap.g6, imageOf(activity.binding.ivCnt010));
        assertEquals(R.mipmap.g8, imageOf(activity.binding.ivCnt001));
        assertEquals(View.VISIBLE, activity.binding.ivCntDot.getVisibility());
        String time = BloodSugarHbA1cActivity.formatTimestamp(now - 60).split(" ")[1];
        assertEquals(time, activity.tvMonitorTime.getText().toString());
        // The spoken line joins the shown date, the time and "HbA1c" with the value in tenths.
        assertEquals(activity.tvMonitorDate.getText() + " " + time + " HbA1c 6.8",
                shadowOf(activity.textToSpeech).getLastSpokenText());
    }

    @Test
    public void tappingARowSelectsIt() {
        db.insertHbA1cRecord(68, now - 60);
        db.insertHbA1cRecord(149, now - 86400);
        BloodSugarHbA1cActivity activity = start();

        // Row 1 holds 149, the older reading.
        activity.llContentList.getChildAt(1).performClick();

        assertEquals(1, BloodSugarHbA1cActivity.selectedIndex);
        assertEquals(149, BloodSugarHbA1cActivity.currentSugarValue);
        // Three digits, 1, 4 and 9, read as 14.9 with the dot.
        assertEquals(R.mipmap.g1, imageOf(activity.binding.ivCnt100));
        assertEquals(R.mipmap.g4, imageOf(activity.binding.ivCnt010));
        assertEquals(R.mipmap.g9, imageOf(activity.binding.ivCnt001));
        assertTrue(shadowOf(activity.textToSpeech).getLastSpokenText().endsWith("HbA1c 14.9"));
    }

    @Test
    public void addStoresThePickedValueAtThePickedTime() {
        db.insertHbA1cRecord(60, now - 86400 * 10);
        BloodSugarHbA1cActivity activity = start();

        // Opening the add panel fills its value list with 150 rows, one per stored tenth from 0
        // upward, and starts the pick within 10 of the latest reading, 60.
        activity.binding.ivPlus.performClick();
        assertEquals(View.VISIBLE, activity.llPlusSugar.getVisibility());
        assertEquals(150, activity.llSugarValList.getChildCount());
        assertTrue(Math.abs(BloodSugarHbA1cActivity.selectedItemPosition - 60) <= 10);
        // Child 72 stands for a stored 72, that is 7.2.
        activity.llSugarValList.getChildAt(72).performClick();
        assertEquals(72, BloodSugarHbA1cActivity.selectedItemPosition);

        // Picking the date and then the time goes through two dialogs; clickDialogButton idles the
        // looper, so the time picker exists before it is fetched.
        activity.tvTime.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(2026, Calendar.MARCH, 7);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(9, 5);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The panel shows month and day unpadded, while the stored record formats them padded.
        assertEquals("3/7 09:05", activity.tvTime.getText().toString());

        activity.ivPlusOK.performClick();

        assertEquals(View.INVISIBLE, activity.llPlusSugar.getVisibility());
        // The table gains 72 beside 60, and the list rebuilds to two rows.
        assertEquals(List.of(60, 72), storedValues());
        assertEquals(2, activity.llContentList.getChildCount());
        // Item 1 of contentItems is read as a RecordItem and its timestamp formatted; only the
        // date and time are compared.
        String stored = BloodSugarHbA1cActivity.formatTimestamp(((RecordItem) activity.contentItems.get(1)).timestamp);
        assertEquals("03/07 09:05", stored.substring(0, 11));
    }

    @Test
    public void closingTheAddPanelStoresNothingAndLeavesTheValueThatTheEditStartsFrom() {
        db.insertHbA1cRecord(68, now - 60);
        BloodSugarHbA1cActivity activity = start();
        // Repeatedly opening and closing must store nothing and leave the panel closed.
        for (int i = 0; i < 3; i++) {
            activity.binding.ivPlus.performClick();
            activity.ivPlusClose.performClick();
        }

        assertEquals(View.INVISIBLE, activity.llPlusSugar.getVisibility());
        assertEquals(List.of(68), storedValues());
        // The edit panel then starts from the selected reading's value, 68.
        activity.binding.llMonitor.performClick();
        assertEquals(68, BloodSugarHbA1cActivity.selectedItemPosition);
    }

    @Test
    public void editStoresThePickedValueIntoTheSelectedReading() {
        db.insertHbA1cRecord(68, now - 60);
        db.insertHbA1cRecord(55, now - 86400);
        BloodSugarHbA1cActivity activity = start();

        // The monitor area opens the edit panel for the selected reading, here the newest, with
        // its value preset.
        activity.binding.llMonitor.performClick();
        assertEquals(View.VISIBLE, activity.rlEditMask.getVisibility());
        assertEquals(68, BloodSugarHbA1cActivity.selectedItemPosition);
        // Child 61 stores 61, shown as 6.1; only the selected reading changes, and the older 55
        // stays.
        activity.llEditSugarValList.getChildAt(61).performClick();
        activity.ivEditOK.performClick();

        assertEquals(View.INVISIBLE, activity.rlEditMask.getVisibility());
        assertEquals(List.of(61, 55), storedValues());
        assertEquals(String.format("%.1f", 6.1), rowValue(activity, 0));
    }

    @Test
    public void tappingTheMaskClosesTheEditPanelUnchanged() {
        db.insertHbA1cRecord(68, now - 60);
        BloodSugarHbA1cActivity activity = start();
        activity.binding.llMonitor.performClick();
        activity.llEditSugarValList.getChildAt(61).performClick();

        // Tapping the mask closes the edit panel and drops the picked 61.
        activity.rlEditMask.performClick();

        assertEquals(View.INVISIBLE, activity.rlEditMask.getVisibility());
        assertEquals(List.of(68), storedValues());
    }

    @Test
    public void longPressAsksAndOkDeletesWhileCancelKeeps() {
        db.insertHbA1cRecord(68, now - 60);
        db.insertHbA1cRecord(55, now - 86400);
        BloodSugarHbA1cActivity activity = start();

        // Row 0 is the newest reading, 68; the long press opens a confirm dialog and reports the
        // press as consumed.
        assertTrue(activity.llContentList.getChildAt(0).performLongClick());
        // Cancel keeps both readings.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, storedValues().size());

        activity.llContentList.getChildAt(0).performLongClick();
        // Confirm deletes 68 and rebuilds the list to one row.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of(55), storedValues());
        assertEquals(1, activity.llContentList.getChildCount());
    }

    @Test
    public void statisticsShowTheAveragesAndTheNewestEightBarsOldestFirst() {
        // With no readings, the statistics button leaves the panel closed.
        BloodSugarHbA1cActivity empty = start();
        empty.binding.ivStatistic.performClick();
        assertEquals(View.INVISIBLE, empty.llDialogStatistic.getVisibility());

        for (int day = 0; day < 10; day++) {
            // Ten readings 20 days apart, valued 50 for the newest up to 59 for the oldest, which
            // lies 180 days and one minute back.
            db.insertHbA1cRecord(50 + day, now - 86400L * 20 * day - 60);
        }
        BloodSugarHbA1cActivity activity = start();
        activity.binding.ivStatistic.performClick();

        assertEquals(View.VISIBLE, activity.llDialogStatistic.getVisibility());
        assertEquals(3, activity.llAverageList.getChildCount());
        String[] ranges = {activity.getString(R.string.s_month), activity.getString(R.string.s_3month), activity.getString(R.string.s_6month)};
        String[] averages = {"5.0", "5.2", "5.4"};
        for (int i = 0; i < 3; i++) {
            View row = activity.llAverageList.getChildAt(i);
            assertEquals(ranges[i], ((TextView) row.findViewById(R.id.tvRange)).getText().toString());
            assertEquals(String.format("%.1f", Double.parseDouble(averages[i])), ((TextView) row.findViewById(R.id.tvSugar)).getText().toString());
        }
        // The chart keeps the newest eight readings, 50 to 57, and lists them oldest first, so bar
        // 0 is 57 and bar 7 is 50. Their colours follow the same bands as the rows: 57 is orange
        // and 50 is normal.
        List<BarModel> bars = activity.barChart.getData();
        assertEquals(8, bars.size());
        assertEquals(57, (int) bars.get(0).getValue());
        assertEquals(50, (int) bars.get(7).getValue());
        assertEquals(activity.getColor(R.color.sugar_orange), bars.get(0).getColor());
        assertEquals(activity.getColor(R.color.sugar_normal), bars.get(7).getColor());

        // Opening statistics again rebuilds the panel instead of appending to it: there are still
        // eight bars and three average rows.
        activity.binding.ivStatistic.performClick();
        assertEquals(8, activity.barChart.getData().size());
        assertEquals(3, activity.llAverageList.getChildCount());
        // OK closes the panel.
        activity.ivStatisticOK.performClick();
        assertEquals(View.INVISIBLE, activity.llDialogStatistic.getVisibility());
    }

    @Test
    public void statisticsBarsAreLabelledWithTheDayOfAnEveningReadingEastOfUtc() {
        // The default zone is global to the JVM, so it is saved here and restored in finally for
        // later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // 7 March 2026 at 20:00 in local time, stored as the screens store it
            db.insertHbA1cRecord(55, 1772913600L);
            BloodSugarHbA1cActivity activity = start();
            activity.binding.ivStatistic.performClick();
            // An evening reading in a zone eight hours east of UTC means that adding the offset a
            // second time would carry 20:00 past midnight; the label must still read the stored
            // day, 3/7.
            assertEquals("3/7", activity.barChart.getData().get(0).getLegendLabel());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void infoOpensTheHbA1cTextAndCloseLeaves() {
        BloodSugarHbA1cActivity activity = start();

        activity.binding.ivInfoBtn.performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(BloodSugarInfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen gets "hba1c" in info_type to pick its text.
        assertEquals("hba1c", info.getStringExtra("info_type"));

        // The close text finishes the activity.
        activity.tvClose.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheAddPanelThenTheStatisticsPanelThenLeaves() {
        db.insertHbA1cRecord(68, now - 60);
        BloodSugarHbA1cActivity activity = start();
        activity.binding.ivPlus.performClick();
        activity.llDialogStatistic.setVisibility(View.VISIBLE);

        // Back closes the add panel first, then statistics, and only then finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.INVISIBLE, activity.llPlusSugar.getVisibility());
        assertEquals(View.VISIBLE, activity.llDialogStatistic.getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.INVISIBLE, activity.llDialogStatistic.getVisibility());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAdBannerCollapsesWhenClicked() {
        BloodSugarHbA1cActivity activity = start();

        // Clicking the banner collapses it to zero height.
        activity.adView.performClick();

        assertEquals(0, activity.adView.getLayoutParams().height);
    }

    @Test
    public void levelsAreRedFrom65AndOrangeFrom57() {
        BloodSugarHbA1cActivity activity = start();
        // A fresh TextView's default colour stands for the unstyled case.
        int plain = new TextView(activity).getCurrentTextColor();
        // These values sit at the band edges: 56 stays plain, 57 and 64 are orange and 65 is red,
        // and every coloured value is also bold.
        int[] values = {56, 57, 64, 65};
        int[] colours = {plain, activity.getColor(R.color.sugar_orange), activity.getColor(R.color.sugar_orange), activity.getColor(R.color.sugar_red)};
        for (int i = 0; i < values.length; i++) {
            TextView view = new TextView(activity);
            activity.applyLevelStyle(view, values[i]);
            assertEquals("value " + values[i], colours[i], view.getCurrentTextColor());
            assertEquals("value " + values[i], i > 0, view.getTypeface() != null && view.getTypeface().getStyle() == Typeface.BOLD);
        }
    }
}
