/*
 * Keeps a blood glucose log on one screen. Readings come from a database helper and become
 * HistoryItem rows in a scrolling list. The selected row drives a large digit display, date and
 * time labels and a spoken announcement. onCreate must run first: it checks every required view,
 * builds the binding, reads the unit setting, wires listeners, calls reloadHistory and fills two
 * 400-entry value pickers in which child i holds the value i in mg/dL. Static fields hold the
 * state shared by the static helpers and the instance methods: the unit flag, the selected value,
 * its timestamp and the selection indexes. Timestamps are local-time seconds, produced by
 * currentTimeSeconds and turned back into text by formatTimestamp.
 */
package com.ixnovex.bloodglucose;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import unnamed.ActivityBloodSugarBinding;
import unnamed.AdListenerAdapter;
import unnamed.AdsInitListener;
import unnamed.BackPressHandler;
import unnamed.BloodGlucoseDbHelper;
import unnamed.BloodSugarClickListener;
import unnamed.BloodSugarRecord;
import unnamed.DataHost;
import unnamed.DelayedRunnable;
import unnamed.DialogAddBinding;
import unnamed.DialogEditBinding;
import unnamed.Errors;
import unnamed.HistoryComparator;
import unnamed.HistoryItem;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.ScrollRunnable;
import unnamed.StatisticDialogBinding;
import unnamed.StatisticOkClickListener;
import unnamed.Strings;
import unnamed.SugarValClickListener;

/**
 * Implements TextToSpeech.OnInitListener because onCreate passes this activity as the listener
 * when it creates the engine, so the engine's status arrives in onInit on this same instance.
 */
