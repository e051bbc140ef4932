/*
 * Drives the older blood-glucose and HbA1c screens through Robolectric, seeding each one from its
 * SharedPreferences history string and then clicking, long-pressing and picking rows as a user
 * would. A history is a string of entries shaped #seconds@value@flag, where seconds are local wall
 * time, the flag marks an after-meal reading and HbA1c values are tenths. Tests check the rendered
 * rows, spoken text, started intents, back-button order and the string written back. The last test
 * starts the current screens to confirm they show the older data.
 */
package com.ixnovex.bloodglucose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import org.eazegraph.lib.charts.BarChart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import unnamed.RecordItem;

/**
 * The older version's screens on their SharedPreferences data, each job through the activity
 * and its views, and the hand-over of their data to the current screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    private SharedPreferences glucose;
    private SharedPreferences hba1c;
    private long now;

    @Before
    public void setUp() {
        glucose = RuntimeEnvironment.getApplication().getSharedPreferences("BLOOD_GLUCOSE", 0);
        hba1c = RuntimeEnvironment.getApplication().getSharedPreferences("BLOOD_HBA1C", 0);
        Calendar calendar = Calendar.getInstance();
        // Adding the zone's offset to the epoch milliseconds gives seconds whose UTC reading is
        // the local time, which is how the screens store it. At UTC+8 this is eight hours ahead of
        // epoch seconds.
        now = (calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / 1000L;
        // The flag is static and shared with other test classes; the values here are checked in
        // mg/dL.
        BloodSugarActivity.isMmol = false;
    }

    private MainActivity main(String history) {
        // commit writes synchronously, so the history is in place before the activity reads it
        // while being created.
        glucose.edit().putString("PREF_BLOOD_SUGAR_HISTORY", history).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private HbA1cActivity hbA1c(String history) {
        hba1c.edit().putString("PREF_BLOOD_HBA1C_HISTORY", history).commit();
        return Robolectric.buildActivity(HbA1cActivity.class).setup().get();
    }

    private static String rowValue(Activity activity, int listId, int row) {
        return ((TextView) ((ViewGroup) activity.findViewById(listId)).getChildAt(row).findViewById(R.id.tvSugar)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling the main looper runs what the click queued, so the next dialog, or the change the
        // click saves, is in place before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDateAndTime(Activity activity, int timeViewId) {
        // The date field opens a date picker, and confirming it opens a time picker. Both are
        // confirmed, so the field ends up showing the picked day at 09:05.
        click(activity, timeViewId);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, Calendar.MARCH, 7);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 5);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * In these tests a row index matches the value it stands for: row 142 saves 142, and in the
     * HbA1c lists row 64 saves 6.4.
     */
    private static void pickRow(Activity activity, int listId, int row) {
        ((LinearLayout) activity.findViewById(listId)).getChildAt(row).performClick();
    }

    private static String spoken() {
        // The shadow records the last text spoken by the latest TextToSpeech instance.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void mainOpensTheHistoryNewestFirstAndSpeaksTheNewest() {
        // The history is stored oldest first and listed newest first, so 130 leads and 90 comes
        // second, with its after-meal flag of 1.
        MainActivity activity = main("#" + (now - 3600) + "@90@1#" + (now - 60) + "@130@0");

        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.lyHistoryList)).getChildCount());
        assertEquals("130", rowValue(activity, R.id.lyHistoryList, 0));
        assertEquals("90", rowValue(activity, R.id.lyHistoryList, 1));
        assertEquals(View.VISIBLE, ((ViewGroup) activity.findViewById(R.id.lyHistoryList)).getChildAt(1)
                .findViewById(R.id.ivAfterMeal).getVisibility());
        // The newest reading is spoken after the app name.
        assertTrue(spoken().endsWith(activity.getString(R.string.app_name) + " 130"));
    }

    @Test
    public void mainSelectsATappedRow() {
        MainActivity activity = main("#" + (now - 3600) + "@90@1#" + (now - 60) + "@130@0");

        ((ViewGroup) activity.findViewById(R.id.lyHistoryList)).getChildAt(1).performClick();

        assertTrue(spoken().endsWith(" 90"));
        // formatTimestamp yields the day, a space and the time. The part after the space is the
        // tapped 90 reading's time, shown in tvWeek.
        assertEquals(BloodSugarActivity.formatTimestamp(now - 3600).split(" ")[1],
                ((TextView) activity.findViewById(R.id.tvWeek)).getText().toString());
    }

    @Test
    public void mainAddSavesThePickedValueTimeAndMealFlag() {
        MainActivity activity = main("");
        click(activity, R.id.imgViewAdd);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyAddRecord).getVisibility());

        pickRow(activity, R.id.lyAddSugar, 142);
        click(activity, R.id.lyCheckMealAdd);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgViewCheckAdd).getVisibility());
        pickDateAndTime(activity, R.id.tvDateAdd);
        assertEquals("3/7 09:05", ((TextView) activity.findViewById(R.id.tvDateAdd)).getText().toString());
        click(activity, R.id.imgViewAddOk);

        String saved = glucose.getString("PREF_BLOOD_SUGAR_HISTORY", "");
        // The history holds only this entry, with value 142 and flag 1 from the meal check.
        assertTrue(saved, saved.matches("#\\d+@142@1"));
        // The seconds between the leading # and the first @ format back to the picked day and
        // 09:05, so they were stored as local wall time.
        assertEquals("03/07 09:05", BloodSugarActivity.formatTimestamp(Long.parseLong(saved.substring(1, saved.indexOf('@')))).substring(0, 11));
        assertEquals("142", rowValue(activity, R.id.lyHistoryList, 0));
    }

    @Test
    public void mainEditChangesTheSelectedEntryAfterAnEarlierOneWasAdded() {
        // The newest entry, 130, is the one the later edit rewrites, so it is the selected entry.
        MainActivity activity = main("#" + (now - 60) + "@130@0#" + (now - 3600) + "@90@0");
        click(activity, R.id.imgViewAdd);
        pickRow(activity, R.id.lyAddSugar, 64);
        pickDateAndTime(activity, R.id.tvDateAdd);
        click(activity, R.id.imgViewAddOk);
        // The index is 1 because the string starts with #, which leaves an empty first part; the
        // added entry is stored first.
        String added = glucose.getString("PREF_BLOOD_SUGAR_HISTORY", "").split("#")[1];
        assertTrue(added, added.endsWith("@64@0"));

        click(activity, R.id.lyEditRecord);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlScrollView).getVisibility());
        pickRow(activity, R.id.lyDetailSugar, 111);
        click(activity, R.id.lyCheckMeal);
        click(activity, R.id.imgViewEditOk);

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlScrollView).getVisibility());
        // The added 64 entry is untouched. Only the selected entry changes, to 111 with the
        // after-meal flag from lyCheckMeal, and the 90 entry keeps its place.
        assertEquals("#" + added + "#" + (now - 60) + "@111@1#" + (now - 3600) + "@90@0",
                glucose.getString("PREF_BLOOD_SUGAR_HISTORY", ""));
    }

    @Test
    public void mainLongPressRemovesTheEntryAfterOk() {
        MainActivity activity = main("#" + (now - 60) + "@130@0#" + (now - 3600) + "@90@0");

        ((ViewGroup) activity.findViewById(R.id.lyHistoryList)).getChildAt(0).performLongClick();
        // Removal waits for the positive button of the confirm dialog.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Row 0 is the newest entry, so 130 goes and only 90 remains.
        assertEquals("#" + (now - 3600) + "@90@0", glucose.getString("PREF_BLOOD_SUGAR_HISTORY", ""));
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.lyHistoryList)).getChildCount());
    }

    @Test
    public void mainUnitSwitchIsKeptInThePreferences() {
        MainActivity activity = main("#" + (now - 60) + "@126@0");

        // This button toggles the unit and writes the choice to PREF_IS_MMOL.
        click(activity, R.id.imgViewHidesHistoryList);

        assertTrue(glucose.getBoolean("PREF_IS_MMOL", false));
        assertEquals("mmol/L", ((TextView) activity.findViewById(R.id.tvUnit)).getText().toString());
        // The stored 126 mg/dL shows as 7.0 in mmol/L.
        assertEquals("7.0", rowValue(activity, R.id.lyHistoryList, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgUnit).getVisibility());
        click(activity, R.id.imgViewHidesHistoryList);
        assertFalse(glucose.getBoolean("PREF_IS_MMOL", true));
    }

    @Test
    public void mainStatisticsShowFourAveragesAndUpToEightBars() {
        StringBuilder history = new StringBuilder();
        for (int day = 0; day < 10; day++) {
            // Ten readings 25 days apart, newest first, valued 100 to 109. The extra 60 seconds
            // keep the newest one a minute in the past.
            history.append('#').append(now - 86400L * 25 * day - 60).append('@').append(100 + day).append("@0");
        }
        MainActivity activity = main(history.toString());

        click(activity, R.id.imgViewStatistic);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyScrollListView).getVisibility());
        LinearLayout rows = activity.findViewById(R.id.lyStatisticList);
        assertEquals(4, rows.getChildCount());
        assertEquals("100", ((TextView) rows.getChildAt(0).findViewById(R.id.tvSugar)).getText().toString());
        assertEquals("103", ((TextView) rows.getChildAt(3).findViewById(R.id.tvSugar)).getText().toString());
        BarChart chart = activity.findViewById(R.id.barChart);
        // Ten readings yield eight bars. The first bar holds 107, the eighth-newest value, so the
        // chart keeps the newest eight and starts with the oldest of them.
        assertEquals(8, chart.getData().size());
        assertEquals(107, (int) chart.getData().get(0).getValue());
        click(activity, R.id.imgViewStatisticClose);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lyScrollListView).getVisibility());
    }

    @Test
    public void mainInfoAndHbA1cButtonsOpenTheirScreens() {
        MainActivity activity = main("");

        click(activity, R.id.imgViewInfo);
        // The shadow records a started activity instead of running it, so the intent and its extra
        // can be inspected.
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(BloodSugarInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("blood_glucose", info.getStringExtra("info_type"));

        click(activity, R.id.tvHbA1c);
        assertEquals(HbA1cActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainBackClosesTheAddPanelThenStatisticsThenLeaves() {
        MainActivity activity = main("#" + (now - 60) + "@130@0");
        click(activity, R.id.imgViewStatistic);
        click(activity, R.id.imgViewAdd);

        // Each back press closes the top panel first: the add panel, then statistics. Only the
        // third press finishes the activity.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lyAddRecord).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyScrollListView).getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lyScrollListView).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainAdCollapsesWhenClicked() {
        MainActivity activity = main("");
        click(activity, R.id.adView);
        assertEquals(0, activity.findViewById(R.id.adView).getLayoutParams().height);
    }

    @Test
    public void hbA1cOpensTheHistoryNewestFirstAndSpeaksTheNewest() {
        // HbA1c values are stored as tenths: 66 shows as 6.6 and 55 as 5.5.
        HbA1cActivity activity = hbA1c("#" + (now - 86400) + "@55@0#" + (now - 60) + "@66@0");

        assertEquals("6.6", rowValue(activity, R.id.llHistory, 0));
        assertEquals("5.5", rowValue(activity, R.id.llHistory, 1));
        assertTrue(spoken().endsWith("HbA1c 6.6"));
    }

    @Test
    public void hbA1cSelectsATappedRow() {
        HbA1cActivity activity = hbA1c("#" + (now - 86400) + "@55@0#" + (now - 60) + "@66@0");

        ((ViewGroup) activity.findViewById(R.id.llHistory)).getChildAt(1).performClick();

        // Row 1 is the older 5.5 entry; tapping it makes it the spoken value.
        assertTrue(spoken().endsWith("HbA1c 5.5"));
    }

    @Test
    public void hbA1cAddSavesThePickedValueAndTime() {
        HbA1cActivity activity = hbA1c("");
        click(activity, R.id.ivAdd);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAddPanel).getVisibility());

        pickRow(activity, R.id.llAddValues, 64);
        pickDateAndTime(activity, R.id.tvAddDate);
        assertEquals("3/7 09:05", ((TextView) activity.findViewById(R.id.tvAddDate)).getText().toString());
        click(activity, R.id.ivSave);

        String saved = hba1c.getString("PREF_BLOOD_HBA1C_HISTORY", "");
        // Row 64 is stored as 64 and shown as 6.4, and the flag stays 0.
        assertTrue(saved, saved.matches("#\\d+@64@0"));
        assertEquals("6.4", rowValue(activity, R.id.llHistory, 0));
    }

    @Test
    public void hbA1cEditChangesTheSelectedEntry() {
        HbA1cActivity activity = hbA1c("#" + (now - 60) + "@66@0#" + (now - 86400) + "@55@0");

        // llSelected opens the edit panel on the selected entry, here the newest 66.
        click(activity, R.id.llSelected);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEditPanel).getVisibility());
        pickRow(activity, R.id.llEditValues, 70);
        click(activity, R.id.ivUpdate);

        // Only the selected entry's value changes, from 66 to 70; its time and the older entry
        // stay as they were.
        assertEquals("#" + (now - 60) + "@70@0#" + (now - 86400) + "@55@0", hba1c.getString("PREF_BLOOD_HBA1C_HISTORY", ""));
    }

    @Test
    public void hbA1cLongPressRemovesTheEntryAfterOk() {
        HbA1cActivity activity = hbA1c("#" + (now - 60) + "@66@0#" + (now - 86400) + "@55@0");

        ((ViewGroup) activity.findViewById(R.id.llHistory)).getChildAt(1).performLongClick();
        // Row 1 is the older 55 entry, removed once the dialog is confirmed.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals("#" + (now - 60) + "@66@0", hba1c.getString("PREF_BLOOD_HBA1C_HISTORY", ""));
    }

    @Test
    public void hbA1cHistoryPanelShowsThreeAveragesAndBars() {
        // Entries from now, 60 days back and 200 days back.
        HbA1cActivity activity = hbA1c("#" + (now - 60) + "@66@0#" + (now - 86400 * 60) + "@54@0#" + (now - 86400 * 200) + "@57@0");

        click(activity, R.id.ivHistory);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.llHistoryPanel).getVisibility());
        LinearLayout rows = activity.findViewById(R.id.llStatistics);
        assertEquals(3, rows.getChildCount());
        assertEquals("6.6", ((TextView) rows.getChildAt(0).findViewById(R.id.tvSugar)).getText().toString());
        // Row 1 is the mean of 66 and 54, which is 60 tenths, shown as 6.0.
        assertEquals("6.0", ((TextView) rows.getChildAt(1).findViewById(R.id.tvSugar)).getText().toString());
        BarChart chart = activity.findViewById(R.id.barChart);
        assertEquals(3, chart.getData().size());
        assertEquals(activity.getColor(R.color.sugar_orange), chart.getData().get(0).getColor());
        click(activity, R.id.ivHistoryClose);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llHistoryPanel).getVisibility());
    }

    @Test
    public void hbA1cInfoOpensTheHbA1cTextAndBackButtonLeaves() {
        HbA1cActivity activity = hbA1c("");

        click(activity, R.id.ivInfo);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(BloodSugarInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("hba1c", info.getStringExtra("info_type"));

        click(activity, R.id.tvBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hbA1cBackClosesTheAddPanelThenTheHistoryPanelThenLeaves() {
        HbA1cActivity activity = hbA1c("#" + (now - 60) + "@66@0");
        click(activity, R.id.ivHistory);
        click(activity, R.id.ivAdd);

        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llAddPanel).getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llHistoryPanel).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void olderAddPanelsClosedUnsavedLeaveTheValueThatTheEditStartsFrom() {
        MainActivity main = main("#" + (now - 60) + "@130@0");
        HbA1cActivity hbA1c = hbA1c("#" + (now - 60) + "@66@0");
        // Each pass opens the add panel on both screens and cancels it without saving.
        for (int i = 0; i < 3; i++) {
            click(main, R.id.imgViewAdd);
            click(main, R.id.imgViewAddCancel);
            click(hbA1c, R.id.ivAdd);
            click(hbA1c, R.id.ivAddCancel);
        }
        // Editing the selected entry without picking a value must keep that value. Any value left
        // behind by the cancelled add panels would show up in the histories checked below.
        click(main, R.id.lyEditRecord);
        click(main, R.id.imgViewEditOk);
        click(hbA1c, R.id.llSelected);
        click(hbA1c, R.id.ivUpdate);

        assertEquals("#" + (now - 60) + "@130@0", glucose.getString("PREF_BLOOD_SUGAR_HISTORY", ""));
        assertEquals("#" + (now - 60) + "@66@0", hba1c.getString("PREF_BLOOD_HBA1C_HISTORY", ""));
    }

    @Test
    public void olderBarsAreLabelledWithTheDayOfAnEveningReadingEastOfUtc() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is switched inside try/finally because this class has no teardown to restore
        // the default.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // 7 March 2026 at 20:00 in local time, stored as the screens store it
            long evening = 1772913600L;
            MainActivity main = main("#" + evening + "@100@0");
            click(main, R.id.imgViewStatistic);
            // The stored seconds already include the eight-hour offset. Formatted again in the
            // Shanghai zone, they would land at 04:00 the next day, so the label must come from
            // the reading's own day.
            assertEquals("3/7", ((BarChart) main.findViewById(R.id.barChart)).getData().get(0).getLegendLabel());
            HbA1cActivity hbA1c = hbA1c("#" + evening + "@55@0");
            click(hbA1c, R.id.ivHistory);
            assertEquals("3/7", ((BarChart) hbA1c.findViewById(R.id.barChart)).getData().get(0).getLegendLabel());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void whatTheOlderScreensStoreShowsOnTheCurrentScreensAfterTheFirstStart() {
        MainActivity older = main("");
        // Entries added on the older screens go to their SharedPreferences histories: 133 for
        // blood glucose and 61 tenths for HbA1c.
        click(older, R.id.imgViewAdd);
        pickRow(older, R.id.lyAddSugar, 133);
        click(older, R.id.imgViewAddOk);
        HbA1cActivity olderHbA1c = hbA1c("");
        click(olderHbA1c, R.id.ivAdd);
        pickRow(olderHbA1c, R.id.llAddValues, 61);
        click(olderHbA1c, R.id.ivSave);

        // On first start, the current screens pick up these histories and show them as records.
        BloodSugarActivity current = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        assertEquals("133", ((TextView) current.binding.llContentList.getChildAt(0).findViewById(R.id.tvSugar)).getText().toString());
        BloodSugarHbA1cActivity currentHbA1c = Robolectric.buildActivity(BloodSugarHbA1cActivity.class).setup().get();
        // The HbA1c record keeps the stored tenths, so its value text parses to 61.
        assertEquals(61, Integer.parseInt(((RecordItem) currentHbA1c.contentItems.get(0)).value));
    }
}
