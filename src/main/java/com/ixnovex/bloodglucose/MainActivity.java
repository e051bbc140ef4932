/*
 * Runs a single-screen blood glucose log whose readings live in one preferences string.
 * initHistoryList parses that string into SugarRecord objects, which drive the history rows, the
 * large digit display, four averaging windows and a bar chart. Adding, editing and deleting each
 * rewrite the string, save it with apply, and call initHistoryList to rebuild everything. Two
 * 400-row picker lists, in which a row's index is its mg/dL value, pass the chosen value through
 * formerVal into values. The unit flag only changes how values are shown, and static fields carry
 * the current selection and picker state.
 */
package com.ixnovex.bloodglucose;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;

import org.eazegraph.lib.charts.BarChart;
import org.eazegraph.lib.models.BarModel;

public final class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Display unit flag, saved under PREF_IS_MMOL. Values are stored and picked as mg/dL integers;
     * this flag only changes how they are displayed.
     */
    private static boolean mIsMMOL;
    /**
     * Largest tenths-of-mmol value shown so far while a picker list is being built. showTextByUnit
     * hides any row that does not exceed it, and it is reset to 0 before each rebuild.
     */
    private static int mMaxMmolVal;
    /**
     * Index into the sorted listSugarOO of the highlighted history row. It stays -1 until
     * selectHistoryItem runs with a valid index, and being static it outlives the activity
     * instance.
     */
    private static int mSelectedIdx = -1;
    /**
     * mg/dL value shown in the large digits and spoken aloud. It is set from the selected record,
     * or copied from formerVal when a record is saved.
     */
    private static int values = 99;
    /**
     * Row index last highlighted by hightLightSugarItem, which is also the mg/dL value picked in
     * either list.
     */
    private static int formerVal = 99;
    /**
     * Stored seconds of the selected record, which initDigitsLayout formats for the date labels.
     */
    private static long mListItemSelectedTime;
    private TextToSpeech mSpeech;
    private SharedPreferences prefs;
    private boolean mIsInRussia;
    /**
     * 100 dp converted to pixels and subtracted from scroll targets, so the picked row lands below
     * the top edge.
     */
    private int mScrollViewYPadding;
    private float density;
    private int mRedColor;
    private int mOranageColor;
    private int mNoramlColor;
    private int mShadowRedColor;
    private int mShadowOrangeColor;
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Meal flag for the add panel. clickMealIamge flips it and saveNewRecord writes it; it is not
     * reset afterwards, so the next add starts from the same setting.
     */
    private boolean afterMeal;
    private Context mContext;
    /**
     * Record being edited. editSelectedRecord sets it, and toggleSelectedMeal changes it in place.
     */
    private SugarRecord mSugarOO;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * The whole history as one string, the only persisted form of the records. Each entry starts
     * with '#', so split("#") yields an empty first element, which every loop skips by starting at
     * 1.
     */
    private String viewHistory = "";
    private boolean mInTaiwan = true;
    /**
     * Records parsed from viewHistory and sorted newest first. Its indexes match the history row
     * tags and mSelectedIdx.
     */
    private ArrayList<SugarRecord> listSugarOO = new ArrayList<>();
    /**
     * Values from the last 7, 30, 90 and 180 days. A record inside the 7-day window is also added
     * to every wider list.
     */
    private ArrayList<Integer> listDay7 = new ArrayList<>();
    private ArrayList<Integer> listDay30 = new ArrayList<>();
    private ArrayList<Integer> listDay90 = new ArrayList<>();
    private ArrayList<Integer> listDay180 = new ArrayList<>();
    /**
     * Time source for nowSec. showAddPanel and initHistoryList reset it to now, and the date and
     * time pickers change it.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Returns true when the dialog is shown, which marks the long click as consumed. On OK, every
     * stored entry with this timestamp is removed.
     */
    private final boolean showRemoveAlert(long time) {
        Log.v("AAA", "LongClickHistoryListItem secs=" + time);
        try {
            if (listSugarOO.isEmpty()) {
                return false;
            }
            new AlertDialog.Builder(this, R.style.MyDialogAlert)
                    .setMessage(R.string.remove_item)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> removeRecord(time))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    }).show();
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Appends one statistics row for a window of 7, 30, 90 or 180 days, showing the integer mean
     * of that window's values styled like a reading. Any other type gives an empty label and 0.
     * Example: 95, 120 and 130 give 345 / 3 = 115, which is shown orange.
     */
    private final void showSugarListDetail(int type) {
        try {
            View view = View.inflate(this, R.layout.statistic_list_item, null);
            TextView textViewRange = (TextView) view.findViewById(R.id.tvRange);
            TextView textViewSugar = (TextView) view.findViewById(R.id.tvSugar);
            String range = "";
            int avg = 0;
            int sum;
            switch (type) {
                case 7:
                    sum = 0;
                    for (int i = 0; i < listDay7.size(); i++) {
                        sum += listDay7.get(i);
                    }
                    // A zero sum leaves avg at 0, so an empty window never divides by its size of
                    // zero.
                    if (sum > 0) {
                        avg = sum / listDay7.size();
                    }
                    range = getString(R.string.s_week);
                    break;
                case 30:
                    sum = 0;
                    for (int i = 0; i < listDay30.size(); i++) {
                        sum += listDay30.get(i);
                    }
                    if (sum > 0) {
                        avg = sum / listDay30.size();
                    }
                    range = getString(R.string.s_month);
                    break;
                case 90:
                    sum = 0;
                    for (int i = 0; i < listDay90.size(); i++) {
                        sum += listDay90.get(i);
                    }
                    if (sum > 0) {
                        avg = sum / listDay90.size();
                    }
                    range = getString(R.string.s_3month);
                    break;
                case 180:
                    sum = 0;
                    for (int i = 0; i < listDay180.size(); i++) {
                        sum += listDay180.get(i);
                    }
                    if (sum > 0) {
                        avg = sum / listDay180.size();
                    }
                    range = getString(R.string.s_6month);
                    break;
                default:
                    break;
            }

            textViewRange.setText(range);
            textViewSugar.setText(sugarTextVal(avg));
            applySugarTextStyle(textViewSugar, avg);
            TextView textViewShadow = (TextView) view.findViewById(R.id.tvSugar_shadow);
            textViewShadow.setText(sugarTextVal(avg));

            // The shadow colour follows the same bands as applySugarTextStyle: 70..100 keeps the
            // layout colour, 60..69 and 101..140 turn orange, and everything else turns red.
            if (avg <= 140 && avg >= 60) {
                if (avg > 100 || avg < 70) {
                    textViewShadow.setTextColor(this.mShadowOrangeColor);
                }
            } else {
                textViewShadow.setTextColor(this.mShadowRedColor);
            }

            LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.lyStatisticList);
            if (linearLayout != null) {
                linearLayout.addView(view);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Builds one history row for a record and keeps the view on the record so selectHistoryItem
     * can recolour it. A click selects the row by tag and a long click deletes by timestamp, so
     * tag must be the record's index in listSugarOO.
     */
    private final void addHistoryListItem(int tag, SugarRecord mSugarOO) {
        try {
            View view = View.inflate(this, R.layout.history_list_item, null);
            mSugarOO.setRowView(view);
            // getDateStr gives "MM/dd HH:mm EE", and leading zeros of day and month are dropped.
            // Example: "03/05 09:07 Tue" becomes "3/5 09:07" with "Tue" as the weekday. A month
            // such as 10 is left alone because its zero is not the first character.
            String[] dateStrs = getDateStr(mSugarOO.getTimestamp()).split(" ");
            String dayNumPad = dateStrs[0].replace("/0", "/");
            if (dayNumPad.indexOf("0") == 0) {
                dayNumPad = dayNumPad.substring(1);
            }
            String dateStr = dayNumPad + " " + dateStrs[1];
            String week = dateStrs[2];
            ((TextView) view.findViewById(R.id.tvDateDesc)).setText(dateStr);
            ((TextView) view.findViewById(R.id.tvTimeDesc)).setText(week);
            TextView tvSugarList = (TextView) view.findViewById(R.id.tvSugar);
            // A stored value that is not an integer throws here, and the catch drops the row
            // without a trace.
            int dataInt = Integer.parseInt(mSugarOO.getSugarValueStr());
            tvSugarList.setText(sugarTextVal(dataInt));
            applySugarTextStyle(tvSugarList, dataInt);

            TextView textViewShadow = (TextView) view.findViewById(R.id.tvSugar_shadow);
            textViewShadow.setText(sugarTextVal(dataInt));
            if (dataInt <= 140 && dataInt >= 60) {
                if (dataInt > 100 || dataInt < 70) {
                    textViewShadow.setTextColor(this.mShadowOrangeColor);
                }
            } else {
                textViewShadow.setTextColor(this.mShadowRedColor);
            }

            ImageView iImgMeal = (ImageView) view.findViewById(R.id.ivAfterMeal);
            if (mSugarOO.getAfterMealFlag() == 1) {
                iImgMeal.setVisibility(View.VISIBLE);
            }

            RelativeLayout rlListItem = (RelativeLayout) view.findViewById(R.id.rlListItem);
            rlListItem.setOnClickListener(v -> selectHistoryItem(tag));
            rlListItem.setOnLongClickListener(v -> showRemoveAlert(mSugarOO.getTimestamp()));
            LinearLayout layout = (LinearLayout) findCachedViewById(R.id.lyHistoryList);
            if (layout != null) {
                layout.addView(view);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Adds one picker row whose index and value are the same number; clicking it highlights it in
     * its own list, which sets formerVal. Rows must be added in index order, because
     * hightLightSugarItem and the scroll code find rows by child position.
     */
    private final void showAddSugarListItem(int temp, int val, LinearLayout mLayout) {
        View view = View.inflate(this, R.layout.sugar_val_list_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tvSugarVal);
        applySugarTextStyle(textView, val);
        textView.setText(sugarTextVal(val));
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rlListItem);
        relativeLayout.setOnClickListener(v -> hightLightSugarItem(temp, mLayout));
        // The result depends on mMaxMmolVal left by earlier calls, so which rows are hidden
        // depends on the order they are built.
        relativeLayout.setVisibility(showTextByUnit(val));
        if (mLayout != null) {
            mLayout.addView(view);
        }
    }

    /**
     * Rebuilds viewHistory without the entries whose leading seconds equal secs, saves it and
     * reloads the list. The remaining entries keep their stored order and text.
     */
    private final void removeRecord(long secs) {
        try {
            String currValues = "";
            String[] items = viewHistory.split("#");
            for (int i = 1; i < items.length; i++) {
                String[] tokens = items[i].split("@");
                SugarRecord sugarRecord = new SugarRecord();
                sugarRecord.setTimestamp(Long.parseLong(tokens[0]));
                if (secs != sugarRecord.getTimestamp()) {
                    currValues = currValues + "#" + items[i];
                }
            }
            viewHistory = currValues;
            if (this.prefs != null) {
                SharedPreferences.Editor editor = this.prefs.edit();
                if (editor != null) {
                    SharedPreferences.Editor editor1 = editor.putString("PREF_BLOOD_SUGAR_HISTORY", viewHistory);
                    if (editor1 != null) {
                        editor1.apply();
                    }
                }
            }
            // Rebuilds the records, statistics lists and rows, and reselects the newest record.
            this.initHistoryList();
        } catch (Exception exception) {
        }
    }

    /**
     * Flips the meal flag of the record being edited in memory only; the change reaches storage
     * when showSaveRecord writes the record.
     */
    private final void toggleSelectedMeal() {
        if (this.mSugarOO != null && this.mSugarOO.getAfterMealFlag() == 1) {
            this.mSugarOO.setAfterMealFlag(0);
        } else if (this.mSugarOO != null) {
            this.mSugarOO.setAfterMealFlag(1);
        }
        showMealFrame();
    }

    private final void openHBA1CActivity() {
        startActivity(new Intent(this, HbA1cActivity.class));
    }

    /**
     * Highlights the row at index in the sorted list, resets the others, and loads that record
     * into values and mListItemSelectedTime before redrawing the digits. An index past the end
     * does nothing.
     */
    private final void selectHistoryItem(int index) {
        try {
            if (!listSugarOO.isEmpty() && index < listSugarOO.size()) {
                int size = listSugarOO.size();
                for (int i = 0; i < size; i++) {
                    SugarRecord sugarRecord = listSugarOO.get(i);
                    View rowView = sugarRecord.getRowView();
                    RelativeLayout rlListItem;
                    if (rowView != null) {
                        rlListItem = (RelativeLayout) rowView.findViewById(R.id.rlListItem);
                    } else {
                        rlListItem = null;
                    }
                    if (i == index) {
                        mSelectedIdx = index;
                        if (rlListItem != null) {
                            rlListItem.setBackgroundResource(R.drawable.tv_list_select_bg);
                        }
                        mListItemSelectedTime = sugarRecord.getTimestamp();
                        values = Integer.parseInt(sugarRecord.getSugarValueStr());
                        initDigitsLayout();
                    } else if (rlListItem != null) {
                        rlListItem.setBackgroundResource(R.drawable.tv_list_bg);
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Toggles the add panel's meal flag and updates its four indicator views together.
     */
    private final void clickMealIamge() {
        afterMeal = !afterMeal;
        LinearLayout mealChecker = (LinearLayout) findCachedViewById(R.id.lyCheckMealAdd);
        if (mealChecker != null) {
            mealChecker.setBackgroundResource(afterMeal ? R.drawable.check_meal_on : R.drawable.check_meal_off);
        }

        ImageView imgView = (ImageView) findCachedViewById(R.id.imgViewCheckAdd);
        if (imgView != null) {
            imgView.setVisibility(afterMeal ? View.VISIBLE : View.INVISIBLE);
        }

        ImageView mealImg = (ImageView) findCachedViewById(R.id.imgViewMealAdd);
        if (mealImg != null) {
            mealImg.setImageResource(afterMeal ? R.mipmap.icon_meal : R.mipmap.icon_meal_g);
        }

        TextView mealText = (TextView) findCachedViewById(R.id.tvTextMealAdd);
        if (mealText != null) {
            mealText.setTextColor(getResources().getColor(afterMeal ? R.color.colorWhite : R.color.colorCheckOffGray));
        }
    }

    /**
     * Opens the add panel with the time reset to now, highlights a starting row, and scrolls the
     * picker to it in steps.
     */
    private final void showAddPanel() {
        LinearLayout lyAddRecord = (LinearLayout) findCachedViewById(R.id.lyAddRecord);
        if (lyAddRecord != null) {
            lyAddRecord.setVisibility(View.VISIBLE);
        }

        // A fresh Calendar means a time chosen during an earlier add does not carry over; nowSec
        // reads it just below.
        this.calendar = Calendar.getInstance();
        this.setDateText(this.nowSec(), (TextView) findCachedViewById(R.id.tvDateAdd));

        // Start near the selected value, shifted by -10..10; the selected value itself stays
        int offset = new Random().nextInt(21) - 10;
        // Example: with values 120 and an offset of -4, the panel starts on row 116, which becomes
        // formerVal.
        int start = values + offset;
        this.hightLightSugarItem(start, (LinearLayout) findCachedViewById(R.id.lyAddSugar));
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.lyAddSugar);
        // getChildAt returns null for an index outside the rows, such as a negative start, and the
        // panel then stays unscrolled.
        View childView = linearLayout != null ? linearLayout.getChildAt(start) : null;
        if (childView == null) {
            return;
        }
        int max = childView.getTop();
        // Delayed scrolls with f = 0, 0.1, ... up to 1.0 move from the top of the list to the row
        // over about one second.
        for (float f = 0.0F; f < 1.1F; f += 0.1F) {
            this.scrollWithDelay((int) (max * f), (int) (1000 * f),
                    (ScrollView) findCachedViewById(R.id.scrollViewAdd));
        }
    }

    /**
     * Opens the edit panel on the selected history record. Nothing happens when the list is empty
     * or no row has been selected yet.
     */
    private final void editSelectedRecord() {
        if (!listSugarOO.isEmpty() && mSelectedIdx >= 0) {
            this.mSugarOO = listSugarOO.get(mSelectedIdx);
            Log.e("AAA", "iSelectedIndex=" + mSelectedIdx + ", mSelectedSugarOO="
                    + (this.mSugarOO != null ? Long.valueOf(this.mSugarOO.getTimestamp()) : null));
            showDetailInfo(true);
            showSelectedRecord();
        }
    }

    /**
     * Closes the add panel and prepends a new entry built from formerVal, the panel's meal flag,
     * and nowSec() of the panel's calendar, then saves and reloads. Because the entry goes first,
     * storage order is order of adding rather than time order; initHistoryList sorts the records.
     */
    private final void saveNewRecord() {
        LinearLayout lyAddRecord = (LinearLayout) findCachedViewById(R.id.lyAddRecord);
        if (lyAddRecord != null) {
            lyAddRecord.setVisibility(View.INVISIBLE);
        }
        values = formerVal;
        // Example: seconds 5000, value 126, after a meal produce "#5000@126@1" at the front of the
        // string.
        viewHistory = "#" + nowSec() + "@" + values + "@" + (afterMeal ? "1" : "0") + viewHistory;
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor editor1 = editor.putString("PREF_BLOOD_SUGAR_HISTORY", viewHistory);
                if (editor1 != null) {
                    editor1.apply();
                }
            }
        }
        this.initHistoryList();
    }

    /**
     * Valid indexes are 0..399, matching the rows built in onCreate and switchUnit. An index outside
     * that range changes nothing and leaves formerVal as it was.
     */
    private final void hightLightSugarItem(int index, LinearLayout layout) {
        if (index >= 0 && index < 400) {
            for (int i = 0; i < 400; i++) {
                RelativeLayout rlListItem = null;
                // Any exception ends the loop, leaving the remaining rows as they were.
                try {
                    View childAt = layout != null ? layout.getChildAt(i) : null;
                    if (childAt != null) {
                        rlListItem = (RelativeLayout) childAt.findViewById(R.id.rlListItem);
                    }
                    if (i == index) {
                        if (rlListItem != null) {
                            rlListItem.setBackgroundResource(R.drawable.tv_list_select_bg);
                        }
                        formerVal = index;
                    } else if (rlListItem != null) {
                        rlListItem.setBackgroundResource(R.drawable.tv_list_bg);
                    }
                } catch (Exception exception) {
                    return;
                }
            }
        }
    }

    /**
     * Reads out the shown date and weekday labels, the app name and values, flushing anything
     * still queued. values is the mg/dL integer in both units.
     */
    private final void speakNumber() {
        TextView tvDate = (TextView) findCachedViewById(R.id.tvDate);
        String speakLongText = "" + (tvDate != null ? tvDate.getText() : null) + ' ';
        TextView tvWeek = (TextView) findCachedViewById(R.id.tvWeek);
        speakLongText = speakLongText + (tvWeek != null ? tvWeek.getText() : null) + ' '
                + this.getString(R.string.app_name) + ' ' + values;
        this.mSpeech.speak(speakLongText, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Closes the edit panel and replaces the stored entry with the selected record's timestamp. The
     * record keeps its timestamp and meal flag and takes the highlighted value.
     */
    private final void showSaveRecord() {
        try {
            showDetailInfo(false);
            values = formerVal;
            boolean mealFlag = this.mSugarOO != null && this.mSugarOO.getAfterMealFlag() == 1;
            String newRecord = "#" + (this.mSugarOO != null ? Long.valueOf(this.mSugarOO.getTimestamp()) : null)
                    + "@" + values + "@" + (mealFlag ? "1" : "0");
            String currValues = "";
            String[] items = viewHistory.split("#");
            for (int i = 1; i < items.length; i++) {
                // Each entry whose leading seconds match is replaced by newRecord; the others keep
                // their text and position.
                boolean isSelected = this.mSugarOO != null
                        && Long.parseLong(items[i].split("@")[0]) == this.mSugarOO.getTimestamp();
                currValues = currValues + (isSelected ? newRecord : "#" + items[i]);
            }
            viewHistory = currValues;
            if (this.prefs != null) {
                SharedPreferences.Editor editor = this.prefs.edit();
                if (editor != null) {
                    SharedPreferences.Editor editor1 = editor.putString("PREF_BLOOD_SUGAR_HISTORY", viewHistory);
                    if (editor1 != null) {
                        editor1.apply();
                    }
                }
            }
            this.initHistoryList();
        } catch (Exception exception) {
        }
    }

    /**
     * Leaves 70..100 in the layout's own style. 60..69 and 101..140 become bold orange, and
     * anything below 60 or above 140 becomes bold red; for example, 65 turns orange and 150 turns
     * red.
     */
    private final void applySugarTextStyle(TextView textView, int value) {
        int color;
        if (value <= 140 && value >= 60) {
            if (value <= 100 && value >= 70) {
                return;
            }
            color = mOranageColor;
        } else {
            color = mRedColor;
        }
        textView.setTextColor(color);
        textView.setTypeface(null, Typeface.BOLD);
    }

    // Local wall-clock time in seconds (UTC millis shifted by the zone offset)
    private final long nowSec() {
        long millis = this.calendar.getTimeInMillis();
        return (millis + this.calendar.getTimeZone().getOffset(millis)) / 1000L;
    }

    // In mmol/L mode only the first entry of each displayed value stays visible
    private final int showTextByUnit(int value) {
        int visibility = View.VISIBLE;
        if (mIsMMOL) {
            // Example: row 17 gives 9, and row 18 gives 10, which exceeds 9 and is shown. Row 19
            // also gives 10 and is hidden. Rows 0 and 1 give 0, which never exceeds the starting
            // 0, so they are always hidden.
            int valv = (int) ((value * 10) / 18.0F);
            if (valv > mMaxMmolVal) {
                mMaxMmolVal = valv;
            } else {
                visibility = View.GONE;
            }
        }
        return visibility;
    }

    /**
     * Maps 0..9 to its digit image; any other value gives resource id 0.
     */
    private final int getViewDigital(int val) {
        int resId;
        switch (val) {
            case 0:
                resId = R.mipmap.g0;
                break;
            case 1:
                resId = R.mipmap.g1;
                break;
            case 2:
                resId = R.mipmap.g2;
                break;
            case 3:
                resId = R.mipmap.g3;
                break;
            case 4:
                resId = R.mipmap.g4;
                break;
            case 5:
                resId = R.mipmap.g5;
                break;
            case 6:
                resId = R.mipmap.g6;
                break;
            case 7:
                resId = R.mipmap.g7;
                break;
            case 8:
                resId = R.mipmap.g8;
                break;
            case 9:
                resId = R.mipmap.g9;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    /**
     * Chains a date picker and then a time picker, both starting from calendar. The date is
     * written as soon as it is chosen, so cancelling the time picker keeps the new date, while the
     * label updates only after a time is set.
     */
    private final void initSelectTime() {
        Calendar selectCalendar = this.calendar;
        new DatePickerDialog(this, (datePicker, year, month, date) -> {
            this.calendar.set(year, month, date);
            new TimePickerDialog(this.mContext, (timePicker, hour, minute) -> {
                this.calendar.set(Calendar.HOUR_OF_DAY, hour);
                this.calendar.set(Calendar.MINUTE, minute);
                this.setDateText(this.nowSec(), (TextView) findCachedViewById(R.id.tvDateAdd));
            }, selectCalendar.get(Calendar.HOUR_OF_DAY), selectCalendar.get(Calendar.MINUTE), false).show();
        }, selectCalendar.get(Calendar.YEAR), selectCalendar.get(Calendar.MONTH),
                selectCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Formats an mg/dL integer as text, truncating to tenths in mmol/L mode. Example: 100 gives
     * 1000 / 18 = 55.5, truncated to 55, shown as "5.5"; 126 gives "7.0".
     */
    private final String sugarTextVal(int sugarVal) {
        String sugarVal2;
        if (mIsMMOL) {
            // mg/dL to mmol/L in tenths
            int mmolTenths = (int) ((sugarVal * 10) / 18.0F);
            sugarVal2 = (mmolTenths / 10) + "." + (mmolTenths % 10);
        } else {
            sugarVal2 = "" + sugarVal;
        }
        return sugarVal2;
    }

    /**
     * Formats stored seconds, which already include the zone offset, as "MM/dd HH:mm EE". The
     * offset at that instant is removed, so the default-zone formatter gives back the local wall
     * time. Callers split the result on spaces into date, time and weekday.
     */
    private final String getDateStr(long secs) {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();
        long value = secs * 1000;
        calendar.setTimeInMillis(value - timeZone.getOffset(value));
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm EE", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * Collapses the banner by setting its layout height to 0; it runs when the ad is clicked.
     */
    private final void hidAdView() {
        ViewGroup.LayoutParams params = null;
        ViewGroup adView = (AdView) findCachedViewById(R.id.adView);
        if (adView != null) {
            params = adView.getLayoutParams();
        }

        if (params != null) {
            params.height = 0;
        }

        adView = (AdView) findCachedViewById(R.id.adView);
        if (adView != null) {
            adView.setLayoutParams(params);
        }
    }

    /**
     * Shows or hides the edit panel; tapping the panel background hides it without saving.
     */
    private final void showDetailInfo(boolean show) {
        RelativeLayout relativeLayout = (RelativeLayout) findCachedViewById(R.id.rlScrollView);
        if (relativeLayout != null) {
            relativeLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Draws the edit panel's meal indicator from mSugarOO's flag; a null record shows it
     * unchecked.
     */
    private final void showMealFrame() {
        boolean showSelect = this.mSugarOO != null && this.mSugarOO.getAfterMealFlag() == 1;

        LinearLayout mealChecker = (LinearLayout) findCachedViewById(R.id.lyCheckMeal);
        if (mealChecker != null) {
            mealChecker.setBackgroundResource(showSelect ? R.drawable.check_meal_on : R.drawable.check_meal_off);
        }

        ImageView checker = (ImageView) findCachedViewById(R.id.imgViewCheck);
        if (checker != null) {
            checker.setVisibility(showSelect ? View.VISIBLE : View.INVISIBLE);
        }

        ImageView mealImg = (ImageView) findCachedViewById(R.id.imgViewMeal);
        if (mealImg != null) {
            mealImg.setImageResource(showSelect ? R.mipmap.icon_meal : R.mipmap.icon_meal_g);
        }

        TextView mealText = (TextView) findCachedViewById(R.id.tvTextMeal);
        if (mealText != null) {
            mealText.setTextColor(getResources().getColor(showSelect ? R.color.colorWhite : R.color.colorCheckOffGray));
        }
    }

    /**
     * Reparses viewHistory from scratch. It resets every list and the history rows, fills the four
     * window lists, sorts the records newest first, builds rows tagged by sorted index and selects
     * the first. It runs after every change to the history or the unit.
     */
    private final void initHistoryList() {
        try {
            TextView unitTV = (TextView) findCachedViewById(R.id.tvUnit);
            if (unitTV != null) {
                unitTV.setText(mIsMMOL ? "mmol/L" : "mg/dL");
            }

            LinearLayout lyHistoryList = (LinearLayout) findCachedViewById(R.id.lyHistoryList);
            if (lyHistoryList != null) {
                lyHistoryList.removeAllViews();
            }

            this.listSugarOO = new ArrayList<>();
            this.listDay7 = new ArrayList<>();
            this.listDay30 = new ArrayList<>();
            this.listDay90 = new ArrayList<>();
            this.listDay180 = new ArrayList<>();
            // With no history the lists stay empty and no row is selected, so the digits keep
            // their previous content.
            if (this.viewHistory.equals("")) {
                return;
            }

            this.calendar = Calendar.getInstance();
            // The cutoffs are 7, 30, 90 and 180 days of 86400 seconds before now, and a record
            // must be strictly newer than a cutoff to count.
            long day7 = this.nowSec() - 604800;
            long day30 = this.nowSec() - 2592000;
            long day90 = this.nowSec() - 7776000;
            long day180 = this.nowSec() - 15552000;

            // History entries are stored as "#seconds@value@afterMealFlag"
            String[] items = this.viewHistory.split("#");
            for (int i = 1; i < items.length; i++) {
                String[] tokens = items[i].split("@");
                SugarRecord sugarRecords = new SugarRecord();
                sugarRecords.setTimestamp(Long.parseLong(tokens[0]));
                sugarRecords.setSugarValueStr(tokens[1]);
                // An entry without a third field counts as before a meal.
                if (tokens.length > 2 && tokens[2].equals("1")) {
                    sugarRecords.setAfterMealFlag(1);
                }
                this.listSugarOO.add(sugarRecords);

                if (sugarRecords.getTimestamp() > day7) {
                    this.listDay7.add(Integer.parseInt(sugarRecords.getSugarValueStr()));
                }
                if (sugarRecords.getTimestamp() > day30) {
                    this.listDay30.add(Integer.parseInt(sugarRecords.getSugarValueStr()));
                }
                if (sugarRecords.getTimestamp() > day90) {
                    this.listDay90.add(Integer.parseInt(sugarRecords.getSugarValueStr()));
                }
                if (sugarRecords.getTimestamp() > day180) {
                    this.listDay180.add(Integer.parseInt(sugarRecords.getSugarValueStr()));
                }
            }

            if (listSugarOO.size() > 1) {
                Collections.sort(listSugarOO, new RecordTimeComparator<>());
            }

            // Row tags are the sorted indexes, so a click selects the same record that
            // selectHistoryItem reads.
            int i = 0;
            for (SugarRecord sugarRecord : listSugarOO) {
                this.addHistoryListItem(i, sugarRecord);
                i++;
            }

            ImageView arrow = (ImageView) findCachedViewById(R.id.imgViewHidesHistoryList);
            if (arrow != null) {
                // The arrow is hidden once there are more than nine records.
                arrow.setVisibility(listSugarOO.size() > 9 ? View.INVISIBLE : View.VISIBLE);
            }

            // Selects the newest record, which redraws the digits and speaks them.
            this.selectHistoryItem(0);
        } catch (Exception exception) {
        }
    }

    private final void openInfoActivity() {
        startActivity(new Intent(this, BloodSugarInfoActivity.class).putExtra("info_type", "blood_glucose"));
    }

    /**
     * Writes "month/day time" with leading zeros dropped, in the same way as addHistoryListItem;
     * for example "3/5 09:07".
     */
    private final void setDateText(long secs, TextView textView) {
        String[] dateStrs = getDateStr(secs).split(" ");
        String value = dateStrs[0].replace("/0", "/");
        if (value.indexOf("0") == 0) {
            value = value.substring(1);
        }
        String dateText = value + " " + dateStrs[1];
        if (textView != null) {
            textView.setText(dateText);
        }
    }

    /**
     * Opens the statistics panel only when there is at least one record.
     */
    private final void showStatistic() {
        if (listSugarOO.size() < 1) {
            return;
        }
        LinearLayout lyScrollListView = (LinearLayout) findCachedViewById(R.id.lyScrollListView);
        if (lyScrollListView != null) {
            lyScrollListView.setVisibility(View.VISIBLE);
        }
        showGraph();
    }

    /**
     * Rebuilds the statistics rows and the bar chart from the current lists each time the panel
     * opens.
     */
    private final void showGraph() {
        try {
            if (this.listSugarOO.isEmpty()) {
                return;
            }

            LinearLayout lyStatisticList = (LinearLayout) findCachedViewById(R.id.lyStatisticList);
            if (lyStatisticList != null) {
                lyStatisticList.removeAllViews();
            }

            this.showSugarListDetail(7);
            this.showSugarListDetail(30);
            this.showSugarListDetail(90);
            this.showSugarListDetail(180);
            BarChart bc = (BarChart) findCachedViewById(R.id.barChart);
            int size2 = 0;
            if (bc != null) {
                List<BarModel> data = bc.getData();
                if (data != null) {
                    size2 = data.size();
                }
            }

            // Existing bars are cleared so that reopening the panel does not append a second set.
            if (size2 > 0) {
                BarChart chart = (BarChart) findCachedViewById(R.id.barChart);
                if (chart != null) {
                    chart.clearChart();
                }
            }

            // Up to the eight newest records, oldest first
            for (int start = Math.min(listSugarOO.size() - 1, 7); start > -1; start--) {
                SugarRecord sOO = listSugarOO.get(start);
                int sugarVal = Integer.parseInt(sOO.getSugarValueStr());
                // The stored seconds carry the zone offset, which is taken off before formatting.
                long millis = sOO.getTimestamp() * 1000;
                String dateStr = this.mSimpleDateFormat != null
                        ? this.mSimpleDateFormat.format(new Date(millis - TimeZone.getDefault().getOffset(millis))) : null;
                // Each bar takes the reading's colour band: normal for 70..100, orange for 60..69
                // and 101..140, and red otherwise.
                BarModel mBarModel = new BarModel(dateStr, 0.0F,
                        sugarVal <= 140 && sugarVal >= 60
                                ? (sugarVal <= 100 && sugarVal >= 70 ? this.mNoramlColor : this.mOranageColor)
                                : this.mRedColor);
                mBarModel.setValue(sugarVal);
                BarChart chart = (BarChart) findCachedViewById(R.id.barChart);
                if (chart != null) {
                    chart.addBar(mBarModel);
                }
            }

            int sevenDays = 0;
            BarChart chart = (BarChart) findCachedViewById(R.id.barChart);
            if (chart != null) {
                List<BarModel> data = chart.getData();
                if (data != null) {
                    sevenDays = data.size();
                }
            }

            // The animation starts only if at least one bar was added.
            if (sevenDays > 0) {
                BarChart chart1 = (BarChart) findCachedViewById(R.id.barChart);
                if (chart1 != null) {
                    chart1.startAnimation();
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Draws values as up to three digit images, refreshes the date and weekday labels for
     * mListItemSelectedTime, and then speaks them. In mmol/L mode the digits are tenths: 126
     * becomes 70 and shows 0, 7 and a blank hundreds place. In mg/dL, 95 shows 5, 9 and a blank.
     */
    private final void initDigitsLayout() {
        try {
            int sugarVal = MainActivity.values;
            if (mIsMMOL) {
                sugarVal = (int) ((sugarVal * 10) / 18.0F);
            }

            int d0 = sugarVal % 10;
            ImageView imgView0 = (ImageView) findCachedViewById(R.id.imgViewDigital_0);
            if (imgView0 != null) {
                imgView0.setImageResource(getViewDigital(d0));
            }

            int d1 = sugarVal % 100 / 10;
            ImageView imgView1 = (ImageView) findCachedViewById(R.id.imgViewDigital_1);
            if (imgView1 != null) {
                imgView1.setImageResource(getViewDigital(d1));
            }

            int d2 = sugarVal % 1000 / 100;
            // A zero hundreds digit is blanked so 95 shows as two digits, while the ones and tens
            // are always drawn, even when they are 0.
            if (d2 == 0) {
                ImageView imgView2 = (ImageView) findCachedViewById(R.id.imgViewDigital_2);
                if (imgView2 != null) {
                    imgView2.setImageResource(R.mipmap.empty);
                }
            } else {
                ImageView imgView2 = (ImageView) findCachedViewById(R.id.imgViewDigital_2);
                if (imgView2 != null) {
                    imgView2.setImageResource(getViewDigital(d2));
                }
            }

            ImageView imgUnit = (ImageView) findCachedViewById(R.id.imgUnit);
            if (imgUnit != null) {
                imgUnit.setVisibility(mIsMMOL ? View.VISIBLE : View.GONE);
            }

            // dateStrs[1] here is the time part, which is shown in tvWeek.
            String[] dateStrs = this.getDateStr(MainActivity.mListItemSelectedTime).split(" ");
            String value = dateStrs[0].replace("/0", "/");
            if (value.indexOf("0") == 0) {
                value = value.substring(1);
            }
            // For these locales the date uses the shown characters in place of the slash and after
            // the day.
            if (this.mInTaiwan) {
                value = value.replace("/", "月") + "日";
            }

            TextView tvDate = (TextView) findCachedViewById(R.id.tvDate);
            if (tvDate != null) {
                tvDate.setText(value);
            }

            TextView tvWeek = (TextView) findCachedViewById(R.id.tvWeek);
            if (tvWeek != null) {
                tvWeek.setText(dateStrs[1]);
            }

            this.speakNumber();
        } catch (Exception exception) {
        }
    }

    /**
     * Hides the statistics panel; the chart and rows stay built until the next showGraph.
     */
    private final void hidListDetail() {
        LinearLayout lyScrollListView = (LinearLayout) findCachedViewById(R.id.lyScrollListView);
        if (lyScrollListView != null) {
            lyScrollListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts one scroll to this thread's looper after delay milliseconds, aiming at position minus
     * the top padding; a null view is skipped.
     */
    private final void scrollWithDelay(int position, int delay, ScrollView scrollView) {
        new Handler().postDelayed(() -> {
            if (scrollView != null) {
                try {
                    scrollView.scrollTo(0, position - mScrollViewYPadding);
                } catch (Exception exception) {
                }
            }
        }, delay);
    }

    /**
     * Flips and saves the unit, reloads the history in the new unit, then rebuilds both picker
     * lists from scratch, because which rows are hidden depends on the unit.
     */
    private final void switchUnit() {
        mIsMMOL = !mIsMMOL;
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor editor1 = editor.putBoolean("PREF_IS_MMOL", mIsMMOL);
                if (editor1 != null) {
                    editor1.apply();
                }
            }
        }
        this.initHistoryList();
        LinearLayout lyAddSugar = (LinearLayout) findCachedViewById(R.id.lyAddSugar);
        if (lyAddSugar != null) {
            lyAddSugar.removeAllViews();
        }

        LinearLayout lyDetailSugar = (LinearLayout) findCachedViewById(R.id.lyDetailSugar);
        if (lyDetailSugar != null) {
            lyDetailSugar.removeAllViews();
        }

        // Cleared so that hiding starts fresh for the new unit; in mg/dL every row stays visible.
        mMaxMmolVal = 0;
        for (int i = 0; i < 400; i++) {
            int maxMmolVal = mMaxMmolVal;
            this.showAddSugarListItem(i, i, (LinearLayout) findCachedViewById(R.id.lyAddSugar));
            // both lists hide the same repeated values
            mMaxMmolVal = maxMmolVal;
            this.showAddSugarListItem(i, i, (LinearLayout) findCachedViewById(R.id.lyDetailSugar));
        }
    }

    /**
     * Fills the edit panel from mSugarOO: its date label, the highlighted row for values (which
     * sets formerVal) and its meal indicator. It also scrolls the detail picker to that row.
     */
    private final void showSelectedRecord() {
        long timestamp;
        if (this.mSugarOO != null) {
            timestamp = this.mSugarOO.getTimestamp();
        } else {
            timestamp = 0L;
        }

        setDateText(timestamp, (TextView) findCachedViewById(R.id.tvDate2));
        this.hightLightSugarItem(MainActivity.values, (LinearLayout) findCachedViewById(R.id.lyDetailSugar));
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.lyDetailSugar);
        View childView = linearLayout != null ? linearLayout.getChildAt(MainActivity.values) : null;
        if (childView == null) {
            return;
        }
        int top = childView.getTop();
        for (float f = 0.0F; f < 1.1F; f += 0.1F) {
            this.scrollWithDelay((int) (top * f), (int) (1000 * f),
                    (ScrollView) findCachedViewById(R.id.scrollViewDetail));
        }
        this.showMealFrame();
    }

    /**
     * Looks up a view once and reuses it. A missing id is not cached, so it is searched for again
     * on every call.
     */
    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    /**
     * Back closes the add panel first, then the statistics panel, and leaves the activity only
     * when both are hidden. The edit panel is not checked.
     */
    @Override
    public void onBackPressed() {
        LinearLayout lyAddRecord = (LinearLayout) findCachedViewById(R.id.lyAddRecord);
        if (lyAddRecord != null && lyAddRecord.getVisibility() == View.VISIBLE) {
            lyAddRecord.setVisibility(View.INVISIBLE);
            return;
        }
        LinearLayout lyScrollListView = (LinearLayout) findCachedViewById(R.id.lyScrollListView);
        if (lyScrollListView != null && lyScrollListView.getVisibility() == View.VISIBLE) {
            lyScrollListView.setVisibility(View.INVISIBLE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Loads the saved history and unit before anything is drawn, then wires each control and
     * builds the history followed by both 400-row pickers. It also starts the ads and opens the
     * add panel two seconds later when there is no history.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(true);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, getTheme()));
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Objects.requireNonNull(getSupportActionBar()).hide();
        mSpeech = new TextToSpeech(this, this);
        mContext = this;
        prefs = getSharedPreferences("BLOOD_GLUCOSE", Context.MODE_PRIVATE);
        String history = prefs != null ? prefs.getString("PREF_BLOOD_SUGAR_HISTORY", "") : null;
        viewHistory = history != null ? history : "";
        mIsMMOL = prefs != null ? prefs.getBoolean("PREF_IS_MMOL", false) : false;
        String displayCountry = Locale.getDefault().getDisplayCountry();
        // The display country name chosen here sets the title and label sizes further down.
        mInTaiwan = "\u53f0\u7063".equals(displayCountry) || "\u9999\u6e2f".equals(displayCountry);
        mIsInRussia = "\u0420\u043e\u0441\u0441\u0438\u044f".equals(displayCountry) || "Brasil".equals(displayCountry)
                || "Espa\u00f1a".equals(displayCountry);
        Log.d("AAA", "country=" + displayCountry + ", InTaiwan=" + mInTaiwan + ", InRussia=" + mIsInRussia);

        LinearLayout lyEditRecord = (LinearLayout) findCachedViewById(R.id.lyEditRecord);
        if (lyEditRecord != null) {
            lyEditRecord.setOnClickListener(v -> editSelectedRecord());
        }
        TextView tvDateAdd = (TextView) findCachedViewById(R.id.tvDateAdd);
        if (tvDateAdd != null) {
            tvDateAdd.setOnClickListener(v -> initSelectTime());
        }
        RelativeLayout rlScrollView = (RelativeLayout) findCachedViewById(R.id.rlScrollView);
        if (rlScrollView != null) {
            rlScrollView.setOnClickListener(v -> showDetailInfo(false));
        }

        density = getResources().getDisplayMetrics().density;
        mScrollViewYPadding = (int) (density * 100);
        mRedColor = getResources().getColor(R.color.sugar_red);
        mOranageColor = getResources().getColor(R.color.sugar_orange);
        mNoramlColor = getResources().getColor(R.color.sugar_normal);
        mShadowRedColor = getResources().getColor(R.color.shadow_red);
        mShadowOrangeColor = getResources().getColor(R.color.shadow_orange);
        mSimpleDateFormat = new SimpleDateFormat("M/d", Locale.getDefault());

        ImageView imgViewInfo = (ImageView) findCachedViewById(R.id.imgViewInfo);
        if (imgViewInfo != null) {
            imgViewInfo.setOnClickListener(v -> openInfoActivity());
        }
        ImageView imgViewStatistic = (ImageView) findCachedViewById(R.id.imgViewStatistic);
        if (imgViewStatistic != null) {
            imgViewStatistic.setOnClickListener(v -> showStatistic());
        }
        ImageView imgViewHidesHistoryList = (ImageView) findCachedViewById(R.id.imgViewHidesHistoryList);
        if (imgViewHidesHistoryList != null) {
            imgViewHidesHistoryList.setOnClickListener(v -> switchUnit());
        }

        if (mInTaiwan) {
            TextView tvTitle = (TextView) findCachedViewById(R.id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setTextSize(48.0F);
            }
        } else if (mIsInRussia) {
            TextView tvTitle = (TextView) findCachedViewById(R.id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setTextSize(23.0F);
            }
            TextView tvTextMealAdd = (TextView) findCachedViewById(R.id.tvTextMealAdd);
            tvTextMealAdd.setTextSize(24.0F);
        }

        LinearLayout lyCheckMealAdd = (LinearLayout) findCachedViewById(R.id.lyCheckMealAdd);
        if (lyCheckMealAdd != null) {
            lyCheckMealAdd.setOnClickListener(v -> clickMealIamge());
        }
        LinearLayout lyCheckMeal = (LinearLayout) findCachedViewById(R.id.lyCheckMeal);
        if (lyCheckMeal != null) {
            lyCheckMeal.setOnClickListener(v -> toggleSelectedMeal());
        }
        ImageView imgViewAdd = (ImageView) findCachedViewById(R.id.imgViewAdd);
        if (imgViewAdd != null) {
            imgViewAdd.setOnClickListener(v -> showAddPanel());
        }
        ImageView imgViewAddOk = (ImageView) findCachedViewById(R.id.imgViewAddOk);
        if (imgViewAddOk != null) {
            imgViewAddOk.setOnClickListener(v -> saveNewRecord());
        }
        ImageView imgViewAddCancel = (ImageView) findCachedViewById(R.id.imgViewAddCancel);
        if (imgViewAddCancel != null) {
            imgViewAddCancel.setOnClickListener(v -> {
                LinearLayout lyAddRecord = (LinearLayout) findCachedViewById(R.id.lyAddRecord);
                if (lyAddRecord != null) {
                    lyAddRecord.setVisibility(View.INVISIBLE);
                }
            });
        }
        ImageView imgViewEditOk = (ImageView) findCachedViewById(R.id.imgViewEditOk);
        if (imgViewEditOk != null) {
            imgViewEditOk.setOnClickListener(v -> showSaveRecord());
        }
        ImageView imgViewStatisticClose = (ImageView) findCachedViewById(R.id.imgViewStatisticClose);
        if (imgViewStatisticClose != null) {
            imgViewStatisticClose.setOnClickListener(v -> hidListDetail());
        }
        TextView tvHbA1c = (TextView) findCachedViewById(R.id.tvHbA1c);
        if (tvHbA1c != null) {
            tvHbA1c.setOnClickListener(v -> openHBA1CActivity());
        }

        // The history is loaded before the pickers are built, and both use the mIsMMOL value read
        // above.
        initHistoryList();
        mMaxMmolVal = 0;
        for (int i = 0; i < 400; i++) {
            int maxMmolVal = mMaxMmolVal;
            showAddSugarListItem(i, i, (LinearLayout) findCachedViewById(R.id.lyAddSugar));
            // both lists hide the same repeated values
            mMaxMmolVal = maxMmolVal;
            showAddSugarListItem(i, i, (LinearLayout) findCachedViewById(R.id.lyDetailSugar));
        }

        MobileAds.initialize(this, initializationStatus -> {
        });
        AdView adView = (AdView) findCachedViewById(R.id.adView);
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
        AdView adView2 = (AdView) findCachedViewById(R.id.adView);
        if (adView2 != null) {
            // Only a click changes anything: it collapses the banner.
            adView2.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    hidAdView();
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });
        }

        // On a first run with no stored history, the add panel opens after two seconds.
        if (viewHistory.length() == 0) {
            new Handler().postDelayed(() -> showAddPanel(), 2000L);
        }
    }

    /**
     * Stops any speech in progress and releases the engine.
     */
    @Override
    protected void onDestroy() {
        if (mSpeech.isSpeaking()) {
            mSpeech.stop();
        }
        mSpeech.shutdown();
        super.onDestroy();
    }

    /**
     * Sets the speech language to the default locale once the engine is ready; the result is only
     * logged.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Log.d("AAA", "onInit SUCCESS result:" + mSpeech.setLanguage(Locale.getDefault()));
        } else {
            Log.e("AAA", "onInit failed status:" + status);
        }
    }

    /**
     * One parsed history entry: stored seconds, the mg/dL value as text, a meal flag of 0 or 1,
     * and the row view built for it. The value defaults to "100" until it is set.
     */
    public static final class SugarRecord {
        private long timestamp;
        private int afterMealFlag;
        private View rowView;
        private String sugarValueStr = "100";

        public final int getAfterMealFlag() {
            return this.afterMealFlag;
        }

        public final View getRowView() {
            return this.rowView;
        }

        public final long getTimestamp() {
            return this.timestamp;
        }

        public final String getSugarValueStr() {
            return this.sugarValueStr;
        }

        public final void setAfterMealFlag(int afterMealFlag) {
            this.afterMealFlag = afterMealFlag;
        }

        public final void setRowView(View rowView) {
            this.rowView = rowView;
        }

        public final void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public final void setSugarValueStr(String sugarValueStr) {
            this.sugarValueStr = sugarValueStr;
        }
    }
}
