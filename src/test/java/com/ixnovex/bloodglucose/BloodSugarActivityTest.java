/*
 * Drives the main blood-sugar screen end to end under Robolectric. Each test seeds the database
 * through a helper opened on the same file the activity reads, then starts the activity through
 * its lifecycle. It then clicks views, answers dialogs and advances the main looper before
 * checking rows, digit images, spoken text, started intents and stored records. The activity keeps
 * its unit, selection and picker state in static fields, so setUp resets them before every test.
 * Timestamps are written the way the screens write them: as local wall-clock time counted in
 * seconds, not as UTC epoch seconds.
 */
package com.ixnovex.bloodglucose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BloodGlucoseDbHelper;
import unnamed.BloodSugarRecord;

/**
 * The jobs of the main screen, each through the activity as the manifest starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarActivityTest {
    /**
     * Uses the same database name and version the activity opens, so rows inserted here are the
     * ones the screen lists and its edits change.
     */
    private BloodGlucoseDbHelper db;
    private long now;

    @Before
    public void setUp() {
        // These statics outlive an activity instance and a test, so each test starts them from
        // known values; with isMmol false, rows show mg/dL until a test switches units.
        BloodSugarActivity.isMmol = false;
        BloodSugarActivity.sugarValue = 99;
        BloodSugarActivity.selectedValIndex = 99;
        BloodSugarActivity.selectedRecordIndex = -1;
        db = new BloodGlucoseDbHelper(RuntimeEnvironment.getApplication(), "blood_glucose.db", null, 1);
        Calendar calendar = Calendar.getInstance();
        // The zone offset is added before dividing, which gives local wall-clock seconds: at
        // UTC+8, an instant of 08:00 UTC becomes the seconds of 16:00, matching how readings are
        // stored.
        now = (calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / 1000L;
    }

    private BloodSugarActivity start() {
        // setup() carries the activity from create through resume, so the list is already loaded
        // from the database when this returns.
        ActivityController<BloodSugarActivity> controller = Robolectric.buildActivity(BloodSugarActivity.class).setup();
        return controller.get();
    }

    private static String rowValue(BloodSugarActivity activity, int row) {
        // Reads the shown value of one row of the reading list, where row 0 is the newest.
        return ((TextView) activity.binding.llContentList.getChildAt(row).findViewById(R.id.tvSugar)).getText().toString();
    }

    private static String spoken(BloodSugarActivity activity) {
        // The last text handed to the activity's TextToSpeech, as Robolectric's shadow records it.
        return shadowOf(activity.textToSpeech).getLastSpokenText();
    }

    private static int imageOf(ImageView view) {
        // The resource id the drawable was made from, so digit images can be compared with mipmap
        // ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void idle(long seconds) {
        // Advances the main looper's clock and runs every task due by then; idle(0) runs only what
        // is already queued, such as work posted by a dialog button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void openShowsReadingsNewestFirstAndSelectsTheNewest() {
        // Readings are inserted out of time order, so the checks below prove the list sorts by
        // timestamp, newest first, and not by insertion.
        db.insertBloodSugarRecord(85, 0, now - 7200);
        db.insertBloodSugarRecord(150, 1, now - 60);
        db.insertBloodSugarRecord(65, 0, now - 3600);
        BloodSugarActivity activity = start();

        assertEquals(3, activity.binding.llContentList.getChildCount());
        assertEquals("150", rowValue(activity, 0));
        assertEquals("65", rowValue(activity, 1));
        assertEquals("85", rowValue(activity, 2));
        View newest = activity.binding.llContentList.getChildAt(0);
        // 150 is above 140, which the rules test places in the red band; the shadow text under the
        // value takes the matching shadow colour.
        assertEquals(activity.getColor(R.color.sugar_red), ((TextView) newest.findViewById(R.id.tvSugar)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.shadow_red), ((TextView) newest.findViewById(R.id.tvSugar_shadow)).getCurrentTextColor());
        // The newest reading carries after-meal flag 1, so its marker shows; 65 has flag 0, so its
        // marker is gone, not just hidden.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.ivAfterMeal).getVisibility());
        assertEquals(View.GONE, activity.binding.llContentList.getChildAt(1).findViewById(R.id.ivAfterMeal).getVisibility());
        // formatTimestamp yields three space-separated parts: the row's description matches the
        // third and the monitor's time matches the second.
        String[] parts = BloodSugarActivity.formatTimestamp(now - 60).split(" ");
        assertEquals(parts[2], ((TextView) newest.findViewById(R.id.tvTimeDesc)).getText().toString());

        // On open the newest reading is selected and drawn one image per digit: 150 gives 1, 5 and
        // 0 in the hundreds, tens and units images.
        assertEquals(0, BloodSugarActivity.selectedRecordIndex);
        assertEquals(R.mipmap.g1, imageOf(activity.binding.ivCnt100));
        assertEquals(R.mipmap.g5, imageOf(activity.binding.ivCnt010));
        assertEquals(R.mipmap.g0, imageOf(activity.binding.ivCnt001));
        assertEquals(parts[1], activity.binding.tvMonitorTime.getText().toString());
        // The spoken line ends with the app name followed by the value, so only its tail is
        // compared.
        assertTrue(spoken(activity).endsWith(activity.getString(R.string.app_name) + " 150"));
        // With readings present the add panel stays closed.
        assertFalse(activity.plusSugarLayout.isShown());
    }

    @Test
    public void withNothingStoredTheAddPanelOpensAfterTwoSeconds() {
        // No readings are stored, so the add panel is scheduled to open instead of being shown at
        // once.
        BloodSugarActivity activity = start();
        assertEquals(View.INVISIBLE, activity.plusSugarLayout.getVisibility());
        // Two seconds of looper time are enough for the delayed open to run.
        idle(2);
        assertEquals(View.VISIBLE, activity.plusSugarLayout.getVisibility());
    }

    @Test
    public void tappingARowSelectsItAndSpeaksIt() {
        db.insertBloodSugarRecord(120, 0, now - 60);
        db.insertBloodSugarRecord(72, 0, now - 3600);
        BloodSugarActivity activity = start();

        // Row 1 is the older reading, 72.
        activity.binding.llContentList.getChildAt(1).performClick();

        assertEquals(1, BloodSugarActivity.selectedRecordIndex);
        assertEquals(72, BloodSugarActivity.sugarValue);
        // 72 has no hundreds digit, so that image is the empty one and the other two show 7 and 2.
        assertEquals(R.mipmap.empty, imageOf(activity.binding.ivCnt100));
        assertEquals(R.mipmap.g7, imageOf(activity.binding.ivCnt010));
        assertEquals(R.mipmap.g2, imageOf(activity.binding.ivCnt001));
        assertEquals(BloodSugarActivity.formatTimestamp(now - 3600).split(" ")[1], activity.binding.tvMonitorTime.getText().toString());
        assertTrue(spoken(activity).endsWith(" 72"));
    }

    @Test
    public void addStoresThePickedValueAtThePickedTimeWithItsMealFlag() {
        db.insertBloodSugarRecord(100, 0, now - 86400);
        BloodSugarActivity activity = start();

        // The plus button opens the add panel; its picked value starts within 10 of the latest
        // reading, 100, and its time is the current time.
        activity.binding.ivPlus.performClick();
        assertEquals(View.VISIBLE, activity.plusSugarLayout.getVisibility());
        assertTrue(Math.abs(BloodSugarActivity.selectedValIndex - 100) <= 10);
        assertEquals(BloodSugarActivity.formatTimestamp(activity.currentTimeSeconds()).split(" ")[1],
                activity.timeView.getText().toString().split(" ")[1]);

        // A value-list child's index is the mg/dL value it stands for: child 123 selects 123, and
        // 123 is what gets stored.
        activity.sugarValList.getChildAt(123).performClick();
        assertEquals(123, BloodSugarActivity.selectedValIndex);
        // Each tap toggles the after-meal check; three taps leave it checked, so the stored flag
        // is 1.
        activity.mealLayout.performClick();
        assertEquals(View.VISIBLE, activity.mealCheckView.getVisibility());
        activity.mealLayout.performClick();
        assertEquals(View.INVISIBLE, activity.mealCheckView.getVisibility());
        activity.mealLayout.performClick();

        // The time view opens a date picker, and confirming it leads to a time picker.
        activity.timeView.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(2026, Calendar.MARCH, 7);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) lets the date picker's confirm handler run, so the time picker is the latest
        // dialog when it is fetched.
        idle(0);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(9, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The panel shows month and day without leading zeros, while formatTimestamp pads them, as
        // the stored-record check below shows.
        assertEquals("3/7 09:05", activity.timeView.getText().toString());

        // Confirming stores the reading, closes the panel and rebuilds the list.
        activity.plusOkView.performClick();

        assertEquals(View.INVISIBLE, activity.plusSugarLayout.getVisibility());
        BloodSugarRecord stored = db.getBloodSugarRecords().get(1);
        assertEquals(123, stored.sugarValue);
        assertEquals(1, stored.afterMeal);
        // Only the date and time are compared, since formatTimestamp appends a third part.
        assertEquals("03/07 09:05", BloodSugarActivity.formatTimestamp(stored.timestamp).substring(0, 11));
        assertEquals(2, activity.binding.llContentList.getChildCount());
        assertEquals("123", rowValue(activity, 1));
    }

    @Test
    public void closingTheAddPanelStoresNothingAndLeavesTheValueThatTheEditStartsFrom() {
        db.insertBloodSugarRecord(110, 0, now - 60);
        BloodSugarActivity activity = start();
        // Opening and closing several times checks that repeated closes neither store a reading
        // nor leave the panel open.
        for (int i = 0; i < 3; i++) {
            activity.binding.ivPlus.performClick();
            activity.plusCloseView.performClick();
        }

        assertEquals(View.INVISIBLE, activity.plusSugarLayout.getVisibility());
        assertEquals(1, db.getBloodSugarRecords().size());
        // The edit panel starts from the selected reading's own value, 110, not from whatever the
        // add panel last held.
        activity.binding.llMonitor.performClick();
        assertEquals(110, BloodSugarActivity.selectedValIndex);
    }

    @Test
    public void editChangesTheSelectedReadingFoundByItsTimestamp() {
        db.insertBloodSugarRecord(110, 0, now - 60);
        db.insertBloodSugarRecord(90, 0, now - 3600);
        BloodSugarActivity activity = start();

        // Tapping the monitor area opens the edit panel for the selected reading, here the newest,
        // with its time and value preset.
        activity.binding.llMonitor.performClick();
        assertEquals(View.VISIBLE, activity.editMaskLayout.getVisibility());
        assertEquals(BloodSugarActivity.formatTimestamp(now - 60).split(" ")[1],
                activity.editTimeView.getText().toString().split(" ")[1]);
        assertEquals(110, BloodSugarActivity.selectedValIndex);

        // As in the add panel, child 95 stands for 95 mg/dL, and one tap on the meal row checks
        // after-meal.
        activity.editSugarValList.getChildAt(95).performClick();
        activity.editMealLayout.performClick();
        assertEquals(View.VISIBLE, activity.editMealCheckView.getVisibility());
        activity.editOkView.performClick();

        assertEquals(View.INVISIBLE, activity.editMaskLayout.getVisibility());
        ArrayList<BloodSugarRecord> records = db.getBloodSugarRecords();
        // The edited row keeps its timestamp, now - 60, and the other reading is untouched, so the
        // update is matched to the row by timestamp.
        assertEquals(95, records.get(0).sugarValue);
        assertEquals(1, records.get(0).afterMeal);
        assertEquals(now - 60, records.get(0).timestamp);
        assertEquals(90, records.get(1).sugarValue);
        assertEquals("95", rowValue(activity, 0));
    }

    @Test
    public void tappingTheMaskClosesTheEditPanelUnchanged() {
        db.insertBloodSugarRecord(110, 0, now - 60);
        BloodSugarActivity activity = start();
        activity.binding.llMonitor.performClick();
        activity.editSugarValList.getChildAt(95).performClick();

        // Tapping the dimmed mask closes the panel without storing the value picked at child 95.
        activity.editMaskLayout.performClick();

        assertEquals(View.INVISIBLE, activity.editMaskLayout.getVisibility());
        assertEquals(110, db.getBloodSugarRecords().get(0).sugarValue);
    }

    @Test
    public void longPressAsksAndOkDeletesWhileCancelKeeps() {
        db.insertBloodSugarRecord(110, 0, now - 60);
        db.insertBloodSugarRecord(90, 0, now - 3600);
        BloodSugarActivity activity = start();

        // performLongClick returns true only when a long-click listener consumed the press, here
        // by opening the confirm dialog.
        assertTrue(activity.binding.llContentList.getChildAt(1).performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.remove_item), shadowOf(dialog).getMessage().toString());
        // The negative button dismisses without deleting; idle(0) runs anything the dialog posted
        // before the count is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(2, db.getBloodSugarRecords().size());

        // Long-pressing row 1 again and confirming deletes the older reading, 90, and the list is
        // rebuilt with one row.
        activity.binding.llContentList.getChildAt(1).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        assertEquals(1, db.getBloodSugarRecords().size());
        assertEquals(110, db.getBloodSugarRecords().get(0).sugarValue);
        assertEquals(1, activity.binding.llContentList.getChildCount());
    }

    @Test
    public void unitSwitchRedrawsInMmolAndIsKeptAcrossARestart() {
        db.insertBloodSugarRecord(100, 0, now - 60);
        BloodSugarActivity activity = start();

        // The unit button flips isMmol, stores it as the PREF_IS_MMOL setting and redraws the
        // views that show values.
        activity.binding.ivUnit.performClick();

        assertTrue(db.getSetting("PREF_IS_MMOL"));
        assertEquals("mmol/L", activity.binding.tvUnit.getText().toString());
        // 100 mg/dL is shown truncated to tenths as 5.5.
        assertEquals("5.5", rowValue(activity, 0));
        // In mmol/L the decimal-dot image shows and the last digit image holds 5.
        assertEquals(View.VISIBLE, activity.binding.ivCntDot.getVisibility());
        assertEquals(R.mipmap.g5, imageOf(activity.binding.ivCnt001));
        // The add list keeps 400 rows in mmol/L. Children 99 and 100 both truncate to 5.5, and
        // only child 99 stays visible, in the add list and the edit list alike.
        assertEquals(400, activity.sugarValList.getChildCount());
        assertEquals("5.5", ((TextView) activity.sugarValList.getChildAt(99).findViewById(R.id.tvSugarVal)).getText().toString());
        assertEquals(View.VISIBLE, activity.sugarValList.getChildAt(99).getVisibility());
        assertEquals(View.VISIBLE, activity.editSugarValList.getChildAt(99).getVisibility());
        assertEquals(View.GONE, activity.sugarValList.getChildAt(100).getVisibility());
        assertEquals(View.GONE, activity.editSugarValList.getChildAt(100).getVisibility());

        // Clearing the static first proves that the restarted activity reads the unit back from
        // the stored setting, not from memory.
        BloodSugarActivity.isMmol = false;
        BloodSugarActivity restarted = start();
        assertTrue(BloodSugarActivity.isMmol);
        assertEquals("5.5", rowValue(restarted, 0));
        assertEquals(View.VISIBLE, restarted.sugarValList.getChildAt(99).getVisibility());
        assertEquals(View.VISIBLE, restarted.editSugarValList.getChildAt(99).getVisibility());

        // Switching back stores false and returns to whole mg/dL with no dot.
        restarted.binding.ivUnit.performClick();
        assertFalse(db.getSetting("PREF_IS_MMOL"));
        assertEquals("100", rowValue(restarted, 0));
        assertEquals(View.GONE, restarted.binding.ivCntDot.getVisibility());
    }

    @Test
    public void hbA1cAndInfoButtonsOpenTheirScreens() {
        BloodSugarActivity activity = start();

        // getNextStartedActivity returns started intents in order and consumes each one, so each
        // check below sees its own intent.
        activity.binding.tvHbA1c.performClick();
        assertEquals(BloodSugarHbA1cActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.binding.ivInfoBtn.performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(BloodSugarInfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen is told which text to show through the info_type extra.
        assertEquals("blood_glucose", info.getStringExtra("info_type"));
    }

    @Test
    public void statisticsOpenOnlyWithAReadingStored() {
        // With nothing stored, the statistics button starts no activity.
        BloodSugarActivity empty = start();
        empty.binding.ivStatistic.performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());

        db.insertBloodSugarRecord(100, 0, now - 60);
        BloodSugarActivity activity = start();
        activity.binding.ivStatistic.performClick();
        assertEquals(BloodSugarStatisticActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheAddPanelThenTheStatisticsPanelThenLeaves() {
        BloodSugarActivity activity = start();
        activity.binding.ivPlus.performClick();
        // The statistics panel is shown directly, to set up the case where both panels are open.
        View statisticsPanel = activity.findViewById(R.id.llDialogStatistic);
        statisticsPanel.setVisibility(View.VISIBLE);

        // Each back press closes only the topmost open panel: first the add panel, then
        // statistics, and only with both closed does the activity finish.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.INVISIBLE, activity.plusSugarLayout.getVisibility());
        assertEquals(View.VISIBLE, statisticsPanel.getVisibility());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.INVISIBLE, statisticsPanel.getVisibility());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAdBannerLoadsNoAdAndCollapsesWhenClicked() {
        BloodSugarActivity activity = start();
        // No ad is loaded into the banner, so it has no children.
        assertEquals(0, activity.binding.adView.getChildCount());

        // A click collapses the banner to zero height.
        activity.binding.adView.performClick();

        assertEquals(0, activity.binding.adView.getLayoutParams().height);
    }

    @Test
    public void firstStartMovesTheOlderVersionsDataIntoSqlite() {
        // The older storage format keeps readings in one string in the BLOOD_GLUCOSE preferences,
        // each entry written as # timestamp @ value @ meal flag, with the unit stored as a
        // boolean.
        RuntimeEnvironment.getApplication().getSharedPreferences("BLOOD_GLUCOSE", 0).edit()
                .putString("PREF_BLOOD_SUGAR_HISTORY", "#" + (now - 60) + "@130@1#" + (now - 3600) + "@80@0")
                .putBoolean("PREF_IS_MMOL", true).commit();
        // HbA1c history sits in its own preferences file, in the same # timestamp @ value @ flag
        // form.
        RuntimeEnvironment.getApplication().getSharedPreferences("BLOOD_HBA1C", 0).edit()
                .putString("PREF_BLOOD_HBA1C_HISTORY", "#" + (now - 60) + "@62@0").commit();

        BloodSugarActivity activity = start();

        assertEquals(2, activity.binding.llContentList.getChildCount());
        // The imported unit takes effect at once: 130 mg/dL shows as 7.2, and the newer reading's
        // meal flag 1 shows its marker.
        assertEquals("7.2", rowValue(activity, 0));
        assertEquals(View.VISIBLE, activity.binding.llContentList.getChildAt(0).findViewById(R.id.ivAfterMeal).getVisibility());
        assertTrue(BloodSugarActivity.isMmol);
        // The HbA1c entry lands in the hba1c_records table.
        assertEquals(1, db.getReadableDatabase().rawQuery("SELECT * FROM hba1c_records", null).getCount());

        // A second start still leaves two records, so the import is not repeated.
        start();
        assertEquals(2, db.getBloodSugarRecords().size());
    }
}
