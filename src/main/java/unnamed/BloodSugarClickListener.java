/*
 * Handles every click on the blood sugar screen through one listener whose mode, fixed at
 * construction, picks an action on the owning BloodSugarActivity. Branches open other screens,
 * switch units, toggle the after-meal flag, add or update records through the activity's dbHelper
 * followed by reloadHistory, and drive the edit overlay. They share the activity's fields and
 * static fields on BloodSugarActivity, chiefly selectedValIndex, sugarValue, selectedRecordIndex
 * and isMmol. Mode 11 reads sugarValue, which modes 7 and 9 set from selectedValIndex. Each
 * late-assigned view or helper is null-checked through Intrinsics before use.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnovex.bloodglucose.BloodSugarActivity;
import com.ixnovex.bloodglucose.BloodSugarHbA1cActivity;
import com.ixnovex.bloodglucose.BloodSugarInfoActivity;
import com.ixnovex.bloodglucose.BloodSugarStatisticActivity;
import com.ixnovex.bloodglucose.R;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class BloodSugarClickListener implements android.view.View.OnClickListener {
    /**
     * Selects the onClick branch: 0 to 11 each pick one action, and any other value opens the date
     * picker.
     */
    public final int mode;
    /**
     * Screen whose views, records, database helper and calendar the branches read or change.
     */
    public final BloodSugarActivity activity;

    public BloodSugarClickListener(BloodSugarActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Stays 0 when mode 11 finds no selected record, so the edit time label is filled from
        // timestamp 0.
        long time = 0L;
        // Starts at 1 and is lowered to 0 by mode 9 unless the selected record already has flag 1.
        int mealFlag = 1;
        int index = 0;
        BloodSugarActivity activity = this.activity;
        switch (this.mode)
        {
            case 0:
                activity.setEditMaskVisible(false);
                break;
            case 1:
            {
                Intent intent = new Intent(activity, BloodSugarInfoActivity.class);
                intent.putExtra("info_type", "blood_glucose");
                activity.startActivity(intent);
                break;
            }
            case 2:
                // Statistics open only when at least one record exists; with none the click does
                // nothing.
                if (activity.records.size() >= 1)
                {
                    activity.startActivity(new Intent(activity, BloodSugarStatisticActivity.class));
                }
                break;
            case 3:
            {
                // Flips the shared static unit flag and keeps the new value so it can be stored
                // under PREF_IS_MMOL.
                boolean isMmol = BloodSugarActivity.isMmol ^= true;
                BloodGlucoseDbHelper dbHelper = activity.dbHelper;
                // A null here means the property was never assigned; Intrinsics throws, so the
                // following throw null is never reached.
                if (dbHelper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
                    throw null;
                }

                dbHelper.saveSetting("PREF_IS_MMOL", isMmol);
                activity.reloadHistory();
                ViewGroup sugarValList = activity.sugarValList;
                if (sugarValList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("llSugarValList");
                    throw null;
                }

                sugarValList.removeAllViews();
                ViewGroup editSugarValList = activity.editSugarValList;
                if (editSugarValList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("llEditSugarValList");
                    throw null;
                }

                editSugarValList.removeAllViews();
                // Cleared so the rebuild starts the shared maxMmolValue from zero at index 0.
                BloodSugarActivity.maxMmolValue = 0;

                // Rebuild both value pickers in the new unit
                while (index < 400)
                {
                    // Each index from 0 to 399 is passed, as both position and value, to
                    // addSugarValItem once for the main list and once for the edit list.
                    LinearLayout valList = activity.sugarValList;
                    if (valList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llSugarValList");
                        throw null;
                    }

                    // Saved before the main-list add so the edit-list add below starts from the
                    // same maxMmolValue for this index.
                    int maxMmol = BloodSugarActivity.maxMmolValue;
                    activity.addSugarValItem(index, index, valList);
                    LinearLayout editValList = activity.editSugarValList;
                    if (editValList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llEditSugarValList");
                        throw null;
                    }

                    // both lists hide the same repeated values
                    BloodSugarActivity.maxMmolValue = maxMmol;
                    activity.addSugarValItem(index, index, editValList);
                    index++;
                }
                break;
            }
            case 4:
            {
                // wasChecked holds the old value, so !wasChecked below equals the new afterMeal.
                boolean wasChecked = activity.afterMeal;
                activity.afterMeal = !wasChecked;
                View mealLayout = activity.mealLayout;
                if (mealLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("llMeal");
                    throw null;
                }
                mealLayout.setBackgroundResource(!wasChecked ? R.drawable.check_meal_on : R.drawable.check_meal_off);
                ImageView mealCheckView = activity.mealCheckView;
                if (mealCheckView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivMealCheck");
                    throw null;
                }
                // Hidden as INVISIBLE, so the check mark keeps its layout space.
                mealCheckView.setVisibility(activity.afterMeal ? View.VISIBLE : View.INVISIBLE);
                ImageView mealIconView = activity.mealIconView;
                if (mealIconView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivMealIcon");
                    throw null;
                }
                mealIconView.setImageResource(activity.afterMeal ? R.mipmap.icon_meal : R.mipmap.icon_meal_g);
                TextView mealTextView = activity.mealTextView;
                if (mealTextView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvMeal");
                    throw null;
                }
                mealTextView.setTextColor(activity.getResources().getColor(activity.afterMeal ? R.color.colorWhite : R.color.colorCheckOffGray));
                break;
            }
            case 5:
            {
                HistoryItem record = activity.selectedRecord;
                // Flag 1 becomes 0 and any other value becomes 1; a null record is left alone, but
                // updateEditMealState still runs.
                if (record != null && record.mealFlag == 1)
                    record.mealFlag = 0;
                else if (record != null)
                    record.mealFlag = 1;

                activity.updateEditMealState();
                break;
            }
            case 6:
                activity.showPlusDialog();
                break;
            case 7:
            {
                View plusSugarLayout = activity.plusSugarLayout;
                if (plusSugarLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("llPlusSugar");
                    throw null;
                }
                plusSugarLayout.setVisibility(View.INVISIBLE);
                // The value picked in the add panel becomes the shared sugarValue that is inserted
                // below.
                BloodSugarActivity.sugarValue = BloodSugarActivity.selectedValIndex;
                long timestamp = activity.currentTimeSeconds();
                BloodGlucoseDbHelper dbHelper = activity.dbHelper;
                if (dbHelper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
                    throw null;
                }
                // The meal flag is 1 when afterMeal is set; a positive return counts as success
                // and triggers reloadHistory, anything else is only logged.
                if (dbHelper.insertBloodSugarRecord(BloodSugarActivity.sugarValue, activity.afterMeal ? 1 : 0, timestamp) > 0L) {
                    Log.d("BloodSugarActivity",
                            "Inserted new blood sugar record: " + timestamp + ", " + BloodSugarActivity.sugarValue);
                    activity.reloadHistory();
                } else {
                    Log.e("BloodSugarActivity", "Failed to insert blood sugar record");
                }
                break;
            }
            case 8:
            {
                View plusSugarLayout = activity.plusSugarLayout;
                // Cancelling hides the add panel without writing anything.
                if (plusSugarLayout != null)
                    plusSugarLayout.setVisibility(View.INVISIBLE);
                else
                {
                    Intrinsics.throwUninitializedPropertyAccessException("llPlusSugar");
                    throw null;
                }
                break;
            }
            case 9:
                try
                {
                    activity.setEditMaskVisible(false);
                    // The edit overlay closes before saving, and the picked index goes into both
                    // sugarValue and the database.
                    int value = BloodSugarActivity.sugarValue = BloodSugarActivity.selectedValIndex;
                    HistoryItem record = activity.selectedRecord;
                    if (record == null || record.mealFlag != 1) {
                        mealFlag = 0;
                    }

                    // The record's timestamp is the key for the update; with no selected record
                    // nothing is written.
                    if (record != null) {
                        long timestamp = record.timestamp;
                        BloodGlucoseDbHelper dbHelper = activity.dbHelper;
                        if (dbHelper == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
                            throw null;
                        }

                        // A positive count means at least one row changed, so the history is
                        // reloaded.
                        if (dbHelper.updateBloodSugarRecord(value, mealFlag, timestamp) > 0) {
                            Log.d("BloodSugarActivity", "Updated blood sugar record: " + timestamp);
                            activity.reloadHistory();
                        } else {
                            Log.w("BloodSugarActivity", "No record found to update with timestamp: " + timestamp);
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception in the block, including the uninitialized-property one raised
                    // for dbHelper, is logged and the click ends there.
                    Log.e("BloodSugarActivity", "Error updating record", e);
                }
                break;
            case 10:
                activity.startActivity(new Intent(activity, BloodSugarHbA1cActivity.class));
                break;
            case 11:
                // Editing needs a non-empty record list and a non-negative selectedRecordIndex;
                // otherwise the click does nothing.
                if (!activity.records.isEmpty()) {
                    int selectedIndex = BloodSugarActivity.selectedRecordIndex;
                    if (selectedIndex >= 0) {
                        HistoryItem record = (HistoryItem) activity.records.get(selectedIndex);
                        activity.selectedRecord = record;
                        Log.e("AAA",
                                "iSelectedIndex=" + BloodSugarActivity.selectedRecordIndex + ", mSelectedSugarOO="
                                + String.valueOf(record != null ? Long.valueOf(record.timestamp) : null));
                        activity.setEditMaskVisible(true);
                        HistoryItem selected = activity.selectedRecord;
                        if (selected != null) {
                            time = selected.timestamp;
                        }

                        TextView editTimeView = activity.editTimeView;
                        if (editTimeView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvEditTime");
                            throw null;
                        }

                        BloodSugarActivity.setDateTimeText(time, editTimeView);
                        int value = BloodSugarActivity.sugarValue;
                        LinearLayout editSugarValList = activity.editSugarValList;
                        if (editSugarValList == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("llEditSugarValList");
                            throw null;
                        }

                        // The highlighted row and the scroll target come from the static
                        // sugarValue, not from the selected record.
                        BloodSugarActivity.highlightSugarVal(value, editSugarValList);
                        ViewGroup editValList = activity.editSugarValList;
                        if (editValList == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("llEditSugarValList");
                            throw null;
                        }

                        // The row is looked up by position sugarValue; with no child there, no
                        // scroll is posted and updateEditMealState is skipped.
                        View child = editValList.getChildAt(BloodSugarActivity.sugarValue);
                        if (child != null)
                        {
                            int top = child.getTop();

                            // Scroll to the selected value in steps over one second
                            for (float fraction = 0.0F; fraction < 1.1F; fraction += 0.1F)
                            {
                                // With top 500, the steps give scrollY of about 0, 50, ..., 500 at
                                // delays of about 0, 100, ..., 1000 ms; ten float additions of 0.1
                                // stay below 1.1, so eleven posts are made.
                                int scrollY = (int) (top * fraction);
                                int delay = (int) (1000.0F * fraction);
                                ScrollView scrollView = activity.editSugarValScroll;
                                if (scrollView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("svEditSugarValList");
                                    throw null;
                                }

                                // Each step posts its own ScrollRunnable to the main thread, so
                                // the scroll advances over time although the loop finishes at
                                // once.
                                new Handler(Looper.getMainLooper()).postDelayed(new ScrollRunnable(scrollY, 0, scrollView, activity), delay);
                            }

                            activity.updateEditMealState();
                        }
                    }
                }
                break;
            default:
            {
                BloodSugarActivity owner = this.activity;
                // Any mode outside 0 to 11 lands here; Calendar.MONTH is zero-based, as
                // DatePickerDialog expects, and DateSetListener receives the same calendar.
                Calendar calendar = owner.calendar;
                // The dialog opens on the stored date.
                new DatePickerDialog(owner, new DateSetListener(owner, calendar, 0), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            }
        }

    }
}