public final class BloodSugarActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Unit flag loaded from the PREF_IS_MMOL setting in onCreate. Values handled here stay in
     * mg/dL, and only formatting and display divide by 18. It is static, so formatSugar,
     * addSugarValItem and updateSugarDisplay all read the same flag without needing an instance.
     */
    public static boolean isMmol = false;
    /**
     * Running maximum of truncated mmol tenths while addSugarValItem builds a picker. It decides
     * which entries are hidden, so a build must start from 0 and walk the values upward. onCreate
     * resets it to 0 before its loop.
     */
    public static int maxMmolValue = 0;
    /**
     * -1 until selectHistoryItem picks a row. After that it is the position in records of the
     * highlighted item, which equals the position of its row in llContentList for the first 500
     * records.
     */
    public static int selectedRecordIndex = -1;
    /**
     * mg/dL value of the selected record, replaced by selectHistoryItem and 99 until then.
     * showPlusDialog centres its random picker start on it, updateSugarDisplay draws it and
     * speakReading announces it.
     */
    public static int sugarValue = 99;
    /**
     * Picker position last highlighted by highlightSugarVal. Picker child i holds the value i, so
     * this index is also the chosen value in mg/dL.
     */
    public static int selectedValIndex = 99;
    /**
     * Local-time seconds of the selected record, in the form made by currentTimeSeconds.
     * updateSugarDisplay formats it for the date and time labels.
     */
    public static long selectedTimestamp = 0L;

    /**
     * Set to this in onCreate and null before that.
     */
    public BloodSugarActivity activity;
    /**
     * Read by updateEditMealState, which treats null the same as a record whose meal flag is not
     * 1.
     */
    public HistoryItem selectedRecord;
    /**
     * Built in onCreate only after every required view was found. Any method that reaches it
     * before then hits the Intrinsics check and throws.
     */
    public ActivityBloodSugarBinding binding;
    /**
     * Created in onCreate with this activity as its init listener. speakReading, onInit and
     * onDestroy each require it to be set and throw otherwise.
     */
    public TextToSpeech textToSpeech;
    /**
     * Opened in onCreate on blood_glucose.db. reloadHistory and onCreate read records and settings
     * through it, and onDestroy closes it.
     */
    public BloodGlucoseDbHelper dbHelper;
    /**
     * These view fields are filled by findViewById in onCreate after setContentView. Until then
     * they are null, and the Intrinsics checks that guard them throw with the resource name.
     */
    public TextView plusTitleView;
    public TextView mealTextView;
    public LinearLayout mealLayout;
    public LinearLayout editMealLayout;
    public ImageView plusOkView;
    public ImageView plusCloseView;
    public LinearLayout plusSugarLayout;
    public ImageView editOkView;
    public ImageView statisticOkView;
    public LinearLayout sugarValList;
    public LinearLayout editSugarValList;
    public ScrollView sugarValScroll;
    public ScrollView editSugarValScroll;
    public TextView timeView;
    public TextView editTimeView;
    public LinearLayout statisticLayout;
    public RelativeLayout editMaskLayout;
    public ImageView mealCheckView;
    public ImageView mealIconView;
    public ImageView editMealCheckView;
    public ImageView editMealIconView;
    public TextView editMealLabel;
    /**
     * True when the default locale's display country matches one of three names in onCreate. It is
     * only used to shrink two text sizes in the add panel, and it has no effect when
     * useChineseDate is true.
     */
    public boolean isCompactLocale;
    /**
     * 100 dp converted to pixels in onCreate, for example 200 at density 2.0.
     */
    public int scrollOffset;
    /**
     * Text colors resolved once in onCreate, before any history row or picker entry is built.
     * Before that they hold 0, which is a fully transparent color.
     */
    public int redColor;
    public int orangeColor;
    public int shadowRedColor;
    public int shadowOrangeColor;
    public boolean afterMeal = false;
    /**
     * Starts true but onCreate overwrites it from the locale's display country. When true,
     * updateSugarDisplay rewrites the date with character suffixes and onCreate enlarges the add
     * panel title.
     */
    public boolean useChineseDate = true;

    /**
     * One HistoryItem per stored reading, rebuilt and sorted by reloadHistory. Positions in this
     * list are the indexes given to the row click listeners and to selectHistoryItem.
     */
    public ArrayList records;
    /**
     * The four lists hold the mg/dL integers of records newer than 7, 30, 90 and 180 days. They
     * overlap, so a reading from yesterday appears in all four.
     */
    public ArrayList weekValues;
    public ArrayList monthValues;
    public ArrayList threeMonthValues;
    public ArrayList sixMonthValues;

    /**
     * Snapshot of a moment, not a live clock. currentTimeSeconds reads it as it is, so callers
     * that need the present reassign it first, as showPlusDialog and reloadHistory do.
     */
    public Calendar calendar;

    /**
     * All lists start empty, so code that reads them before reloadHistory runs sees no data
     * instead of null.
     */
    public BloodSugarActivity() {
        this.records = new ArrayList();
        this.weekValues = new ArrayList();
        this.monthValues = new ArrayList();
        this.threeMonthValues = new ArrayList();
        this.sixMonthValues = new ArrayList();
        this.calendar = java.util.Calendar.getInstance();
    }

    /**
     * Shows a timestamp as a short date plus time, without the weekday. For example, the formatted
     * text "03/05 08:07 Tue" splits into three parts. Replacing "/0" gives "03/5", cutting the
     * leading zero gives "3/5", and the view gets "3/5 08:07". A null view or fewer than two parts
     * leaves the view untouched.
     */
    public static void setDateTimeText(long timestamp, TextView textView) {
        String formatted = formatTimestamp(timestamp);
        // Split on spaces, dropping trailing empty parts
        Pattern pattern = Pattern.compile(" ");
        // Matching on one literal space means two adjacent spaces produce an empty part between
        // them.
        Matcher matcher = pattern.matcher(formatted);
        List parts;
        // With no space at all, the whole string becomes the single part, and the length check
        // below then skips setting any text.
        if (!matcher.find()) {
            parts = CollectionsKt.listOf(formatted.toString());
        } else {
            ArrayList found = new ArrayList<>(10);
            int start = 0;
            do {
                // Each part ends where the current space starts, and start then moves past that
                // space to begin the next part.
                found.add(formatted.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            // The text after the last space becomes the final part, which may be empty if the
            // string ends with a space.
            found.add(formatted.subSequence(start, formatted.length()).toString());
            parts = found;
        }
        Collection trimmed;
        // The labelled block lets the backward scan leave with trimmed already set. Falling out of
        // the scan means no part had any text, and trimmed becomes empty.
        trim: {
            if (!parts.isEmpty()) {
                // Walks backwards from the end, and the first non-empty part sets the cut. For "a
                // b " the parts are a, b and an empty one. previous() returns b at index 1,
                // nextIndex then reports 1, and take keeps 2 parts.
                ListIterator iterator = parts.listIterator(parts.size());
                while (iterator.hasPrevious()) {
                    if (((String) iterator.previous()).length() != 0) {
                        trimmed = CollectionsKt.take(parts, iterator.nextIndex() + 1);
                        break trim;
                    }
                }
            }
            trimmed = EmptyList.INSTANCE;
        }
        // A zero-length array argument makes toArray allocate an array of the right size, with one
        // string per kept part.
        String[] arr = (String[]) trimmed.toArray(new String[0]);
        if (arr.length >= 2) {
            // Removes the zero that follows a slash, so the day loses its leading zero: "10/05"
            // becomes "10/5", while "10/10" does not change.
            String datePart = StringsKt.replace(arr[0], "/0", "/", false);
            // The month keeps its leading zero unless the text starts with 0. indexOf returns 0
            // only then, so "03/5" becomes "3/5" while "12/5" stays. The time part is appended
            // after one space.
            String text = (StringsKt.indexOf(datePart, "0", 0, false) == 0 ? datePart.substring(1) : datePart) + " " + arr[1];
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    /**
     * Marks picker child index as selected and gives every other of the 400 children the plain
     * background. An index outside 0 to 399 returns before any view changes, so selectedValIndex
     * keeps its old value. Inside the range, selectedValIndex is written even when the list or the
     * child is null, because the assignment sits outside the null check.
     */
    public static void highlightSugarVal(int index, LinearLayout sugarValList) {
        if (index < 0 || index >= 400) {
            return;
        }

        try {
            for (int i = 0; i < 400; i++) {
                // A null list gives a null child on every pass, so the loop runs all 400 times
                // without touching any view.
                View childView = sugarValList != null ? sugarValList.getChildAt(i) : null;
                RelativeLayout relativeLayout = childView != null
                    ? (RelativeLayout) childView.findViewById(R.id.rlListItem)
                    : null;

                // Only the matching index gets the selected background. Every other child gets the
                // plain background, so a previous highlight is cleared in the same pass.
                if (i == index) {
                    if (relativeLayout != null) {
                        relativeLayout.setBackgroundResource(R.drawable.tv_list_select_bg);
                    }
                    selectedValIndex = index;
                } else {
                    if (relativeLayout != null) {
                        relativeLayout.setBackgroundResource(R.drawable.tv_list_bg);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Used by updateSugarDisplay to draw each place of the value with a picture of that digit.
     */
    public static int digitImage(int digit) {
        // Maps a single digit to its image resource
        switch (digit) {
            case 0:
                return R.mipmap.g0;
            case 1:
                return R.mipmap.g1;
            case 2:
                return R.mipmap.g2;
            case 3:
                return R.mipmap.g3;
            case 4:
                return R.mipmap.g4;
            case 5:
                return R.mipmap.g5;
            case 6:
                return R.mipmap.g6;
            case 7:
                return R.mipmap.g7;
            case 8:
                return R.mipmap.g8;
            case 9:
                return R.mipmap.g9;
            // Any value outside 0 to 9, such as the negative remainder of a negative number,
            // yields 0 instead of a mipmap id.
            default:
                return 0;
        }
    }

    public static String formatSugar(int sugar) {
        // Formats a mg/dL value for display in mg/dL or mmol/L
        if (isMmol) {
            // Truncates to tenths of mmol/L. For 100, 1000 / 18 is 55.5, which is cut to 55 and
            // shown as 5.5. For 126 the result is 70, shown as 7.0. Values of 0 and 1 give 0
            // tenths and show 0.0.
            int tenths = (int) (sugar * 10 / 18.0F);
            // Integer division puts the whole part before the dot and the remainder after it, so
            // exactly one decimal is printed for any non-negative value.
            return tenths / 10 + "." + tenths % 10;
        }
        // In mg/dL mode the integer is printed as it is, with no unit and no padding.
        return "" + sugar;
    }

    public static String formatTimestamp(long timestamp) {
        // Timestamps are local-time seconds; formats them as "MM/dd HH:mm EE"
        Calendar instance = Calendar.getInstance();
        // The default zone of the device supplies the offset that is taken away below.
        TimeZone timeZone = instance.getTimeZone();
        // The input is in seconds, while Calendar works in milliseconds.
        long millis = timestamp * 1000L;
        // The input already carries the zone offset that currentTimeSeconds added, so taking it
        // away recovers the real instant. Formatting in the default zone then prints the local
        // wall clock. For example, a reading taken at 08:00 in a zone at UTC+8 carries 28,800,000
        // ms extra, and after the subtraction it prints as 08:00.
        instance.setTimeInMillis(millis - timeZone.getOffset(millis));
        // The EE weekday is spelled in the default locale, so its text and width vary. Callers
        // split on spaces and use part 0 as the date, part 1 as the time and, in addHistoryItem,
        // part 2 as the weekday.
        return new SimpleDateFormat("MM/dd HH:mm EE", Locale.getDefault()).format(instance.getTime());
    }

    /**
     * Opens the add panel showing the current time, highlights a picker start near the last
     * selected value, then scrolls the picker toward that entry in steps.
     */
    public final void showPlusDialog() {
        this.plusSugarLayout.setVisibility(View.VISIBLE);
        // Refreshes calendar first because currentTimeSeconds reads it without updating it.
        // Without this, the shown time would be the moment of the last refresh.
        this.calendar = java.util.Calendar.getInstance();
        final long currentTimeSeconds = this.currentTimeSeconds();
        // The time label gets date and time without the weekday, using the same trimming as every
        // other label.
        BloodSugarActivity.setDateTimeText(currentTimeSeconds, this.timeView);

        // Generate random sugar value offset and clamp to valid range [1, 399]; sugarValue, which
        // the edit panel starts from, stays as it is
        int startValue =
                RangesKt.coerceIn(
                        BloodSugarActivity.sugarValue
                                + new Random().nextInt(21)
                                - 10,
                        1,
                        399);
        // nextInt(21) gives 0 to 20, so the start is sugarValue minus 10 to plus 10. With 99 it
        // lands between 89 and 109. Near the lower end, for example 5, a result of -5 is raised to
        // 1. Child index equals value, so the highlight lands on the entry that shows that value.
        BloodSugarActivity.highlightSugarVal(startValue, this.sugarValList);

        // Scroll plus dialog sugar list to highlighted item over 1 second
        View childView = this.sugarValList.getChildAt(startValue);
        // getChildAt returns null when the list has fewer children than the start value, and then
        // no scroll is posted at all.
        if (childView != null) {
            int top = childView.getTop();
            // The float loop runs 11 times, with i near 0.0, 0.1 and so on up to 1.0. With a child
            // top of 500, it posts targets 0, 50 and so on up to 500 at 0, 100 and so on up to
            // 1000 ms. The float steps are inexact, so a cast target or delay can come out one
            // below the round number.
            for (float i = 0.0f; i < 1.1f; i += 0.1f) {
                int target = (int) (i * top);
                int delay = (int) (i * 1000.0f);
                // Every runnable is posted to the main looper, so the scroll steps run on the UI
                // thread in order of their delays.
                new Handler(Looper.getMainLooper()).postDelayed(new ScrollRunnable(target, 0, this.sugarValScroll, this), delay);
            }
        }

    }

    /**
     * The phrase is date, time and app name followed by the static value in mg/dL, whatever unit
     * is displayed. QUEUE_FLUSH empties the queue, so a new reading interrupts one still being
     * spoken.
     */
    public final void speakReading() {
        // Reads the labels that updateSugarDisplay has just filled, so the spoken date follows the
        // same form as the screen, including the character suffixes when useChineseDate is set.
        String dateStr = this.binding.tvMonitorDate.getText().toString();
        String timeStr = this.binding.tvMonitorTime.getText().toString();
        String prefix = getString(R.string.app_name);
        StringBuilder builder = (new StringBuilder()).append(dateStr).append(" ").append(timeStr).append(" ").append(prefix);
        String sugarStr = Strings.insertValue(builder, " ", sugarValue);
        TextToSpeech tts = this.textToSpeech;
        // Null means onCreate has not created the engine yet. The Intrinsics call throws with the
        // field name, so the throw null after it is never reached. The same pattern guards every
        // lazily set field in this class.
        if (tts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textToSpeech");
            throw null;
        }
        tts.speak(sugarStr, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Leaves normal values alone and marks the rest. For example, 85 returns at once and keeps the
     * view's current color, 65 and 120 turn orange bold, and 59 and 141 turn red bold. The
     * boundaries 60 and 140 count as orange. Normal values change nothing, so the view passed in
     * must start in its default style, as the freshly inflated rows in addHistoryItem do.
     */
    public final void applySugarColor(TextView tv, int value) {
        // Normal range (70–100): default color, no bold
        if (value <= 100 && value >= 70) return;
        // Dangerous range (<60 or >140): red bold
        // Warning range (60–69 or 101–140): orange bold
        int color = (value > 140 || value < 60) ? redColor : orangeColor;
        // The color fields are 0 until onCreate resolves them, so calling this earlier would set a
        // transparent text color.
        tv.setTextColor(color);
        tv.setTypeface(null, android.graphics.Typeface.BOLD);
    }

    /**
     * Hidden uses INVISIBLE, so the mask keeps its layout space while not drawn.
     */
    public final void setEditMaskVisible(boolean visible) {
        // The message names rlEditMask, the id onCreate uses to look the field up.
        RelativeLayout rl = editMaskLayout;
        if (rl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlEditMask"); throw null;
        }
        rl.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets the four meal widgets of the edit panel from selectedRecord. Each view field is checked
     * separately, so when one is missing it throws there and the widgets after it keep their old
     * state.
     */
    public final void updateEditMealState() {
        HistoryItem r = selectedRecord;
        // Only a mealFlag of exactly 1 counts as after meal. Zero, any other value or a null
        // record shows the off state.
        boolean isMeal = r != null && r.mealFlag == 1;
        LinearLayout mealBg = editMealLayout;
        if (mealBg == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llEditMeal"); throw null;
        }
        // The background, check mark, icon and label color all switch on the same flag, so the
        // four widgets always show the same state.
        mealBg.setBackgroundResource(isMeal ? R.drawable.check_meal_on : R.drawable.check_meal_off);

        ImageView checkIv = editMealCheckView;
        if (checkIv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivEditMealCheck"); throw null;
        }
        // INVISIBLE keeps the check mark's layout space, so the label does not shift when the
        // state toggles.
        checkIv.setVisibility(isMeal ? View.VISIBLE : View.INVISIBLE);

        ImageView iconIv = editMealIconView;
        if (iconIv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivEditMealIcon"); throw null;
        }
        iconIv.setImageResource(isMeal ? R.mipmap.icon_meal : R.mipmap.icon_meal_g);

        TextView labelTv = editMealLabel;
        if (labelTv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvEditMeal"); throw null;
        }
        int color = isMeal ? R.color.colorWhite : R.color.colorCheckOffGray;
        // getColor turns the resource id into an ARGB int, because setTextColor takes a color and
        // not an id.
        labelTv.setTextColor(getResources().getColor(color));
    }

    /**
     * Rebuilds records, the four time-window lists and the history rows from the database, then
     * selects the first sorted row, which redraws and speaks the large display. Each list is
     * replaced by a new object rather than cleared, so any reference taken earlier keeps seeing
     * the old contents. Any exception stops the rebuild at that point and leaves whatever was
     * filled so far.
     */
    public final void reloadHistory() {
        try {
            // The unit label follows isMmol as it stands when the call starts.
            this.binding.tvUnit.setText(isMmol ? "mmol/L" : "mg/dL");
            // Old rows are removed first, so repeated calls do not stack duplicate rows.
            this.binding.llContentList.removeAllViews();
            this.records = new ArrayList();
            this.weekValues = new ArrayList();
            this.monthValues = new ArrayList();
            this.threeMonthValues = new ArrayList();
            this.sixMonthValues = new ArrayList();

            BloodGlucoseDbHelper db = this.dbHelper;
            if (db == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
                throw null;
            }

            // The data comes from a single read, so records and the four window lists always agree
            // on what was read.
            ArrayList<BloodSugarRecord> dbRecords = db.getBloodSugarRecords();
            // An empty table leaves no rows, empty lists and no new selection, and the unit button
            // keeps its previous visibility.
            if (!dbRecords.isEmpty()) {
                // Refreshes calendar so the cutoffs are measured from the present moment and not
                // from an old snapshot.
                this.calendar = java.util.Calendar.getInstance();
                // The cutoffs are 7, 30, 90 and 180 days of 86,400 seconds each: 604,800,
                // 2,592,000, 7,776,000 and 15,552,000. They are subtracted from local-time
                // seconds, the same form in which timestamps are compared here.
                long cutoffWeek = this.currentTimeSeconds() - 604800L;
                long cutoffMonth = this.currentTimeSeconds() - 2592000L;
                long cutoff3Month = this.currentTimeSeconds() - 7776000L;
                long cutoff6Month = this.currentTimeSeconds() - 15552000L;

                for (BloodSugarRecord record : dbRecords) {
                    HistoryItem item = new HistoryItem();
                    // This placeholder is overwritten a few lines down by the stored value.
                    item.sugarText = "100";
                    long timestamp = record.timestamp;
                    item.timestamp = timestamp;
                    item.mealFlag = record.afterMeal;
                    // The value is kept as text on the item. It is parsed back to an int wherever
                    // a number is needed, here and in addHistoryItem and selectHistoryItem.
                    String sugarStr = String.valueOf(record.sugarValue);
                    item.sugarText = sugarStr;
                    this.records.add(item);

                    // The comparisons are strict, so a reading exactly 7 days old misses the week
                    // list. A reading 45 days old lands only in the three-month and six-month
                    // lists.
                    if (timestamp > cutoffWeek) {
                        this.weekValues.add(Integer.parseInt(sugarStr));
                    }
                    if (timestamp > cutoffMonth) {
                        this.monthValues.add(Integer.parseInt(sugarStr));
                    }
                    if (timestamp > cutoff3Month) {
                        this.threeMonthValues.add(Integer.parseInt(sugarStr));
                    }
                    if (timestamp > cutoff6Month) {
                        this.sixMonthValues.add(Integer.parseInt(sugarStr));
                    }
                }

                // Sorting runs only with two or more items. HistoryComparator with argument 1 sets
                // the order, and that order decides which record index 0 refers to below.
                if (this.records.size() > 1) {
                    CollectionsKt.sortWith(this.records, new HistoryComparator(1));
                }

                // At most 500 rows are built. Records beyond that stay in records and in the
                // window lists but get no row from addHistoryItem.
                int count = Math.min(this.records.size(), 500);
                for (int i = 0; i < count; i++) {
                    // The position passed here becomes the row's click index, so the row order
                    // must match the order of records for clicks to select the right record.
                    this.addHistoryItem(i, (HistoryItem) this.records.get(i));
                }

                // With more than 9 records the unit button becomes INVISIBLE, which keeps its
                // space; otherwise it is VISIBLE.
                this.binding.ivUnit.setVisibility(this.records.size() > 9 ? View.INVISIBLE : View.VISIBLE);
                // Index 0 is the first record after sorting. selectHistoryItem copies its value
                // and timestamp into the static fields and refreshes the display, which also
                // speaks the reading.
                this.selectHistoryItem(0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws the selected value as up to three digit images plus an optional dot, writes the date
     * and time labels, then speaks the reading. In mmol mode the value becomes tenths, so 126
     * mg/dL turns into 70 and shows as 7 and 0 with the dot between them. Exceptions are
     * swallowed, and the display keeps whatever was drawn before the failure.
     */
    public final void updateSugarDisplay() {
        try {
            int value = sugarValue;
            if (isMmol) {
                // Same truncated tenths as formatSugar, so the big display always agrees with the
                // list text, for example 99 mg/dL giving 55, shown as 5.5.
                float ratio = (value * 10 / 18f);
                value = (int)ratio;
            }

            // Splits the value into three places: 126 gives 1, 2 and 6, while 5 gives 0, 0 and 5.
            // Anything of 1000 or more loses its thousands.
            int hundreds = (value % 1000) / 100;
            int tens = (value % 100) / 10;
            int ones = value % 10;

            // The tens place always gets a digit image, so 5 mg/dL shows as 05, and 5 tenths of
            // mmol shows as 0.5.
            binding.ivCnt001.setImageResource(digitImage(ones));
            binding.ivCnt010.setImageResource(digitImage(tens));

            // Only the hundreds place is blanked when it is zero, so 99 shows two digits and 126
            // shows three.
            if (hundreds != 0) {
                binding.ivCnt100.setImageResource(digitImage(hundreds));
            } else {
                binding.ivCnt100.setImageResource(R.mipmap.empty);
            }

            // GONE in mg/dL mode, so the dot takes no space between the digits.
            binding.ivCntDot.setVisibility(isMmol ? View.VISIBLE : View.GONE);

            // Uses the same split-and-trim as setDateTimeText, but here the date and the time go
            // to separate labels.
            String formatted = formatTimestamp(selectedTimestamp);
            // Split on spaces, dropping trailing empty parts
            Pattern pattern = Pattern.compile(" ");
            Matcher matcher = pattern.matcher(formatted);
            List rawDate;
            if (!matcher.find()) {
                rawDate = CollectionsKt.listOf(formatted.toString());
            } else {
                ArrayList found = new ArrayList<>(10);
                int start = 0;
                do {
                    found.add(formatted.subSequence(start, matcher.start()).toString());
                    start = matcher.end();
                } while (matcher.find());
                found.add(formatted.subSequence(start, formatted.length()).toString());
                rawDate = found;
            }
            Collection trimmed;
            trim: {
                if (!rawDate.isEmpty()) {
                    ListIterator iterator = rawDate.listIterator(rawDate.size());
                    while (iterator.hasPrevious()) {
                        if (((String) iterator.previous()).length() != 0) {
                            trimmed = CollectionsKt.take(rawDate, iterator.nextIndex() + 1);
                            break trim;
                        }
                    }
                }
                trimmed = EmptyList.INSTANCE;
            }
            String[] dateParts = (String[]) trimmed.toArray(new String[0]);
            // Fewer than two parts returns without touching the labels and without speaking.
            if (dateParts.length >= 2) {
                String dateStr = StringsKt.replace(dateParts[0], "/0", "/", false);
                // As in setDateTimeText, the month's leading zero is cut only when the text starts
                // with 0, so "03/5" becomes "3/5".
                if (StringsKt.indexOf(dateStr, "0", 0, false) == 0) {
                    dateStr = dateStr.substring(1);
                }

                if (this.useChineseDate) {
                    // With useChineseDate set, "3/5" becomes "3月5日": the slash is replaced and the
                    // day suffix appended.
                    dateStr = StringsKt.replace(dateStr, "/", "月", false) + "日";
                }

                binding.tvMonitorDate.setText(dateStr);
                // The time label gets the HH:mm part unchanged, leading zero included.
                binding.tvMonitorTime.setText(dateParts[1]);
                // Speaking comes last, so speakReading reads the labels just set. Every successful
                // redraw is spoken, including the one for the first row at start-up.
                this.speakReading();
                return;
            } else {
                return;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the screen in a fixed order: inflate and check the views, build the binding, set the
     * content view, configure the window, create the speech engine and the database helper, read
     * settings, wire listeners, load history, fill both pickers and start ads. When a view is
     * missing, creation ends early through Errors.fail and returns, so nothing after the failing
     * check runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null parent with attach false returns the inflated root on its own. setContentView
        // adds it to the window later.
        View root = getLayoutInflater().inflate(R.layout.activity_blood_sugar, null, false);
        int rootChildId = R.id.adView;
        // Each required view is looked up in turn. The id variable holds the id being checked, so
        // when a lookup fails, the message at the end of the matching branch names that exact
        // resource.
        AdView adView = (AdView) ViewBindings.findChildViewById(root, rootChildId);
        if (adView != null) {
            rootChildId = R.id.dialogAdd;
            // dialogAdd is a nested panel. Its children are searched under the panel's own root,
            // and a failure among them is reported with addChildId.
            View dialogAddRoot = ViewBindings.findChildViewById(root, rootChildId);
            if (dialogAddRoot != null) {
                int addChildId = R.id.ivMealCheck;
                if (ViewBindings.findChildViewById(dialogAddRoot, addChildId) != null) {
                    addChildId = R.id.ivMealIcon;
                    if (ViewBindings.findChildViewById(dialogAddRoot, addChildId) != null) {
                        addChildId = R.id.ivPlusClose;
                        if (ViewBindings.findChildViewById(dialogAddRoot, addChildId) != null) {
                            addChildId = R.id.ivPlusOK;
                            if (ViewBindings.findChildViewById(dialogAddRoot, addChildId) != null) {
                                addChildId = R.id.llMeal;
                                if (ViewBindings.findChildViewById(dialogAddRoot, addChildId) != null) {
                                    addChildId = R.id.llPlusSugar;
                                    if (ViewBindings.findChildViewById(dialogAddRoot, addChildId) != null) {
                                        addChildId = R.id.llSugarValList;
                                        if (ViewBindings.findChildViewById(dialogAddRoot, addChildId) != null) {
                                            addChildId = R.id.svSugarValList;
                                            if (ViewBindings.findChildViewById(dialogAddRoot, addChildId) != null) {
                                                addChildId = R.id.tvMeal;
                                                if (ViewBindings.findChildViewById(dialogAddRoot, addChildId) != null) {
                                                    addChildId = R.id.tvPlusTitle;
                                                    if (ViewBindings.findChildViewById(dialogAddRoot, addChildId) != null) {
                                                        addChildId = R.id.tvPlusTitleS;
                                                        if (ViewBindings.findChildViewById(dialogAddRoot, addChildId) != null) {
                                                            addChildId = R.id.tvTime;
                                                            // tvTime is the only child of the add panel kept as
                                                            // a variable. The other checks only prove that the
                                                            // views exist.
                                                            TextView tvTime = (TextView) ViewBindings.findChildViewById(dialogAddRoot, addChildId);
                                                            if (tvTime != null) {
                                                                // The binding keeps tvTime as its target. onCreate
                                                                // casts dialogAdd.target back to TextView below, so
                                                                // this argument must stay the time view.
                                                                DialogAddBinding dialogAddBinding = new DialogAddBinding(4, tvTime);

                                                                rootChildId = R.id.dialogEdit;
                                                                View dialogEditRoot = ViewBindings.findChildViewById(root, rootChildId);
                                                                // The edit panel follows the same pattern, with
                                                                // editChildId tracking which child is being checked.
                                                                if (dialogEditRoot != null) {
                                                                    int editChildId = R.id.ivEditClose;
                                                                    if (ViewBindings.findChildViewById(dialogEditRoot, editChildId) != null) {
                                                                        editChildId = R.id.ivEditMealCheck;
                                                                        if (ViewBindings.findChildViewById(dialogEditRoot, editChildId) != null) {
                                                                            editChildId = R.id.ivEditMealIcon;
                                                                            if (ViewBindings.findChildViewById(dialogEditRoot, editChildId) != null) {
                                                                                editChildId = R.id.ivEditOK;
                                                                                if (ViewBindings.findChildViewById(dialogEditRoot, editChildId) != null) {
                                                                                    editChildId = R.id.llEditBox;
                                                                                    if (ViewBindings.findChildViewById(dialogEditRoot, editChildId) != null) {
                                                                                        editChildId = R.id.llEditMeal;
                                                                                        if (ViewBindings.findChildViewById(dialogEditRoot, editChildId) != null) {
                                                                                            editChildId = R.id.llEditSugarValList;
                                                                                            if (ViewBindings.findChildViewById(dialogEditRoot, editChildId) != null) {
                                                                                                editChildId = R.id.rlEditMask;
                                                                                                // rlEditMask is kept because the edit binding below
                                                                                                // stores it and onCreate later attaches a click
                                                                                                // listener through it.
                                                                                                RelativeLayout rlEditMask = (RelativeLayout) ViewBindings.findChildViewById(dialogEditRoot, editChildId);
                                                                                                if (rlEditMask != null) {
                                                                                                    editChildId = R.id.svEditSugarValList;
                                                                                                    if (ViewBindings.findChildViewById(dialogEditRoot, editChildId) != null) {
                                                                                                        editChildId = R.id.tvEditMeal;
                                                                                                        if (ViewBindings.findChildViewById(dialogEditRoot, editChildId) != null) {
                                                                                                            editChildId = R.id.tvEditTime;
                                                                                                            if (ViewBindings.findChildViewById(dialogEditRoot, editChildId) != null) {
                                                                                                                // The binding keeps the mask layout as its target.
                                                                                                                // onCreate casts dialogEdit.target back to
                                                                                                                // RelativeLayout below, so this argument must stay
                                                                                                                // rlEditMask.
                                                                                                                DialogEditBinding dialogEditBinding = new DialogEditBinding(5, rlEditMask);

                                                                                                                rootChildId = R.id.dialogStatistic;
                                                                                                                View dialogStatRoot = ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                if (dialogStatRoot != null) {
                                                                                                                    // The statistic panel root is handed to bind. Its OK
                                                                                                                    // button is fetched separately through findViewById
                                                                                                                    // further down.
                                                                                                                    StatisticDialogBinding.bind(dialogStatRoot);

                                                                                                                    // From here on the root-level views are checked one
                                                                                                                    // by one. rootChildId tracks the current id for the
                                                                                                                    // failure message that follows the nest.
                                                                                                                    rootChildId = R.id.ivCnt001;
                                                                                                                    ImageView ivCnt001 = (ImageView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                    if (ivCnt001 != null) {
                                                                                                                        rootChildId = R.id.ivCnt010;
                                                                                                                        ImageView ivCnt010 = (ImageView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                        if (ivCnt010 != null) {
                                                                                                                            rootChildId = R.id.ivCnt100;
                                                                                                                            ImageView ivCnt100 = (ImageView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                            if (ivCnt100 != null) {
                                                                                                                                rootChildId = R.id.ivCntDot;
                                                                                                                                ImageView ivCntDot = (ImageView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                                if (ivCntDot != null) {
                                                                                                                                    rootChildId = R.id.ivInfoBtn;
                                                                                                                                    ImageView ivInfoBtn = (ImageView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                                    if (ivInfoBtn != null) {
                                                                                                                                        rootChildId = R.id.ivPlus;
                                                                                                                                        ImageView ivPlus = (ImageView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                                        if (ivPlus != null) {
                                                                                                                                            rootChildId = R.id.ivSettingBtn;
                                                                                                                                            // ivSettingBtn, llDateTime, llTitle, svContentList
                                                                                                                                            // and tvTitle are checked for presence only and are
                                                                                                                                            // not stored.
                                                                                                                                            if (ViewBindings.findChildViewById(root, rootChildId) != null) {
                                                                                                                                                rootChildId = R.id.ivStatistic;
                                                                                                                                                ImageView ivStatistic = (ImageView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                                                if (ivStatistic != null) {
                                                                                                                                                    rootChildId = R.id.ivUnit;
                                                                                                                                                    ImageView ivUnit = (ImageView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                                                    if (ivUnit != null) {
                                                                                                                                                        rootChildId = R.id.llContentList;
                                                                                                                                                        LinearLayout llContentList = (LinearLayout) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                                                        if (llContentList != null) {
                                                                                                                                                            rootChildId = R.id.llDateTime;
                                                                                                                                                            if (ViewBindings.findChildViewById(root, rootChildId) != null) {
                                                                                                                                                                rootChildId = R.id.llMonitor;
                                                                                                                                                                LinearLayout llMonitor = (LinearLayout) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                                                                if (llMonitor != null) {
                                                                                                                                                                    rootChildId = R.id.llTitle;
                                                                                                                                                                    if (ViewBindings.findChildViewById(root, rootChildId) != null) {
                                                                                                                                                                        rootChildId = R.id.svContentList;
                                                                                                                                                                        if (ViewBindings.findChildViewById(root, rootChildId) != null) {
                                                                                                                                                                            rootChildId = R.id.tvHbA1c;
                                                                                                                                                                            TextView tvHbA1c = (TextView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                                                                            if (tvHbA1c != null) {
                                                                                                                                                                                rootChildId = R.id.tvMonitorDate;
                                                                                                                                                                                TextView tvMonitorDate = (TextView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                                                                                if (tvMonitorDate != null) {
                                                                                                                                                                                    rootChildId = R.id.tvMonitorTime;
                                                                                                                                                                                    TextView tvMonitorTime = (TextView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                                                                                    if (tvMonitorTime != null) {
                                                                                                                                                                                        rootChildId = R.id.tvTitle;
                                                                                                                                                                                        if (ViewBindings.findChildViewById(root, rootChildId) != null) {
                                                                                                                                                                                            rootChildId = R.id.tvUnit;
                                                                                                                                                                                            TextView tvUnit = (TextView) ViewBindings.findChildViewById(root, rootChildId);
                                                                                                                                                                                            if (tvUnit != null) {
                                                                                                                                                                                                // The layout root must be a RelativeLayout. Any
                                                                                                                                                                                                // other type makes this cast throw and ends
                                                                                                                                                                                                // onCreate.
                                                                                                                                                                                                RelativeLayout rootLayout = (RelativeLayout) root;
                                                                                                                                                                                                // The argument order must match the binding
                                                                                                                                                                                                // constructor. Fields read later, such as
                                                                                                                                                                                                // llContentList, tvMonitorDate, ivCnt001 and adView,
                                                                                                                                                                                                // come from the views passed here.
                                                                                                                                                                                                this.binding = new ActivityBloodSugarBinding(rootLayout, adView, dialogAddBinding, dialogEditBinding, ivCnt001, ivCnt010, ivCnt100, ivCntDot, ivInfoBtn, ivPlus, ivStatistic, ivUnit, llContentList, llMonitor, tvHbA1c, tvMonitorDate, tvMonitorTime, tvUnit);
                                                                                                                                                                                                this.setContentView(rootLayout);

                                                                                                                                                                                                // From API 30 the window keeps fitting the system
                                                                                                                                                                                                // bars, and the status bar takes colorPrimaryDark
                                                                                                                                                                                                // resolved against the activity theme. Older
                                                                                                                                                                                                // versions keep the theme's defaults.
                                                                                                                                                                                                if (Build.VERSION.SDK_INT >= 30) {
                                                                                                                                                                                                    WindowCompat.setDecorFitsSystemWindows(this.getWindow(), true);
                                                                                                                                                                                                    this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark, this.getTheme()));
                                                                                                                                                                                                }

                                                                                                                                                                                                // Fixes portrait orientation, and hides the action
                                                                                                                                                                                                // bar when the theme provides one.
                                                                                                                                                                                                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                                                                                                                                                                ActionBar supportActionBar = this.getSupportActionBar();
                                                                                                                                                                                                if (supportActionBar != null) {
                                                                                                                                                                                                    supportActionBar.hide();
                                                                                                                                                                                                }

                                                                                                                                                                                                // The engine starts up asynchronously, and onInit on
                                                                                                                                                                                                // this activity receives its status later. The
                                                                                                                                                                                                // speakReading triggered by reloadHistory below can
                                                                                                                                                                                                // run before that status arrives.
                                                                                                                                                                                                this.textToSpeech = new TextToSpeech(this, this);
                                                                                                                                                                                                this.activity = this;
                                                                                                                                                                                                // Opens the file blood_glucose.db at version 1 with
                                                                                                                                                                                                // no cursor factory.
                                                                                                                                                                                                this.dbHelper = new BloodGlucoseDbHelper(this, "blood_glucose.db", null, 1);
                                                                                                                                                                                                // migrateAll runs before any reading or setting is
                                                                                                                                                                                                // loaded below.
                                                                                                                                                                                                new DataHost(this).migrateAll();

                                                                                                                                                                                                BloodGlucoseDbHelper db = this.dbHelper;
                                                                                                                                                                                                if (db == null) {
                                                                                                                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
                                                                                                                                                                                                    throw null;
                                                                                                                                                                                                }
                                                                                                                                                                                                // Must be read before reloadHistory and the picker
                                                                                                                                                                                                // loop, which format values and hide picker entries
                                                                                                                                                                                                // according to the unit.
                                                                                                                                                                                                isMmol = db.getSetting("PREF_IS_MMOL");

                                                                                                                                                                                                // getDisplayCountry returns the country name spelled
                                                                                                                                                                                                // in the default locale's language, so the name
                                                                                                                                                                                                // comparisons below match only when both the
                                                                                                                                                                                                // language and the country of the locale fit.
                                                                                                                                                                                                String locale = Locale.getDefault().getDisplayCountry();
                                                                                                                                                                                                // Either of the two escaped names turns
                                                                                                                                                                                                // useChineseDate on. Any other country turns it off,
                                                                                                                                                                                                // replacing the field's initial true.
                                                                                                                                                                                                boolean isChineseLocale =
                                                                                                                                                                                                        Intrinsics.areEqual(locale, "\u53f0\u7063") ||
                                                                                                                                                                                                        Intrinsics.areEqual(locale, "\u9999\u6e2f");
                                                                                                                                                                                                this.useChineseDate = isChineseLocale;

                                                                                                                                                                                                boolean isCompact = false;
                                                                                                                                                                                                // Three display names enable the smaller text sizes
                                                                                                                                                                                                // applied further down.
                                                                                                                                                                                                if (Intrinsics.areEqual(locale, "Россия") ||
                                                                                                                                                                                                        Intrinsics.areEqual(locale, "Brasil") ||
                                                                                                                                                                                                        Intrinsics.areEqual(locale, "España")) {
                                                                                                                                                                                                    isCompact = true;
                                                                                                                                                                                                }
                                                                                                                                                                                                this.isCompactLocale = isCompact;

                                                                                                                                                                                                Log.d("AAA", "country=" + locale + ", InTaiwan=" + this.useChineseDate + ", InRussia=" + this.isCompactLocale);

                                                                                                                                                                                                ActivityBloodSugarBinding rootBinding = this.binding;
                                                                                                                                                                                                if (rootBinding == null) {
                                                                                                                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                                                                                                                    throw null;
                                                                                                                                                                                                }
                                                                                                                                                                                                // Each BloodSugarClickListener receives this
                                                                                                                                                                                                // activity and an integer. Within onCreate each
                                                                                                                                                                                                // integer from 0 to 12 is used exactly once.
                                                                                                                                                                                                rootBinding.llMonitor.setOnClickListener(
                                                                                                                                                                                                        new BloodSugarClickListener(this, 11));

                                                                                                                                                                                                ActivityBloodSugarBinding rootBinding2 = this.binding;
                                                                                                                                                                                                if (rootBinding2 == null) {
                                                                                                                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                                                                                                                    throw null;
                                                                                                                                                                                                }
                                                                                                                                                                                                // This cast works only because DialogAddBinding was
                                                                                                                                                                                                // built with tvTime as its stored view.
                                                                                                                                                                                                TextView addTimeView = (TextView) rootBinding2.dialogAdd.target;
                                                                                                                                                                                                addTimeView.setOnClickListener(
                                                                                                                                                                                                        new BloodSugarClickListener(this, 12));

                                                                                                                                                                                                ActivityBloodSugarBinding rootBinding3 = this.binding;
                                                                                                                                                                                                if (rootBinding3 == null) {
                                                                                                                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                                                                                                                    throw null;
                                                                                                                                                                                                }
                                                                                                                                                                                                // This cast works only because DialogEditBinding was
                                                                                                                                                                                                // built with the mask layout as its stored view.
                                                                                                                                                                                                RelativeLayout editMaskView = (RelativeLayout) rootBinding3.dialogEdit.target;
                                                                                                                                                                                                editMaskView.setOnClickListener(
                                                                                                                                                                                                        new BloodSugarClickListener(this, 0));

                                                                                                                                                                                                // 100 dp converted to pixels: density 2.0 gives 200,
                                                                                                                                                                                                // and density 2.75 gives 275.
                                                                                                                                                                                                scrollOffset = (int) (this.getResources().getDisplayMetrics().density * 100.0f);

                                                                                                                                                                                                // Colors are resolved before reloadHistory and the
                                                                                                                                                                                                // picker loop, which read these fields. Before this
                                                                                                                                                                                                // point they hold 0, a fully transparent color.
                                                                                                                                                                                                redColor = this.getResources().getColor(R.color.sugar_red);
                                                                                                                                                                                                orangeColor = this.getResources().getColor(R.color.sugar_orange);
                                                                                                                                                                                                shadowRedColor = this.getResources().getColor(R.color.shadow_red);
                                                                                                                                                                                                shadowOrangeColor = this.getResources().getColor(R.color.shadow_orange);

                                                                                                                                                                                                // rootBinding2 is the same binding object as
                                                                                                                                                                                                // this.binding, so these listeners go on the main
                                                                                                                                                                                                // screen's buttons.
                                                                                                                                                                                                ImageView ivInfo = rootBinding2.ivInfoBtn;
                                                                                                                                                                                                ivInfo.setOnClickListener(new BloodSugarClickListener(this, 1));

                                                                                                                                                                                                ImageView statisticButton = rootBinding2.ivStatistic;
                                                                                                                                                                                                statisticButton.setOnClickListener(new BloodSugarClickListener(this, 2));

                                                                                                                                                                                                ImageView unitButton = rootBinding2.ivUnit;
                                                                                                                                                                                                unitButton.setOnClickListener(new BloodSugarClickListener(this, 3));

                                                                                                                                                                                                // findViewById searches the content view set above,
                                                                                                                                                                                                // so these panel views can be found only after
                                                                                                                                                                                                // setContentView.
                                                                                                                                                                                                plusTitleView = this.findViewById(R.id.tvPlusTitle);
                                                                                                                                                                                                mealTextView = this.findViewById(R.id.tvMeal);
                                                                                                                                                                                                mealLayout = this.findViewById(R.id.llMeal);
                                                                                                                                                                                                editMealLayout = this.findViewById(R.id.llEditMeal);
                                                                                                                                                                                                plusOkView = this.findViewById(R.id.ivPlusOK);
                                                                                                                                                                                                plusCloseView = this.findViewById(R.id.ivPlusClose);
                                                                                                                                                                                                plusSugarLayout = this.findViewById(R.id.llPlusSugar);
                                                                                                                                                                                                editOkView = this.findViewById(R.id.ivEditOK);
                                                                                                                                                                                                statisticOkView = this.findViewById(R.id.ivStatisticOK);
                                                                                                                                                                                                sugarValList = this.findViewById(R.id.llSugarValList);
                                                                                                                                                                                                editSugarValList = this.findViewById(R.id.llEditSugarValList);
                                                                                                                                                                                                sugarValScroll = this.findViewById(R.id.svSugarValList);
                                                                                                                                                                                                editSugarValScroll = this.findViewById(R.id.svEditSugarValList);
                                                                                                                                                                                                timeView = this.findViewById(R.id.tvTime);
                                                                                                                                                                                                editTimeView = this.findViewById(R.id.tvEditTime);
                                                                                                                                                                                                statisticLayout = this.findViewById(R.id.llStatistic);
                                                                                                                                                                                                editMaskLayout = this.findViewById(R.id.rlEditMask);
                                                                                                                                                                                                mealCheckView = this.findViewById(R.id.ivMealCheck);
                                                                                                                                                                                                mealIconView = this.findViewById(R.id.ivMealIcon);
                                                                                                                                                                                                editMealCheckView = this.findViewById(R.id.ivEditMealCheck);
                                                                                                                                                                                                editMealIconView = this.findViewById(R.id.ivEditMealIcon);
                                                                                                                                                                                                editMealLabel = this.findViewById(R.id.tvEditMeal);

                                                                                                                                                                                                // Font sizes depend on the detected locale
                                                                                                                                                                                                if (!this.useChineseDate) {
                                                                                                                                                                                                    // Locales without Chinese dates but with a compact
                                                                                                                                                                                                    // name shrink the add title to 23 sp and the meal
                                                                                                                                                                                                    // label to 24 sp. All other such locales keep the
                                                                                                                                                                                                    // layout's sizes.
                                                                                                                                                                                                    if (this.isCompactLocale) {
                                                                                                                                                                                                        TextView plusTitle = this.plusTitleView;
                                                                                                                                                                                                        if (plusTitle == null) {
                                                                                                                                                                                                            Intrinsics.throwUninitializedPropertyAccessException("tvPlusTitle");
                                                                                                                                                                                                            throw null;
                                                                                                                                                                                                        }
                                                                                                                                                                                                        plusTitle.setTextSize(23.0f);
                                                                                                                                                                                                        TextView mealLabel = this.mealTextView;
                                                                                                                                                                                                        if (mealLabel == null) {
                                                                                                                                                                                                            Intrinsics.throwUninitializedPropertyAccessException("tvMeal");
                                                                                                                                                                                                            throw null;
                                                                                                                                                                                                        }
                                                                                                                                                                                                        mealLabel.setTextSize(24.0f);
                                                                                                                                                                                                    }
                                                                                                                                                                                                } else {
                                                                                                                                                                                                    TextView largePlusTitle = this.plusTitleView;
                                                                                                                                                                                                    if (largePlusTitle == null) {
                                                                                                                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("tvPlusTitle");
                                                                                                                                                                                                        throw null;
                                                                                                                                                                                                    }
                                                                                                                                                                                                    // With Chinese dates the add title is enlarged to 48
                                                                                                                                                                                                    // sp, and the meal label keeps its layout size.
                                                                                                                                                                                                    largePlusTitle.setTextSize(48.0f);
                                                                                                                                                                                                }

                                                                                                                                                                                                LinearLayout mealClickTarget = this.mealLayout;
                                                                                                                                                                                                if (mealClickTarget == null) {
                                                                                                                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("llMeal");
                                                                                                                                                                                                    throw null;
                                                                                                                                                                                                }
                                                                                                                                                                                                mealClickTarget.setOnClickListener(new BloodSugarClickListener(this, 4));

                                                                                                                                                                                                LinearLayout editMealClickTarget = this.editMealLayout;
                                                                                                                                                                                                if (editMealClickTarget == null) {
                                                                                                                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("llEditMeal");
                                                                                                                                                                                                    throw null;
                                                                                                                                                                                                }
                                                                                                                                                                                                editMealClickTarget.setOnClickListener(new BloodSugarClickListener(this, 5));

                                                                                                                                                                                                // binding was assigned earlier, so this branch runs.
                                                                                                                                                                                                // The plus, plus OK, plus close and edit OK buttons
                                                                                                                                                                                                // get codes 6 to 9, and the statistic OK button gets
                                                                                                                                                                                                // its own listener type.
                                                                                                                                                                                                rootBinding = this.binding;
                                                                                                                                                                                                if (rootBinding != null) {
                                                                                                                                                                                                    ImageView plusButton = rootBinding.ivPlus;
                                                                                                                                                                                                    plusButton.setOnClickListener(new BloodSugarClickListener(this, 6));
                                                                                                                                                                                                    ImageView rootPlusOkCheck = this.plusOkView;
                                                                                                                                                                                                    if (rootPlusOkCheck == null) {
                                                                                                                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("ivPlusOK");
                                                                                                                                                                                                        throw null;
                                                                                                                                                                                                    }
                                                                                                                                                                                                    rootPlusOkCheck.setOnClickListener(new BloodSugarClickListener(this, 7));
                                                                                                                                                                                                    ImageView rootPlusCloseCheck = this.plusCloseView;
                                                                                                                                                                                                    if (rootPlusCloseCheck == null) {
                                                                                                                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("ivPlusClose");
                                                                                                                                                                                                        throw null;
                                                                                                                                                                                                    }
                                                                                                                                                                                                    rootPlusCloseCheck.setOnClickListener(new BloodSugarClickListener(this, 8));
                                                                                                                                                                                                    ImageView rootEditOkCheck = this.editOkView;
                                                                                                                                                                                                    if (rootEditOkCheck == null) {
                                                                                                                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("ivEditOK");
                                                                                                                                                                                                        throw null;
                                                                                                                                                                                                    }
                                                                                                                                                                                                    rootEditOkCheck.setOnClickListener(new BloodSugarClickListener(this, 9));
                                                                                                                                                                                                    ImageView rootStatisticOkCheck = this.statisticOkView;
                                                                                                                                                                                                    if (rootStatisticOkCheck == null) {
                                                                                                                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("ivStatisticOK");
                                                                                                                                                                                                        throw null;
                                                                                                                                                                                                    }

                                                                                                                                                                                                    rootStatisticOkCheck.setOnClickListener(
                                                                                                                                                                                                            new StatisticOkClickListener());
                                                                                                                                                                                                }


                                                                                                                                                                                                // Order matters here: the HbA1c listener comes
                                                                                                                                                                                                // first, then reloadHistory, which needs the view
                                                                                                                                                                                                // fields, colors and isMmol set above.
                                                                                                                                                                                                ActivityBloodSugarBinding rootBindingForMeal = this.binding;
                                                                                                                                                                                                if (rootBindingForMeal != null) {
                                                                                                                                                                                                    TextView hbA1cButton = rootBindingForMeal.tvHbA1c;
                                                                                                                                                                                                    hbA1cButton.setOnClickListener(
                                                                                                                                                                                                            new BloodSugarClickListener(this, 10));

                                                                                                                                                                                                    // Loads the rows and selects the first one, which
                                                                                                                                                                                                    // also draws and speaks it.
                                                                                                                                                                                                    reloadHistory();

                                                                                                                                                                                                    maxMmolValue = 0;
                                                                                                                                                                                                    // Fills both pickers with the values 0 to 399, so
                                                                                                                                                                                                    // child i holds the value i. In mmol mode, maxMmol
                                                                                                                                                                                                    // restores the running maximum before the edit list
                                                                                                                                                                                                    // is filled, so both lists hide the same entries. 0
                                                                                                                                                                                                    // and 1 map to 0 tenths, which is not above the
                                                                                                                                                                                                    // starting 0, so they are hidden. 2 maps to 1 and
                                                                                                                                                                                                    // shows 0.1, and 3 also maps to 1 and is hidden.
                                                                                                                                                                                                    for (int i = 0; i < 400; i++) {
                                                                                                                                                                                                        LinearLayout primarySugarValList = this.sugarValList;
                                                                                                                                                                                                        if (primarySugarValList == null) {
                                                                                                                                                                                                            Intrinsics.throwUninitializedPropertyAccessException("llSugarValList");
                                                                                                                                                                                                            throw null;
                                                                                                                                                                                                        }
                                                                                                                                                                                                        int maxMmol = maxMmolValue;
                                                                                                                                                                                                        this.addSugarValItem(i, i, primarySugarValList);
                                                                                                                                                                                                        LinearLayout secondarySugarValList = this.editSugarValList;
                                                                                                                                                                                                        if (secondarySugarValList == null) {
                                                                                                                                                                                                            Intrinsics.throwUninitializedPropertyAccessException("llEditSugarValList");
                                                                                                                                                                                                            throw null;
                                                                                                                                                                                                        }
                                                                                                                                                                                                        // both lists hide the same repeated values
                                                                                                                                                                                                        maxMmolValue = maxMmol;
                                                                                                                                                                                                        this.addSugarValItem(i, i, secondarySugarValList);
                                                                                                                                                                                                    }

                                                                                                                                                                                                    // Initializes the mobile ads library with its own
                                                                                                                                                                                                    // listener, then loads an ad into adView with a
                                                                                                                                                                                                    // default request.
                                                                                                                                                                                                    MobileAds.initialize(this, new AdsInitListener(0));

                                                                                                                                                                                                    ActivityBloodSugarBinding rootBindingForAd = this.binding;
                                                                                                                                                                                                    if (rootBindingForAd != null) {
                                                                                                                                                                                                        AdView adHolder = rootBindingForAd.adView;
                                                                                                                                                                                                        adHolder.loadAd(new AdRequest.Builder().build());
                                                                                                                                                                                                        ActivityBloodSugarBinding rootBindingForAdListener = this.binding;
                                                                                                                                                                                                        if (rootBindingForAdListener != null) {
                                                                                                                                                                                                            rootBindingForAdListener.adView.setAdListener(
                                                                                                                                                                                                                    new AdListenerAdapter(this, 0));
                                                                                                                                                                                                            BloodGlucoseDbHelper db2 = this.dbHelper;
                                                                                                                                                                                                            if (db2 == null) {
                                                                                                                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
                                                                                                                                                                                                                throw null;
                                                                                                                                                                                                            }

                                                                                                                                                                                                            // Queries the database a second time. With no stored
                                                                                                                                                                                                            // readings, a DelayedRunnable with argument 2 runs
                                                                                                                                                                                                            // on the main thread after 2000 ms.
                                                                                                                                                                                                            if (db2.getBloodSugarRecords()
                                                                                                                                                                                                                    .isEmpty()) {
                                                                                                                                                                                                                Handler handler = new Handler(
                                                                                                                                                                                                                        Looper.getMainLooper());
                                                                                                                                                                                                                handler.postDelayed(
                                                                                                                                                                                                                        new DelayedRunnable(
                                                                                                                                                                                                                                2,
                                                                                                                                                                                                                                this),
                                                                                                                                                                                                                        2000L);
                                                                                                                                                                                                            }

                                                                                                                                                                                                            // The back callback is tied to this activity's
                                                                                                                                                                                                            // lifecycle, so the dispatcher removes it when the
                                                                                                                                                                                                            // activity is destroyed.
                                                                                                                                                                                                            getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 0));
                                                                                                                                                                                                            return;
                                                                                                                                                                                                        } else {
                                                                                                                                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                                                                                                                            throw null;
                                                                                                                                                                                                        }
                                                                                                                                                                                                    } else {
                                                                                                                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                                                                                                                        throw null;
                                                                                                                                                                                                    }
                                                                                                                                                                                                }

                                                                                                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                                                                                                                throw null;
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                // Reached when the statistic panel or any root-level
                                                                                                                // view is missing; rootChildId holds the id that
                                                                                                                // failed.
                                                                                                                Errors.fail("Missing required view with ID: " + root.getResources().getResourceName(rootChildId));
                                                                                                                return;
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                    // Reached when any child of the edit panel is
                                                                    // missing. editChildId names it, resolved through
                                                                    // the panel root's resources.
                                                                    Errors.fail("Missing required view with ID: " + dialogEditRoot.getResources().getResourceName(editChildId));
                                                                    return;
                                                                }

                                                                // Reached when the edit panel root itself is
                                                                // missing; rootChildId still holds its id.
                                                                Errors.fail("Missing required view with ID: " + root.getResources().getResourceName(rootChildId));
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Reached when any child of the add panel is missing. addChildId names it,
                // resolved through the panel root's resources.
                Errors.fail("Missing required view with ID: " + dialogAddRoot.getResources().getResourceName(addChildId));
                return;
            }
        }

        // Reached when the ad view or the add panel root is missing; rootChildId holds the id that
        // failed.
        Errors.fail("Missing required view with ID: " + root.getResources().getResourceName(rootChildId));
        return;
    }

    /**
     * Stops any speech in progress, shuts the engine down, closes the database helper, then calls
     * the superclass. After shutdown the engine must not be used again, so nothing here may speak
     * once this has run.
     */
    @Override
    public final void onDestroy() {
        TextToSpeech tts = this.textToSpeech;
        if (tts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textToSpeech");
            throw null;
        }
        // stop is called only while speech is in progress, and shutdown follows in either case.
        if (tts.isSpeaking()) {
            TextToSpeech stopTts = this.textToSpeech;
            if (stopTts == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textToSpeech");
                throw null;
            }
            stopTts.stop();
        }
        TextToSpeech shutdownTts = this.textToSpeech;
        if (shutdownTts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textToSpeech");
            throw null;
        }
        shutdownTts.shutdown();
        // The helper is closed after the engine, and just before the superclass's own teardown.
        this.dbHelper.close();
        super.onDestroy();
    }

    /**
     * Any status other than SUCCESS only logs and leaves the language unset.
     */
    @Override
    public final void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.e("AAA", "onInit failed status:" + status);
            return;
        }
        TextToSpeech tts = this.textToSpeech;
        if (tts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textToSpeech");
            throw null;
        }
        // The default locale is requested for speech. setLanguage returns a status code that is
        // only logged; codes such as LANG_MISSING_DATA and LANG_NOT_SUPPORTED are negative.
        int result = tts.setLanguage(Locale.getDefault());
        Log.d("AAA", "onInit SUCCESS result:" + result);
    }

    /**
     * Builds one history row for item and appends it to llContentList. index goes into the click
     * listener and must equal the item's position in records for selectHistoryItem to pick it. At
     * least three formatted parts are needed (date, time and weekday); with fewer, nothing is
     * added. Any exception drops the row silently.
     */
    public final void addHistoryItem(final int index, HistoryItem item) {
        try {
            View view = View.inflate(this, R.layout.history_list_item, null);
            // itemView is set before the part-count check, so the item keeps this view even when
            // the row is never appended.
            item.itemView = view;
            String formatted = formatTimestamp(item.timestamp);
            // Split on spaces, dropping trailing empty parts
            Pattern pattern = Pattern.compile(" ");
            Matcher matcher = pattern.matcher(formatted);
            List parts;
            if (!matcher.find()) {
                parts = CollectionsKt.listOf(formatted.toString());
            } else {
                ArrayList found = new ArrayList<>(10);
                int start = 0;
                do {
                    found.add(formatted.subSequence(start, matcher.start()).toString());
                    start = matcher.end();
                } while (matcher.find());
                found.add(formatted.subSequence(start, formatted.length()).toString());
                parts = found;
            }
            Collection trimmed;
            trim: {
                if (!parts.isEmpty()) {
                    ListIterator iterator = parts.listIterator(parts.size());
                    while (iterator.hasPrevious()) {
                        if (((String) iterator.previous()).length() != 0) {
                            trimmed = CollectionsKt.take(parts, iterator.nextIndex() + 1);
                            break trim;
                        }
                    }
                }
                trimmed = EmptyList.INSTANCE;
            }
            String[] arr = (String[])trimmed.toArray(new String[0]);
            if (arr.length >= 3) {
                // Date and time (arr[0], arr[1])
                String datePart = StringsKt.replace(arr[0], "/0", "/", false);
                if (StringsKt.indexOf(datePart, "0", 0, false) == 0) {
                    datePart = datePart.substring(1);
                }
                // For example, "03/05 08:07 Tue" puts "3/5 08:07" in tvDateDesc and "Tue" in
                // tvTimeDesc.
                String dateTimePart = datePart + " " + arr[1];
                // Day of week (arr[2])
                String weekdayPart = arr[2];
                TextView tvDateDesc = (TextView)view.findViewById(R.id.tvDateDesc);
                tvDateDesc.setText(dateTimePart);
                TextView tvTimeDesc = (TextView)view.findViewById(R.id.tvTimeDesc);
                tvTimeDesc.setText(weekdayPart);

                // Format sugar value
                TextView tvSugar = (TextView)view.findViewById(R.id.tvSugar);
                // sugarText was built from the stored number in reloadHistory, so this parse gives
                // back the mg/dL value. The color bands below use mg/dL even when the text shows
                // mmol.
                int sugarValue = Integer.parseInt(item.sugarText);
                String sugarText = formatSugar(sugarValue);
                tvSugar.setText(sugarText);
                applySugarColor(tvSugar, sugarValue);
                TextView tvSugarShadow = view.findViewById(R.id.tvSugar_shadow);
                tvSugarShadow.setText(formatSugar(sugarValue));
                // The shadow uses the same bands as applySugarColor: 150 gets the red shadow, 65
                // the orange shadow, and 85 keeps the layout's color.
                if (sugarValue > 140 || sugarValue < 60) {
                    tvSugarShadow.setTextColor(shadowRedColor);
                } else if (sugarValue <= 100 && sugarValue >= 70) {
                    // No shadow color for normal range
                } else {
                    tvSugarShadow.setTextColor(shadowOrangeColor);
                }

                // Show meal icon if after meal
                ImageView ivAfterMeal = (ImageView)view.findViewById(R.id.ivAfterMeal);
                // Any flag other than 1 leaves the icon with the visibility set in the layout.
                if (item.mealFlag == 1) {
                    ivAfterMeal.setVisibility(View.VISIBLE);
                }

                // Set click listeners
                RelativeLayout rlListItem = view.findViewById(R.id.rlListItem);
                // A click passes the row's position, and a long click passes the item itself.
                rlListItem.setOnClickListener(new ItemClickListener(this, index, 0));
                rlListItem.setOnLongClickListener(new ItemLongClickListener(this, item, 0));

                ActivityBloodSugarBinding rootBinding = this.binding;
                if (rootBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Rows are appended in sorted order, so for the first 500 records the view
                // position matches the position in records.
                rootBinding.llContentList.addView(view);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds one picker entry showing sugarVal in the current unit and appends it to targetLayout.
     * index goes to SugarValClickListener together with the layout, and onCreate passes the same
     * number for index and sugarVal.
     */
    public final void addSugarValItem(final int index, final int sugarVal, LinearLayout targetLayout) {
        View view = View.inflate(this, R.layout.sugar_val_list_item, null);
        TextView tvSugarVal = (TextView)view.findViewById(R.id.tvSugarVal);

        // Apply color based on sugar value threshold
        if (sugarVal <= 140 && sugarVal >= 60) {
            // Inside 60 to 140, only values outside 70 to 100 turn orange bold, for example 65 or
            // 120. Values from 70 to 100 keep the layout's color.
            if (sugarVal > 100 || sugarVal < 70) {
                tvSugarVal.setTextColor(this.orangeColor);
                tvSugarVal.setTypeface(null, Typeface.BOLD);
            }
        } else {
            // Values below 60 or above 140, for example 59 or 141, turn red bold.
            tvSugarVal.setTextColor(this.redColor);
            tvSugarVal.setTypeface(null, Typeface.BOLD);
        }

        // Text and visibility follow isMmol at build time only. This method never updates an
        // existing entry.
        tvSugarVal.setText(formatSugar(sugarVal));
        RelativeLayout rlListItem = (RelativeLayout)view.findViewById(R.id.rlListItem);
        rlListItem.setOnClickListener(new SugarValClickListener(this, index, targetLayout, 0));

        // In mmol/L mode, show only the first item for each mmol value
        int visibility = View.VISIBLE;
        if (isMmol) {
            // Truncated tenths of mmol/L: 99 gives 55, and 100 also gives 55, so 100 is hidden
            // once 99 has been shown.
            int mmolVal = (int)((sugarVal * 10) / 18.0f);
            // maxMmolValue carries over from call to call, so the result depends on calling in
            // increasing sugarVal order, starting with maxMmolValue at 0.
            if (mmolVal > maxMmolValue) {
                maxMmolValue = mmolVal;
            } else {
                // GONE entries stay in the layout as children, so child index still equals value
                // for getChildAt and highlightSugarVal.
                visibility = View.GONE;
            }
        }
        rlListItem.setVisibility(visibility);

        // With a null layout the view is built but never attached.
        if (targetLayout != null) {
            targetLayout.addView(view);
        }
    }

    /**
     * Highlights row index, copies that record into the static fields, then redraws and speaks
     * through updateSugarDisplay. All other rows get the plain background. A negative index passes
     * the check but matches no row, so every row is unhighlighted and the display stays as it was.
     */
    public final void selectHistoryItem(int index) {
        try {
            // No records, or an index at or past the size, returns with nothing changed.
            if (!this.records.isEmpty() && index < this.records.size()) {
                int size = this.records.size();
                for (int i = 0; i < size; i++) {
                    HistoryItem item = (HistoryItem) this.records.get(i);
                    View itemView = item.itemView;
                    RelativeLayout rlListItem = null;
                    // Items whose itemView is null are skipped for background changes but can
                    // still become the selection.
                    if (itemView != null) {
                        rlListItem = (RelativeLayout)itemView.findViewById(R.id.rlListItem);
                    }

                    if (i == index) {
                        selectedRecordIndex = index;
                        if (rlListItem != null) {
                            rlListItem.setBackgroundResource(R.drawable.tv_list_select_bg);
                        }
                        selectedTimestamp = item.timestamp;
                        // sugarValue is written before the redraw, because updateSugarDisplay and
                        // speakReading read the static value and not the item.
                        sugarValue = Integer.parseInt(item.sugarText);
                        this.updateSugarDisplay();
                    } else {
                        if (rlListItem != null) {
                            rlListItem.setBackgroundResource(R.drawable.tv_list_bg);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final long currentTimeSeconds() {
        // Local-time seconds since the epoch
        java.util.Calendar cal = this.calendar;
        // Uses the time stored in calendar, not the clock, so the result is the moment calendar
        // was last assigned.
        long timeMillis = cal.getTimeInMillis();
        // This is the zone offset at that instant, daylight saving included. At UTC+8 it is
        // 28,800,000 ms, so the result runs 28,800 seconds ahead of true epoch seconds, and
        // formatTimestamp subtracts it again.
        int offset = cal.getTimeZone().getOffset(timeMillis);
        return (timeMillis + offset) / 1000L;
    }
}
