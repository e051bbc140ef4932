/*
 * Handles every button of the HbA1c screen through one switch on mode. The modes hide or show the
 * add, edit and statistics panels, save a new or edited value, open the date picker or the info
 * screen, or finish. The save paths read the picked row from the activity's static
 * selectedItemPosition, write through dbHelper and reload the list only when the database call
 * reports success. Opening a panel highlights a row and scrolls to it in timed steps. The
 * statistics panel is filled by showStatistics, which reads contentItems in newest-first order.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixnovex.bloodglucose.BloodSugarHbA1cActivity;
import com.ixnovex.bloodglucose.BloodSugarInfoActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import kotlin.ranges.RangesKt;

import org.eazegraph.lib.charts.BarChart;
import org.eazegraph.lib.models.BarModel;

/**
 * One listener class serves the buttons of the HbA1c screen; mode picks the action, as
 * onCreate assigns them. Values are tenths, picker rows 0 to 149.
 */
public final class HbA1cClickListener implements View.OnClickListener {
    /**
     * The screen whose fields and static selection each mode reads and writes.
     */
    public final BloodSugarHbA1cActivity activity;
    /**
     * Fixed at construction: values 0 to 10 choose a case in onClick, and any other value does
     * nothing.
     */
    public final int mode;

    public HbA1cClickListener(BloodSugarHbA1cActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        BloodSugarHbA1cActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.llDialogStatistic.setVisibility(View.INVISIBLE);
                break;
            case 1:
                activity.llPlusSugar.setVisibility(View.INVISIBLE);
                break;
            case 2:
            {
                activity.setEditMaskVisible(false);
                // The highlighted row becomes the value of the edited record, found by its
                // timestamp.
                int value = BloodSugarHbA1cActivity.currentSugarValue = BloodSugarHbA1cActivity.selectedItemPosition;
                RecordItem record = activity.pendingRecord;
                if (record != null) {
                    // The result is treated as an affected-row count. Only a positive count
                    // reloads the history; 0 leaves the list as it is and logs a warning.
                    if (activity.dbHelper.updateHbA1cRecord(value, record.timestamp) > 0) {
                        activity.loadHistory();
                    } else {
                        Log.w("BloodSugarHbA1cActivity", "No record found to update with timestamp: " + record.timestamp);
                    }
                }
                break;
            }
            case 3:
                activity.finish();
                break;
            case 4:
            {
                // selectedIndex is the static index set by a row click. An index outside
                // contentItems, whether negative or left over from a longer list, leaves the edit
                // panel closed.
                int index = BloodSugarHbA1cActivity.selectedIndex;
                if (index < 0 || index >= activity.contentItems.size()) {
                    break;
                }
                activity.pendingRecord = (RecordItem) activity.contentItems.get(index);
                activity.setEditMaskVisible(true);
                BloodSugarHbA1cActivity.setDateText(activity.pendingRecord.timestamp, activity.tvEditTime);
                // The highlight and the scroll use the shared currentSugarValue rather than
                // pendingRecord.value.
                BloodSugarHbA1cActivity.highlightListItem(BloodSugarHbA1cActivity.currentSugarValue, activity.llEditSugarValList);
                scrollTo(activity.llEditSugarValList, activity.svEditSugarValList, BloodSugarHbA1cActivity.currentSugarValue);
                break;
            }
            case 5:
            {
                Calendar calendar = activity.calendar;
                // DateSetListener kind 1 writes the picks into this same calendar and redraws
                // tvTime once a time is chosen.
                new DatePickerDialog(activity, new DateSetListener(activity, calendar, 1), calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            }
            case 6:
                activity.setEditMaskVisible(false);
                break;
            case 7:
            {
                Intent intent = new Intent(activity, BloodSugarInfoActivity.class);
                intent.putExtra("info_type", "hba1c");
                activity.startActivity(intent);
                break;
            }
            case 8:
                // Statistics open only when at least one record exists.
                if (!activity.contentItems.isEmpty()) {
                    activity.llDialogStatistic.setVisibility(View.VISIBLE);
                    showStatistics();
                }
                break;
            case 9:
            {
                activity.llPlusSugar.setVisibility(View.VISIBLE);
                // A fresh snapshot, so the panel opens on the current time.
                activity.calendar = Calendar.getInstance();
                BloodSugarHbA1cActivity.setDateText(activity.currentTimeSeconds(), activity.tvTime);
                // The add list starts near the current value, which the edit panel keeps using.
                int start = RangesKt.coerceIn(
                        BloodSugarHbA1cActivity.currentSugarValue + new Random().nextInt(21) - 10, 0, 149);
                BloodSugarHbA1cActivity.highlightListItem(start, activity.llSugarValList);
                scrollTo(activity.llSugarValList, activity.svSugarValList, start);
                break;
            }
            case 10:
            {
                activity.llPlusSugar.setVisibility(View.INVISIBLE);
                // Storing the saved value as current makes the next add and edit panels open near
                // it.
                BloodSugarHbA1cActivity.currentSugarValue = BloodSugarHbA1cActivity.selectedItemPosition;
                // This time becomes the record's key: the edit in case 2 and the long-press delete
                // both find rows by timestamp.
                long timestamp = activity.currentTimeSeconds();
                // A positive row id means the insert succeeded; otherwise the list is not reloaded
                // and the failure is only logged.
                if (activity.dbHelper.insertHbA1cRecord(BloodSugarHbA1cActivity.currentSugarValue, timestamp) > 0L) {
                    activity.loadHistory();
                } else {
                    Log.e("BloodSugarHbA1cActivity", "Failed to insert HbA1c record");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Scrolls to row index of the list in steps over one second.
     */
    private void scrollTo(LinearLayout list, ScrollView scrollView, int index) {
        // An index with no row, such as one beyond the list's children, turns the whole scroll
        // into a no-op.
        View child = list.getChildAt(index);
        if (child == null) {
            return;
        }
        int top = child.getTop();
        // Float steps of about 0.1 post targets at roughly 0, 0.1 … 1.0 of the row's top, each
        // delayed fraction × 1000 ms. For top = 500, the targets climb by about 50 up to 500,
        // posted about 100 ms apart up to 1000 ms.
        for (float fraction = 0.0F; fraction < 1.1F; fraction += 0.1F) {
            // kind 1 makes ScrollRunnable take its offset from this HbA1c activity.
            new Handler(Looper.getMainLooper()).postDelayed(
                    new ScrollRunnable((int) (top * fraction), 1, scrollView, activity),
                    (int) (1000.0F * fraction));
        }
    }

    /**
     * The 30, 90 and 180 day averages, then the eight newest readings as bars, oldest on the left.
     */
    private void showStatistics() {
        BloodSugarHbA1cActivity activity = this.activity;
        // The average rows are cleared and rebuilt on every opening, so repeated openings do not
        // pile them up.
        activity.llAverageList.removeAllViews();
        activity.addStatisticRow(30);
        activity.addStatisticRow(90);
        activity.addStatisticRow(180);
        BarChart chart = activity.barChart;
        // Old bars are removed before new ones are added, so reopening does not append to the
        // previous chart.
        if (!chart.getData().isEmpty()) {
            chart.clearChart();
        }
        SimpleDateFormat format = new SimpleDateFormat("M/d", Locale.getDefault());
        // With 3 items i runs 2, 1, 0; with 20 it runs 7 down to 0. That gives at most eight bars,
        // and because the list is newest first, index 0 is drawn last and lands rightmost.
        for (int i = Math.min(activity.contentItems.size() - 1, 7); i >= 0; i--) {
            RecordItem item = (RecordItem) activity.contentItems.get(i);
            // The text holds tenths, so 65 means 6.5. Values of 65 and up are red, 57 to 64
            // orange, and below 57 the normal colour. Text that is not an integer makes parseInt
            // throw.
            int value = Integer.parseInt(item.value);
            int color = value >= 65 ? activity.sugarRedColor
                    : value >= 57 ? activity.sugarOrangeColor : activity.sugarNormalColor;
            // The stored seconds carry the zone offset, which is taken off before formatting.
            long millis = item.timestamp * 1000L;
            // The label is month/day without leading zeros, for example "3/7". The bar's height is
            // set just after construction.
            BarModel bar = new BarModel(format.format(new Date(millis - TimeZone.getDefault().getOffset(millis))), 0.0F, color);
            bar.setValue(value);
            chart.addBar(bar);
        }
        // The animation starts only if the loop added at least one bar.
        if (!chart.getData().isEmpty()) {
            chart.startAnimation();
        }
    }
}
