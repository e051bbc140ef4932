/*
 * Shows a list of HbA1c readings read from a local SQLite table. The selected reading is drawn on
 * a monitor panel as digit images and then read aloud with text-to-speech. onCreate binds every
 * view, registers click listeners, and builds two 150-entry value pickers. It then calls
 * loadHistory. loadHistory reads the rows, sorts the values into 30-, 90- and 180-day lists,
 * inflates up to 500 history rows and selects the first one through selectRecord. Readings are
 * integers in tenths and timestamps are seconds shifted by the time-zone offset. Static fields
 * hold the current selection.
 */
package com.ixnovex.bloodglucose;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.eazegraph.lib.charts.BarChart;

import unnamed.AdListenerAdapter;
import unnamed.AddDialogBinding;
import unnamed.AdsInitListener;
import unnamed.BackPressHandler;
import unnamed.BloodGlucoseDbHelper;
import unnamed.DataHost;
import unnamed.EditDialogBinding;
import unnamed.Errors;
import unnamed.HbA1cActivityBinding;
import unnamed.HbA1cClickListener;
import unnamed.HbA1cRecord;
import unnamed.HistoryComparator;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.RecordItem;
import unnamed.StatisticDialogBinding;
import unnamed.SugarValClickListener;

/**
 * Implements TextToSpeech.OnInitListener so that onCreate can pass the activity itself as the
 * speech engine's init callback, which arrives later in onInit.
 */
public final class BloodSugarHbA1cActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Holds every view found in onCreate; it is only assigned once the full chain of lookups has
     * succeeded, so other methods can read it without null checks.
     */
    public HbA1cActivityBinding binding;
    /**
     * Created in onCreate, used by speakReading, and stopped and shut down in onDestroy.
     */
    public TextToSpeech textToSpeech;
    /**
     * Opened in onCreate, queried by loadHistory through getReadableDatabase, and closed in
     * onDestroy.
     */
    public BloodGlucoseDbHelper dbHelper;
    /**
     * Static, so it is shared across activity instances. It is written only by highlightListItem
     * when a row at a valid index exists. It is a picker row index, and because onCreate builds
     * each picker so that row i holds value i, the default of 50 matches the value 5.0.
     */
    public static int selectedItemPosition = 50;
    /**
     * Timestamp in seconds of the record last selected by selectRecord; this is the same
     * shifted-seconds form that formatTimestamp accepts.
     */
    public static long selectedTimestamp = 0;
    /**
     * Index into contentItems of the selected record. It is -1 when loadHistory found no rows and
     * is otherwise set by selectRecord.
     */
    public static int selectedIndex = -1;
    /**
     * Reading in tenths that is shown on the monitor and spoken by speakReading. selectRecord
     * overwrites it, and the default of 50 stands for 5.0.
     */
    public static int currentSugarValue = 50;
    public TextView tvTime;
    public RelativeLayout rlEditMask;
    public ImageView ivPlusClose, ivPlusOK, ivEditOK, ivStatisticOK, tvClose;
    public LinearLayout llPlusSugar, llSugarValList, llEditSugarValList, 
                        llDialogStatistic, llAverageList, llContentList;
    public ScrollView svEditSugarValList, svSugarValList;
    public TextView tvEditTime;
    public BarChart barChart;
    public AdView adView;
    public TextView tvMonitorDate, tvMonitorTime;
    /**
     * The initial true is overwritten in onCreate from the device's display country. When the flag
     * is true, selectRecord rewrites the monitor date from 3/5 to the 3月5日 form.
     */
    public boolean useChineseDate = true;
    /**
     * scrollOffset is 100 dp converted to pixels in onCreate. The colours are read once from
     * resources so that each inflated row does not need another resource lookup.
     */
    public int scrollOffset, sugarRedColor, sugarOrangeColor, sugarNormalColor,
               shadowRedColor, shadowOrangeColor;
    /**
     * Points back at this same instance; onCreate assigns it just before building the database
     * helper.
     */
    public BloodSugarHbA1cActivity activity;
    public RecordItem pendingRecord;
    /**
     * RecordItem objects for every row loaded, sorted by HistoryComparator. The list position is
     * the index that selectRecord and the row click listeners use, and items past the first 500
     * keep a null view.
     */
    public ArrayList contentItems = new ArrayList();
    /**
     * Integer readings in tenths whose timestamps fall inside the last 30, 90 and 180 days.
     * addStatisticRow averages them, and loadHistory rebuilds all three lists on each load.
     */
    public ArrayList monthValues = new ArrayList();
    public ArrayList threeMonthValues = new ArrayList();
    public ArrayList sixMonthValues = new ArrayList();
    /**
     * Reference clock for currentTimeSeconds. loadHistory replaces it with a fresh instance, so
     * every limit in one load is measured from the same moment.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * Inflates the layout and walks a fixed chain of view lookups, each nested inside the previous
     * success. Only when every view is present does it build the binding, set the content view,
     * configure the window, create the speech engine and database helper, cache views and colours,
     * attach listeners, load the history, fill both value pickers and start the ad. If any lookup
     * returns null, control falls through all the brackets to the failure call at the end.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        // Inflating with a null parent and attachToRoot false returns the bare layout root;
        // setContentView attaches it later, once the binding is built.
        View inflaterRoot = getLayoutInflater().inflate(R.layout.activity_blood_sugar_hba1c, null, false);
        // id always holds the resource being looked up at that moment. When a lookup fails, the
        // failure message at the end names that exact view.
        int id = R.id.adView;
        AdView adViewChild = (AdView) ViewBindings.findChildViewById(inflaterRoot, R.id.adView);
        if (adViewChild != null) {
            id = R.id.dialogAddHba1c;
            // Views inside the add dialog are searched within that dialog's subtree, not the whole
            // layout, so IDs that are reused in other dialogs do not collide.
            View addDialogRoot = ViewBindings.findChildViewById(inflaterRoot, R.id.dialogAddHba1c);
            if (addDialogRoot != null) {
                id = R.id.ivPlusClose;
                ImageView plusCloseView = (ImageView) ViewBindings.findChildViewById(addDialogRoot, R.id.ivPlusClose);
                if (plusCloseView != null) {
                    id = R.id.ivPlusOK;
                    ImageView plusOkView = (ImageView) ViewBindings.findChildViewById(addDialogRoot, R.id.ivPlusOK);
                    if (plusOkView != null) {
                        id = R.id.llPlusSugar;
                        LinearLayout plusSugarLayout = (LinearLayout) ViewBindings.findChildViewById(addDialogRoot, R.id.llPlusSugar);
                        if (plusSugarLayout != null) {
                            id = R.id.llSugarValList;
                            LinearLayout sugarValListLayout = (LinearLayout) ViewBindings.findChildViewById(addDialogRoot, R.id.llSugarValList);
                            if (sugarValListLayout != null) {
                                id = R.id.svSugarValList;
                                ScrollView sugarValScroll = (ScrollView) ViewBindings.findChildViewById(addDialogRoot, R.id.svSugarValList);
                                if (sugarValScroll != null) {
                                    id = R.id.tvPlusTitle;
                                    // These two titles, like several views further down, are only
                                    // checked for presence and never stored; a missing title still
                                    // aborts setup.
                                    if (ViewBindings.findChildViewById(addDialogRoot, R.id.tvPlusTitle) != null) {
                                        id = R.id.tvPlusTitleS;
                                        if (ViewBindings.findChildViewById(addDialogRoot, R.id.tvPlusTitleS) != null) {
                                            id = R.id.tvTime;
                                            TextView timeText = (TextView) ViewBindings.findChildViewById(addDialogRoot, R.id.tvTime);
                                            if (timeText != null) {
                                                // The add dialog binding is filled field by field
                                                // from the views just found, while the edit dialog
                                                // below is built through its constructor.
                                                AddDialogBinding addDialog = new AddDialogBinding();
                                                addDialog.ivPlusClose = plusCloseView;
                                                addDialog.ivPlusOK = plusOkView;
                                                addDialog.llPlusSugar = plusSugarLayout;
                                                addDialog.llSugarValList = sugarValListLayout;
                                                addDialog.svSugarValList = sugarValScroll;
                                                addDialog.tvTime = timeText;

                                                id = R.id.dialogEditHba1c;
                                                // The edit dialog is looked up from the layout root,
                                                // like the add dialog, and its children are searched
                                                // within its own subtree.
                                                View editDialogRoot = ViewBindings.findChildViewById(inflaterRoot, R.id.dialogEditHba1c);
                                                if (editDialogRoot != null) {
                                                    id = R.id.ivEditClose;
                                                    if (ViewBindings.findChildViewById(editDialogRoot, R.id.ivEditClose) != null) {
                                                        id = R.id.ivEditOK;
                                                        ImageView editOkView = (ImageView) ViewBindings.findChildViewById(editDialogRoot, R.id.ivEditOK);
                                                        if (editOkView != null) {
                                                            id = R.id.llEditBox;
                                                            if (ViewBindings.findChildViewById(editDialogRoot, R.id.llEditBox) != null) {
                                                                id = R.id.llEditSugarValList;
                                                                LinearLayout editSugarValListLayout = (LinearLayout) ViewBindings.findChildViewById(editDialogRoot, R.id.llEditSugarValList);
                                                                if (editSugarValListLayout != null) {
                                                                    id = R.id.rlEditMask;
                                                                    RelativeLayout editMaskLayout = (RelativeLayout) ViewBindings.findChildViewById(editDialogRoot, R.id.rlEditMask);
                                                                    if (editMaskLayout != null) {
                                                                        id = R.id.svEditSugarValList;
                                                                        ScrollView editSugarValScroll = (ScrollView) ViewBindings.findChildViewById(editDialogRoot, R.id.svEditSugarValList);
                                                                        if (editSugarValScroll != null) {
                                                                            id = R.id.tvEditTime;
                                                                            TextView editTimeText = (TextView) ViewBindings.findChildViewById(editDialogRoot, R.id.tvEditTime);
                                                                            if (editTimeText != null) {
                                                                                EditDialogBinding editDialog = new EditDialogBinding(editOkView, editSugarValListLayout, editMaskLayout, editSugarValScroll, editTimeText, 1);

                                                                                id = R.id.dialogStatistic;
                                                                                View statisticDialogRoot = ViewBindings.findChildViewById(inflaterRoot, R.id.dialogStatistic);
                                                                                if (statisticDialogRoot != null) {
                                                                                    // The whole statistic dialog is bound in a single
                                                                                    // call, so none of its children are checked one by
                                                                                    // one here.
                                                                                    StatisticDialogBinding statisticBinding = StatisticDialogBinding.bind(statisticDialogRoot);
                                                                                    id = R.id.ivCnt001;
                                                                                    // The four digit images, hundreds through decimal
                                                                                    // point, are later set by selectRecord to show the
                                                                                    // selected reading.
                                                                                    ImageView cnt001View = (ImageView) ViewBindings.findChildViewById(inflaterRoot, R.id.ivCnt001);
                                                                                    if (cnt001View != null) {
                                                                                        id = R.id.ivCnt010;
                                                                                        ImageView cnt010View = (ImageView) ViewBindings.findChildViewById(inflaterRoot, R.id.ivCnt010);
                                                                                        if (cnt010View != null) {
                                                                                            id = R.id.ivCnt100;
                                                                                            ImageView cnt100View = (ImageView) ViewBindings.findChildViewById(inflaterRoot, R.id.ivCnt100);
                                                                                            if (cnt100View != null) {
                                                                                                id = R.id.ivCntDot;
                                                                                                ImageView cntDotView = (ImageView) ViewBindings.findChildViewById(inflaterRoot, R.id.ivCntDot);
                                                                                                if (cntDotView != null) {
                                                                                                    id = R.id.ivInfoBtn;
                                                                                                    ImageView infoBtnView = (ImageView) ViewBindings.findChildViewById(inflaterRoot, R.id.ivInfoBtn);
                                                                                                    if (infoBtnView != null) {
                                                                                                        id = R.id.ivPlus;
                                                                                                        ImageView plusView = (ImageView) ViewBindings.findChildViewById(inflaterRoot, R.id.ivPlus);
                                                                                                        if (plusView != null) {
                                                                                                            id = R.id.ivSettingBtn;
                                                                                                            if (ViewBindings.findChildViewById(inflaterRoot, R.id.ivSettingBtn) != null) {
                                                                                                                id = R.id.ivStatistic;
                                                                                                                ImageView statisticView = (ImageView) ViewBindings.findChildViewById(inflaterRoot, R.id.ivStatistic);
                                                                                                                if (statisticView != null) {
                                                                                                                    id = R.id.ivUnit;
                                                                                                                    if (ViewBindings.findChildViewById(inflaterRoot, R.id.ivUnit) != null) {
                                                                                                                        id = R.id.llContentList;
                                                                                                                        LinearLayout contentListLayout = (LinearLayout) ViewBindings.findChildViewById(inflaterRoot, R.id.llContentList);
                                                                                                                        if (contentListLayout != null) {
                                                                                                                            id = R.id.llDateTime;
                                                                                                                            if (ViewBindings.findChildViewById(inflaterRoot, R.id.llDateTime) != null) {
                                                                                                                                id = R.id.llMonitor;
                                                                                                                                LinearLayout monitorLayout = (LinearLayout) ViewBindings.findChildViewById(inflaterRoot, R.id.llMonitor);
                                                                                                                                if (monitorLayout != null) {
                                                                                                                                    id = R.id.llTitle;
                                                                                                                                    if (ViewBindings.findChildViewById(inflaterRoot, R.id.llTitle) != null) {
                                                                                                                                        id = R.id.svContentList;
                                                                                                                                        if (ViewBindings.findChildViewById(inflaterRoot, R.id.svContentList) != null) {
                                                                                                                                            id = R.id.tvClose;
                                                                                                                                            ImageView closeView = (ImageView) ViewBindings.findChildViewById(inflaterRoot, R.id.tvClose);
                                                                                                                                            if (closeView != null) {
                                                                                                                                                id = R.id.tvMonitorDate;
                                                                                                                                                TextView monitorDateText = (TextView) ViewBindings.findChildViewById(inflaterRoot, R.id.tvMonitorDate);
                                                                                                                                                if (monitorDateText != null) {
                                                                                                                                                    id = R.id.tvMonitorTime;
                                                                                                                                                    TextView monitorTimeText = (TextView) ViewBindings.findChildViewById(inflaterRoot, R.id.tvMonitorTime);
                                                                                                                                                    if (monitorTimeText != null) {
                                                                                                                                                        id = R.id.tvTitle;
                                                                                                                                                        if (ViewBindings.findChildViewById(inflaterRoot, R.id.tvTitle) != null) {
                                                                                                                                                            id = R.id.tvUnit;
                                                                                                                                                            if (ViewBindings.findChildViewById(inflaterRoot, R.id.tvUnit) != null) {
                                                                                                                                                                // The cast assumes the layout's root element is a
                                                                                                                                                                // RelativeLayout, and a different root type would
                                                                                                                                                                // throw ClassCastException here.
                                                                                                                                                                RelativeLayout rootLayout = (RelativeLayout) inflaterRoot;
                                                                                                                                                                // All required views are present at this point, so
                                                                                                                                                                // the binding is built from the locals collected
                                                                                                                                                                // above, in the constructor's argument order.
                                                                                                                                                                this.binding = new HbA1cActivityBinding(rootLayout, adViewChild, addDialog, editDialog, statisticBinding, cnt001View, cnt010View, cnt100View, cntDotView, infoBtnView, plusView, statisticView, contentListLayout, monitorLayout, closeView, monitorDateText, monitorTimeText);
                                                                                                                                                                setContentView(rootLayout);

                                                                                                                                                                // Only on API 30 and above does the window keep
                                                                                                                                                                // content inside the system bars and set the status
                                                                                                                                                                // bar to the dark primary colour; older versions
                                                                                                                                                                // keep their theme defaults.
                                                                                                                                                                if (Build.VERSION.SDK_INT >= 30) {
                                                                                                                                                                    WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
                                                                                                                                                                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, getTheme()));
                                                                                                                                                                }
                                                                                                                                                                // Locks the screen to portrait.
                                                                                                                                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                                                                                                                                                                // The action bar is hidden rather than removed, and
                                                                                                                                                                // the check covers themes that provide no action bar
                                                                                                                                                                // at all.
                                                                                                                                                                ActionBar supportActionBar = getSupportActionBar();
                                                                                                                                                                if (supportActionBar != null) {
                                                                                                                                                                    supportActionBar.hide();
                                                                                                                                                                }

                                                                                                                                                                // The engine initializes asynchronously and reports
                                                                                                                                                                // back through onInit, so speech requests made
                                                                                                                                                                // before then depend on the engine being ready.
                                                                                                                                                                textToSpeech = new TextToSpeech(this, this);
                                                                                                                                                                BloodSugarHbA1cActivity activity = this;
                                                                                                                                                                this.activity = activity;
                                                                                                                                                                
                                                                                                                                                                // The helper must exist before loadHistory runs
                                                                                                                                                                // further down, because loadHistory reads from it
                                                                                                                                                                // straight away.
                                                                                                                                                                this.dbHelper = new BloodGlucoseDbHelper(activity, "blood_glucose.db", null, 1);
                                                                                                                                                                                                                                                                                                                                // Runs migrateAll right after the helper is created
                                                                                                                                                                                                                                                                                                                                // and before the history is read.
                                                                                                                                                                                                                                                                                                                                new DataHost(this).migrateAll();

                                                                                                                                                                // getDisplayCountry returns the country name in the
                                                                                                                                                                // default locale's language, so the flag is true
                                                                                                                                                                // only when that name matches one of these two
                                                                                                                                                                // literal strings exactly.
                                                                                                                                                                String country = Locale.getDefault().getDisplayCountry();
                                                                                                                                                                this.useChineseDate = Intrinsics.areEqual(country, "台灣") || Intrinsics.areEqual(country, "香港");

                                                                                                                                                                // Caches the binding in a local and copies
                                                                                                                                                                // frequently used views into fields so later methods
                                                                                                                                                                // can reach them directly.
                                                                                                                                                                HbA1cActivityBinding b = this.binding;
                                                                                                                                                                this.tvTime = b.dialogAddHba1c.tvTime;
                                                                                                                                                                this.rlEditMask = b.dialogEditHba1c.rlEditMask;
                                                                                                                                                                this.ivPlusOK = b.dialogAddHba1c.ivPlusOK;
                                                                                                                                                                this.ivPlusClose = b.dialogAddHba1c.ivPlusClose;
                                                                                                                                                                this.llPlusSugar = b.dialogAddHba1c.llPlusSugar;
                                                                                                                                                                this.ivEditOK = b.dialogEditHba1c.ivEditOK;
                                                                                                                                                                this.ivStatisticOK = b.dialogStatistic.ivStatisticOK;
                                                                                                                                                                this.tvClose = b.tvClose;
                                                                                                                                                                this.llSugarValList = b.dialogAddHba1c.llSugarValList;
                                                                                                                                                                this.llEditSugarValList = b.dialogEditHba1c.llEditSugarValList;
                                                                                                                                                                this.llDialogStatistic = b.dialogStatistic.llDialogStatistic;
                                                                                                                                                                this.llAverageList = b.dialogStatistic.llAverageList;
                                                                                                                                                                this.llContentList = b.llContentList;
                                                                                                                                                                this.svEditSugarValList = b.dialogEditHba1c.svEditSugarValList;
                                                                                                                                                                this.svSugarValList = b.dialogAddHba1c.svSugarValList;
                                                                                                                                                                this.tvEditTime = b.dialogEditHba1c.tvEditTime;
                                                                                                                                                                this.barChart = b.dialogStatistic.barChart;
                                                                                                                                                                this.adView = b.adView;
                                                                                                                                                                this.tvMonitorDate = b.tvMonitorDate;
                                                                                                                                                                this.tvMonitorTime = b.tvMonitorTime;

                                                                                                                                                                // Every button gets an HbA1cClickListener that
                                                                                                                                                                // shares this activity and is told apart only by its
                                                                                                                                                                // integer tag; the behaviour for each tag lives in
                                                                                                                                                                // that class.
                                                                                                                                                                b.llMonitor.setOnClickListener(new HbA1cClickListener(this, 4));

                                                                                                                                                                this.tvTime.setOnClickListener(new HbA1cClickListener(this, 5));

                                                                                                                                                                this.rlEditMask.setOnClickListener(new HbA1cClickListener(this, 6));

                                                                                                                                                                // Converts 100 dp to pixels and truncates to an int;
                                                                                                                                                                // for example, a density of 2.75 gives 275.
                                                                                                                                                                this.scrollOffset = (int) (100 * getResources().getDisplayMetrics().density);
                                                                                                                                                                // Uses the theme-less getColor overload, which
                                                                                                                                                                // returns the colour as defined in resources.
                                                                                                                                                                this.sugarRedColor = getResources().getColor(R.color.sugar_red);
                                                                                                                                                                this.sugarOrangeColor = getResources().getColor(R.color.sugar_orange);
                                                                                                                                                                this.sugarNormalColor = getResources().getColor(R.color.sugar_normal);
                                                                                                                                                                this.shadowRedColor = getResources().getColor(R.color.shadow_red);
                                                                                                                                                                this.shadowOrangeColor = getResources().getColor(R.color.shadow_orange);

                                                                                                                                                                // ivInfoBtn
                                                                                                                                                                b.ivInfoBtn.setOnClickListener(new HbA1cClickListener(this, 7));

                                                                                                                                                                // ivStatistic
                                                                                                                                                                b.ivStatistic.setOnClickListener(new HbA1cClickListener(this, 8));

                                                                                                                                                                // ivPlus
                                                                                                                                                                b.ivPlus.setOnClickListener(new HbA1cClickListener(this, 9));

                                                                                                                                                                // ivPlusOK
                                                                                                                                                                this.ivPlusOK.setOnClickListener(new HbA1cClickListener(this, 10));

                                                                                                                                                                // ivPlusClose
                                                                                                                                                                this.ivPlusClose.setOnClickListener(new HbA1cClickListener(this, 1));

                                                                                                                                                                // ivEditOK
                                                                                                                                                                this.ivEditOK.setOnClickListener(new HbA1cClickListener(this, 2));

                                                                                                                                                                // ivStatisticOK
                                                                                                                                                                this.ivStatisticOK.setOnClickListener(new HbA1cClickListener(this, 0));

                                                                                                                                                                // tvClose
                                                                                                                                                                this.tvClose.setOnClickListener(new HbA1cClickListener(this, 3));

                                                                                                                                                                // Register the back press callback
                                                                                                                                                                this.getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 1));

                                                                                                                                                                // Runs before the value pickers are built. Because
                                                                                                                                                                // loadHistory ends in selectRecord, the first record
                                                                                                                                                                // is already on the monitor and being spoken by the
                                                                                                                                                                // time the pickers exist.
                                                                                                                                                                this.loadHistory();

                                                                                                                                                                // Build the sugar value lists of both dialogs
                                                                                                                                                                for (int i = 0; i < 150; ++i) {
                                                                                                                                                                    // Each picker gets 150 rows, where row i holds value
                                                                                                                                                                    // i in tenths, so the range runs from 0.0 to 14.9.
                                                                                                                                                                    // This matches the 0 to 149 bound that
                                                                                                                                                                    // highlightListItem accepts.
                                                                                                                                                                    this.addSugarValueButton(i, i, this.binding.dialogAddHba1c.llSugarValList);

                                                                                                                                                                    // The edit picker is a separate list with its own
                                                                                                                                                                    // rows, so highlighting one picker does not change
                                                                                                                                                                    // the other.
                                                                                                                                                                    this.addSugarValueButton(i, i, this.binding.dialogEditHba1c.llEditSugarValList);
                                                                                                                                                                }

                                                                                                                                                                // initialize ads
                                                                                                                                                                MobileAds.initialize(this, new AdsInitListener(1));
                                                                                                                                                                // The ad request is issued right after the SDK
                                                                                                                                                                // initialize call, and the listener is attached
                                                                                                                                                                // afterwards.
                                                                                                                                                                this.adView.loadAd(new AdRequest.Builder().build());
                                                                                                                                                                this.adView.setAdListener(new AdListenerAdapter(this, 1));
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
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; id still holds the resource that failed,
        // and its name goes into the message.
        Errors.fail("Missing required view with ID: ".concat(inflaterRoot.getResources().getResourceName(id)));
    }

    /**
     * Writes a shortened date and time into the given view. The full timestamp such as 03/05 14:30
     * Tue is split on spaces, the weekday part is dropped and leading zeros are removed from month
     * and day, giving 3/5 14:30. With a null view, nothing is set.
     */
    public static void setDateText(long timestamp, TextView textView) {
        String dateTimeString = formatTimestamp(timestamp);
        
        // The formatter pattern has single spaces between its three fields, so splitting on one
        // space yields date, time and weekday.
        Pattern pattern = Pattern.compile(" ");
        Matcher matcher = pattern.matcher(dateTimeString);
        List split;
        // Without a space the whole string becomes one part, which fails the length check below so
        // nothing is written.
        if (!matcher.find()) {
            split = CollectionsKt.listOf(dateTimeString.toString());
        } else {
            // Manual split: each match adds the text before it, and the remainder after the last
            // match is added after the loop. Empty parts between adjacent spaces are kept at this
            // stage.
            List strings = new ArrayList(10);
            int start = 0;
            do {
                strings.add(dateTimeString.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            strings.add(dateTimeString.subSequence(start, dateTimeString.length()).toString());
            split = strings;
        }

        // Drop trailing empty parts
        Collection sub;
        // Removes empty strings from the end of the list, the same way Java's String.split drops
        // trailing empties; if every part is empty, the result is an empty list.
        trimTrailing:
        {
            if (!split.isEmpty()) {
                ListIterator iterator = split.listIterator(split.size());
                while (iterator.hasPrevious()) {
                    if (((String) iterator.previous()).length() != 0) {
                        // The iterator has just stepped back over the last non-empty part, so
                        // nextIndex plus one is the number of parts to keep. For ["a","b",""] the
                        // last kept part is at 1, so take returns two parts.
                        sub = CollectionsKt.take(split, iterator.nextIndex() + 1);
                        break trimTrailing;
                    }
                }
            }
            sub = EmptyList.INSTANCE; // empty
        }
        
        // Copied to an array for indexed access.
        String[] dateTimeList = (String[]) sub.toArray(new String[0]);
        
        // The date and time parts must both exist; any later parts, such as the weekday, are
        // ignored.
        if (dateTimeList.length >= 2) {
            // Strips the zero after the slash from the day, so 03/05 becomes 03/5; a day like 10
            // has no "/0" and stays as it is.
            String dateStr = StringsKt.replace(dateTimeList[0], "/0", "/", false);
            // A leading zero on the month is removed separately, so 03/5 becomes 3/5, while 12/5
            // is left alone.
            if (StringsKt.indexOf(dateStr, "0", 0, false) == 0) {
                dateStr = dateStr.substring(1);
            }
            dateStr = dateStr + " " + dateTimeList[1];
            if (textView != null) {
                textView.setText(dateStr);
            }
        }
    }

    /**
     * Gives the picker row at index the selected background, gives every other row the normal
     * background, and records the index in selectedItemPosition. Indexes outside 0 to 149 change
     * nothing. A null layout or a missing row only skips those rows.
     */
    public static void highlightListItem(int index, LinearLayout llSugarValList) {
        if (index >= 0 && index < 150) {
            for (int i = 0; i < 150; i++) {
                // The null check sits inside the loop, so a null layout still runs 150 empty
                // iterations without any effect.
                if (llSugarValList != null) {
                    View childView = llSugarValList.getChildAt(i);
                    if (childView != null) {
                        View rlListItem = childView.findViewById(R.id.rlListItem);
                        if (rlListItem != null) {
                            if (i == index) {
                                rlListItem.setBackgroundResource(R.drawable.tv_list_select_bg);
                                // Only set when the row at index actually exists, so a missing
                                // child leaves the previous position in place.
                                selectedItemPosition = index;
                            } else {
                                rlListItem.setBackgroundResource(R.drawable.tv_list_bg);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Values are in tenths, so 65 and 57 are the displayed 6.5 and 5.7.
     * Below 57 nothing is changed, so normal colour and weight depend on the view being freshly
     * inflated.
     */
    public final void applyLevelStyle(TextView textView, int value) {
        // For example, 70 turns red and bold, 60 turns orange and bold, and 50 is left as
        // inflated.
        if (value >= 65) {
            textView.setTextColor(this.sugarRedColor);
            // Passing a null family together with a style uses the default typeface in that style.
            textView.setTypeface(null, Typeface.BOLD);
        } else if (value >= 57) {
            textView.setTextColor(this.sugarOrangeColor);
            textView.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * INVISIBLE hides the mask but keeps its layout space, unlike GONE.
     */
    public final void setEditMaskVisible(boolean visible) {
        View view = this.rlEditMask;
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    
    /**
     * Rebuilds the history from the database. It clears the list view and the four in-memory
     * lists, reads every HbA1c row newest first, and turns each row into a RecordItem. Values are
     * added to the 30, 90 and 180-day lists, the items are sorted, up to 500 rows are inflated,
     * and the first item is selected. With no rows it sets selectedIndex to -1 and returns before
     * anything is selected, so the monitor keeps whatever it last showed.
     */
    public final void loadHistory() {
        LinearLayout lrl = this.llContentList;
        // Old rows are removed first so that a reload does not duplicate entries.
        lrl.removeAllViews();
        
        // Replaced with new lists rather than cleared, so earlier references to the old lists keep
        // their old contents.
        this.contentItems = new ArrayList();
        this.monthValues = new ArrayList();
        this.threeMonthValues = new ArrayList();
        this.sixMonthValues = new ArrayList();

        // Database read for HbA1c
        BloodGlucoseDbHelper bgDB = this.dbHelper;
        List records = new ArrayList();
        // Opened outside the try, so an exception while opening goes to the caller instead of the
        // log.
        SQLiteDatabase readableDatabase = bgDB.getReadableDatabase();

        // A read error is logged rather than thrown, and records read before the error are still
        // shown. On failure the inner block closes the cursor through closeFinally before rethrowing
        // to the outer catch.
        try {
            // Null columns select every column, and the table's rows come back ordered newest
            // timestamp first.
            Cursor cursor2 = readableDatabase.query("hba1c_records", null, null, null, null, null, "timestamp DESC");
            
            try {
                while (cursor2.moveToNext()) {
                    long identifier = cursor2.getLong(cursor2.getColumnIndexOrThrow("id"));
                    long timestamp = cursor2.getLong(cursor2.getColumnIndexOrThrow("timestamp"));
                    int hba1cValue = cursor2.getInt(cursor2.getColumnIndexOrThrow("hba1c_value"));
                    records.add(new HbA1cRecord(hba1cValue, identifier, timestamp));
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursor2, th);
                throw th;
            }
            // The normal path closes the cursor here, and the failure path closes it in the inner
            // catch before rethrowing.
            cursor2.close();
        } catch (Exception e) {
            Log.e("BloodGlucoseDbHelper", "Error getting HbA1c records", e);
        }

        List loadedRecords = records;
        // An empty result, whether there were no rows or the first read failed, leaves the list
        // views and statistics lists empty.
        if (loadedRecords.isEmpty()) {
            selectedIndex = -1;
            return;
        }

        // Convert the records to list items
        this.calendar = Calendar.getInstance();
        // These windows are 30, 90 and 180 days in seconds (2592000, 7776000, 15552000), matching
        // the day counts addStatisticRow handles. Each is measured from the same zone-shifted
        // "now" that currentTimeSeconds returns.
        long monthLimit = this.currentTimeSeconds() - 2592000;
        long threeMonthLimit = this.currentTimeSeconds() - 7776000;
        long sixMonthLimit = this.currentTimeSeconds() - 15552000;

        // Converts each database record into a list item, keeping the value as its decimal string
        // in tenths.
        for (Object o : loadedRecords) {
            HbA1cRecord rec = (HbA1cRecord) o;
            RecordItem item = new RecordItem();
            item.value = "100";
            item.timestamp = rec.timestamp;
            item.value = String.valueOf(rec.value);

            this.contentItems.add(item);
            // The comparisons are strict, so a record exactly at a limit is left out of that
            // window. The windows are nested: a record inside 30 days is also counted in the 90-
            // and 180-day lists.
            if (item.timestamp > monthLimit) this.monthValues.add(Integer.parseInt(item.value));
            if (item.timestamp > threeMonthLimit) this.threeMonthValues.add(Integer.parseInt(item.value));
            if (item.timestamp > sixMonthLimit) this.sixMonthValues.add(Integer.parseInt(item.value));
        }

        ArrayList lContentItems = this.contentItems;
        if (lContentItems.size() > 1) {
            // Sorting only happens with two or more items. The list order after this step decides
            // which record selectRecord(0) shows and which index each row's click listener
            // carries.
            CollectionsKt.sortWith(lContentItems, new HistoryComparator(2));
        }

        // At most 500 rows are inflated; items beyond that stay in contentItems with a null view,
        // and selectRecord skips those when it changes backgrounds.
        int limit = Math.min(lContentItems.size(), 500);
        for (int i = 0; i < limit; i++) {
            Object o = this.contentItems.get(i);
            RecordItem item = (RecordItem) o;
            try {
                // The view is stored on the item before the date check, so an item whose date
                // fails to split still has a view that is never added to the list.
                View view = View.inflate(this, R.layout.history_list_item, null);
                item.view = view;
                // Splits the timestamp the same way setDateText does. Here all three parts are
                // needed, because the weekday goes into its own text view.
                String timestamp = formatTimestamp(item.timestamp);

                Pattern pattern = Pattern.compile(" ");
                Matcher matcher = pattern.matcher(timestamp);
                List split;
                if (!matcher.find()) {
                    split = CollectionsKt.listOf(timestamp.toString());
                } else {
                    List results = new ArrayList(10);
                    int start = 0;
                    do {
                        results.add(timestamp.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    results.add(timestamp.subSequence(start, timestamp.length()).toString());
                    split = results;
                }
                
                // Drop trailing empty parts
                Collection finalStr;
                trimTrailing:
                {
                    if (!split.isEmpty()) {
                        ListIterator iterator = split.listIterator(split.size());
                        while (iterator.hasPrevious()) {
                            if (((String) iterator.previous()).length() != 0) {
                                finalStr = CollectionsKt.take(split, iterator.nextIndex() + 1);
                                break trimTrailing;
                            }
                        }
                    }
                    finalStr = EmptyList.INSTANCE;
                }
                
                String[] dateTimeList = (String[]) finalStr.toArray(new String[0]);
                // Rows need date, time and weekday; with fewer parts the row is skipped without
                // any log entry.
                if (dateTimeList.length >= 3) {
                    // Removes the leading zeros as in setDateText, so 03/05 14:30 Tue becomes date
                    // text 3/5 14:30 and time text Tue.
                    String dateStr = StringsKt.replace(dateTimeList[0], "/0", "/", false);
                    if (StringsKt.indexOf(dateStr, "0", 0, false) == 0) {
                        dateStr = dateStr.substring(1);
                    }
                    String serialDate = dateStr + " " + dateTimeList[1];
                    String timePart = dateTimeList[2];

                    // tvDateDesc receives the date and clock time together, and tvTimeDesc
                    // receives the weekday part.
                    TextView tvDateDesc = (TextView) view.findViewById(R.id.tvDateDesc);
                    tvDateDesc.setText(serialDate);

                    TextView tvTimeDesc = (TextView) view.findViewById(R.id.tvTimeDesc);
                    tvTimeDesc.setText(timePart);

                    TextView tvSugar = (TextView) view.findViewById(R.id.tvSugar);
                    int sugarValue = Integer.parseInt(item.value);
                    tvSugar.setText(formatSugar(sugarValue));
                    // The main text uses the red and orange text colours from applyLevelStyle, and
                    // the shadow below uses the darker shadow colours with the same 65 and 57
                    // thresholds in tenths.
                    applyLevelStyle(tvSugar, sugarValue);

                    TextView tvSugarShadow = (TextView) view.findViewById(R.id.tvSugar_shadow);
                    tvSugarShadow.setText(formatSugar(sugarValue));
                    // Below 57 the shadow keeps the colour it was inflated with.
                    if (sugarValue >= 65) {
                        tvSugarShadow.setTextColor(this.shadowRedColor);
                    } else if (sugarValue >= 57) {
                        tvSugarShadow.setTextColor(this.shadowOrangeColor);
                    }

                    ImageView ivAfterMeal = (ImageView) view.findViewById(R.id.ivAfterMeal);
                    // HbA1c rows never show the after-meal marker, and GONE also
                    // frees its space.
                    ivAfterMeal.setVisibility(View.GONE);

                    RelativeLayout rlListItem = (RelativeLayout) view.findViewById(R.id.rlListItem);
                    // The click listener receives the position i, which is the item's index in the
                    // sorted contentItems.
                    rlListItem.setOnClickListener(new ItemClickListener(this, i, 1));
                    // The long-click listener receives the RecordItem itself rather than its
                    // position.
                    rlListItem.setOnLongClickListener(new ItemLongClickListener(this, item, 1));

                    LinearLayout lContentList = this.llContentList;
                    // Rows are added in sorted order, so the visual order matches contentItems.
                    lContentList.addView(view);
                }
            } catch (Exception e) {
                Log.e("BloodSugarHbA1cActivity", "Error adding content list view", e);
            }
        }

        // Selecting index 0 shows and speaks the first sorted record. It is reached only when at
        // least one record was loaded.
        this.selectRecord(0);
    }

    /**
     * Stops any announcement that is still playing, releases the speech engine, closes the
     * database helper and then lets the superclass finish. The engine and helper are created in
     * onCreate.
     */
    @Override
    public final void onDestroy() {
        TextToSpeech textToSpeech = this.textToSpeech;
        // Stopping first ends an announcement in progress; shutdown then releases the engine, and
        // it cannot be used after that.
        if (textToSpeech.isSpeaking()) {
            textToSpeech = this.textToSpeech;
            textToSpeech.stop();
        }
        textToSpeech = this.textToSpeech;
        textToSpeech.shutdown();
        // Closing the helper after the speech engine has no ordering dependency; both are released
        // before the superclass finishes.
        this.dbHelper.close();
        super.onDestroy();
    }

    /**
     * Speech engine init callback. On success it asks for the device's default locale and logs the
     * result code, where a negative code means the language is missing or not supported. On
     * failure it only logs the status. Either way nothing is retried, and speakReading goes on
     * using the same engine.
     */
    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            TextToSpeech tts = this.textToSpeech;
            // setLanguage returns a result code rather than throwing, so an unsupported locale
            // only shows up in the log.
            int result = tts.setLanguage(Locale.getDefault());
            Log.d("AAA", "onInit SUCCESS result:" + result);
        } else {
            Log.e("AAA", "onInit failed status:" + status);
        }
    }

    /**
     * Appends one statistic row showing the average reading over 30, 90 or 180 days. The average
     * uses integer division, so 57, 60 and 64 give 181 / 3 = 60, shown as 6.0. Earlier rows are
     * not removed, and any other day count produces a row with an empty label and 0.0.
     */
    public final void addStatisticRow(int days) {
        View view = View.inflate(this, R.layout.statistic_list_item, null);
        TextView tvRange = (TextView) view.findViewById(R.id.tvRange);
        TextView tvSugar = (TextView) view.findViewById(R.id.tvSugar);
        
        String rangeText;
        int average = 0;
        // Each case sums its own list and divides by that list's size; the three cases differ only
        // in the list and the label string.
        switch (days) {
            case 30:
                int sum1 = 0;
                Iterator itMonth = this.monthValues.iterator();
                while (itMonth.hasNext()) sum1 += ((Number) itMonth.next()).intValue();
                // The sum guard prevents division by zero on an empty list. It also means a list
                // whose values add up to 0 shows 0 rather than dividing.
                if (sum1 > 0) average = sum1 / this.monthValues.size();
                rangeText = getString(R.string.s_month);
                break;
            case 90:
                int sum3 = 0;
                Iterator itThreeMonth = this.threeMonthValues.iterator();
                while (itThreeMonth.hasNext()) sum3 += ((Number) itThreeMonth.next()).intValue();
                if (sum3 > 0) average = sum3 / this.threeMonthValues.size();
                rangeText = getString(R.string.s_3month);
                break;
            case 180:
                int sum6 = 0;
                Iterator itSixMonth = this.sixMonthValues.iterator();
                while (itSixMonth.hasNext()) sum6 += ((Number) itSixMonth.next()).intValue();
                if (sum6 > 0) average = sum6 / this.sixMonthValues.size();
                rangeText = getString(R.string.s_6month);
                break;
            // Unsupported day counts leave average at 0, so the value shows 0.0 with no colour
            // change.
            default:
                rangeText = "";
                break;
        }
        
        tvRange.setText(rangeText);
        // Styled through the same thresholds as history rows: 65 and above red, 57 and above
        // orange, otherwise the inflated default.
        tvSugar.setText(formatSugar(average));
        applyLevelStyle(tvSugar, average);
        
        TextView tvSugarShadow = (TextView) view.findViewById(R.id.tvSugar_shadow);
        tvSugarShadow.setText(formatSugar(average));
        if (average >= 65) {
            tvSugarShadow.setTextColor(this.shadowRedColor);
        } else if (average >= 57) {
            tvSugarShadow.setTextColor(this.shadowOrangeColor);
        }
        
        // Rows go into the statistic dialog's average list in call order.
        LinearLayout lAverage = this.llAverageList;
        lAverage.addView(view);
    }

    /**
     * Adds one picker row showing value in tenths. The click listener receives the row index
     * together with the picker layout it belongs to, which tells it whether the click came from
     * the add picker or the edit picker. onCreate passes the same number for index and value.
     */
    public final void addSugarValueButton(int index, int value, LinearLayout layout) {
        View view = View.inflate(this, R.layout.sugar_val_list_item, null);
        TextView tvSugarVal = (TextView) view.findViewById(R.id.tvSugarVal);
        
        // Styling comes before the text, so a value of 65 or more shows red and bold, and 57 or
        // more orange and bold.
        this.applyLevelStyle(tvSugarVal, value);
        tvSugarVal.setText(formatSugar(value));
        
        RelativeLayout rlListItem = (RelativeLayout) view.findViewById(R.id.rlListItem);
        rlListItem.setOnClickListener(new SugarValClickListener(this, index, layout, 1));
        // Set explicitly, so the row is shown even if the item layout hides it by default.
        rlListItem.setVisibility(View.VISIBLE);
        
        layout.addView(view);
    }

    /**
     * Marks the record at index as selected. It sets the static selection fields, draws the
     * reading as digit images and shows its date and time on the monitor, then speaks it. All
     * other rows get the normal background. An index at or beyond the list size does nothing. A
     * negative index resets every row and changes no selection state.
     */
    public final void selectRecord(int index) {
        // This bound check is the only guard, so an empty list returns immediately.
        if (index < this.contentItems.size()) {
            int size = this.contentItems.size();
            for (int i = 0; i < size; i++) {
                Object o = this.contentItems.get(i);
                RecordItem item = (RecordItem) o;
                RelativeLayout rlListItem = null;
                // Items past the 500-row limit, or whose views were never added, keep their stored
                // view; a null view simply skips the background change.
                View itemView = item.view;
                if (itemView != null) {
                    rlListItem = (RelativeLayout) itemView.findViewById(R.id.rlListItem);
                }

                // The whole list is walked even after a match, so every non-selected row has its
                // highlight reset.
                if (i == index) {
                    selectedIndex = index;
                    if (rlListItem != null) {
                        rlListItem.setBackgroundResource(R.drawable.tv_list_select_bg);
                    }
                    selectedTimestamp = item.timestamp;
                    // A non-numeric value throws here, before the try below, so the exception
                    // leaves the method.
                    int sugarValue = Integer.parseInt(item.value);
                    currentSugarValue = sugarValue;

                    try {
                        // Splits the tenths value into digits. For 68 the ones digit is 8 and the
                        // tens digit is 6, shown around the visible dot as 6.8. The hundreds digit
                        // 0 shows the empty image.
                        int digitOne = sugarValue % 10;
                        this.binding.ivCnt001.setImageResource(digitImageRes(digitOne));

                        int digitTwo = (sugarValue % 100) / 10;
                        this.binding.ivCnt010.setImageResource(digitImageRes(digitTwo));

                        // The hundreds digit is shown only when non-zero, so 123 displays as 12.3.
                        // Any digit above the hundreds is not displayed.
                        int digitThree = (sugarValue % 1000) / 100;
                        if (digitThree == 0) {
                            this.binding.ivCnt100.setImageResource(R.mipmap.empty);
                        } else {
                            this.binding.ivCnt100.setImageResource(digitImageRes(digitThree));
                        }
                        
                        // The dot is always shown, because every reading has one decimal place.
                        this.binding.ivCntDot.setVisibility(View.VISIBLE);

                        // Show the selected record's date and time on the monitor
                        String timestampStr = formatTimestamp(selectedTimestamp);
                        Pattern pattern = Pattern.compile(" ");
                        Matcher matcher = pattern.matcher(timestampStr);
                        List split;
                        if (!matcher.find()) {
                            split = CollectionsKt.listOf(timestampStr.toString());
                        } else {
                            List results = new ArrayList(10);
                            int start = 0;
                            do {
                                results.add(timestampStr.subSequence(start, matcher.start()).toString());
                                start = matcher.end();
                            } while (matcher.find());
                            results.add(timestampStr.subSequence(start, timestampStr.length()).toString());
                            split = results;
                        }
                        
                        // Drop trailing empty parts
                        Collection finalArray;
                        trimTrailing:
                        {
                            if (!split.isEmpty()) {
                                ListIterator iterator = split.listIterator(split.size());
                                while (iterator.hasPrevious()) {
                                    if (((String) iterator.previous()).length() != 0) {
                                        finalArray = CollectionsKt.take(split, iterator.nextIndex() + 1);
                                        break trimTrailing;
                                    }
                                }
                            }
                            finalArray = EmptyList.INSTANCE; // empty
                        }
                        String[] dateTimeList = (String[]) finalArray.toArray(new String[0]);
                        // The monitor needs both date and time; without them the monitor text is
                        // left unchanged and nothing is spoken.
                        if (dateTimeList.length >= 2) {
                            String dateStr = StringsKt.replace(dateTimeList[0], "/0", "/", false);
                            if (StringsKt.indexOf(dateStr, "0", 0, false) == 0) {
                                dateStr = dateStr.substring(1);
                            }
                            // Replaces the slash and adds a suffix, so 3/5 becomes 3月5日.
                            if (this.useChineseDate) {
                                dateStr = StringsKt.replace(dateStr, "/", "月", false) + "日";
                            }
                            TextView tvMonitorDate = this.tvMonitorDate;
                            tvMonitorDate.setText(dateStr);

                            TextView tvMonitorTime = this.tvMonitorTime;
                            tvMonitorTime.setText(dateTimeList[1]);

                            // Called after both monitor text views are set, because speakReading
                            // reads its date and time from those views.
                            speakReading();
                        }
                    } catch (Exception e) {
                        Log.e("BloodSugarHbA1cActivity", "Error showing sugar on monitor", e);
                    }
                } else {
                    // Non-selected rows with a view go back to the normal background.
                    if (rlListItem != null) {
                        rlListItem.setBackgroundResource(R.drawable.tv_list_bg);
                    }
                }
            }
        }
    }

    /**
     * Builds the spoken text from the monitor's text views, so it speaks whatever date and time
     * selectRecord last wrote there.
     */
    public final void speakReading() {
        // currentSugarValue is in tenths, so 68 is spoken as 6.8. The text is the monitor's date
        // and time, the HbA1c label and the value. A new selection
        // cuts off the previous announcement.
        float value = ((float) currentSugarValue) / 10.0f;
        
        // Construct desc
        TextView tvMonitorDate = this.tvMonitorDate;
        CharSequence date = tvMonitorDate.getText();
        
        TextView tvMonitorTime = this.tvMonitorTime;
        CharSequence time = tvMonitorTime.getText();
        
        String hba1cStr = getString(R.string.hba1c);
        // Float division gives values like 6.8 or 6.0 in the text, because Float.toString always
        // includes a decimal part.
        String text = date + " " + time + " " + hba1cStr + " " + value;
        TextToSpeech textToSpeech = this.textToSpeech;
        // QUEUE_FLUSH drops anything already queued or playing, and the null arguments give no
        // parameters and no utterance ID.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }
    
    /**
     * Returns the current time in seconds, shifted by the default zone's offset at that instant.
     * With an offset of +8 hours, 28800 seconds are added. formatTimestamp subtracts the same
     * offset, so the two conversions mirror each other. The time comes from the calendar field and
     * stays fixed until loadHistory replaces it.
     */
    public final long currentTimeSeconds() {
        Calendar cal = this.calendar;
        // The offset is looked up for this exact instant, so daylight saving in effect at that
        // moment is included.
        long timeInMillis = cal.getTimeInMillis();
        // add the timezone offset
        return (timeInMillis + cal.getTimeZone().getOffset(timeInMillis)) / 1000;
    }

    /**
     * Maps a single digit 0 to 9 to its image resource. Any other value gives 0, which is not a
     * valid resource ID.
     */
    public static int digitImageRes(int i) {
        switch (i) {
            case 0: return R.mipmap.g0;
            case 1: return R.mipmap.g1;
            case 2: return R.mipmap.g2;
            case 3: return R.mipmap.g3;
            case 4: return R.mipmap.g4;
            case 5: return R.mipmap.g5;
            case 6: return R.mipmap.g6;
            case 7: return R.mipmap.g7;
            case 8: return R.mipmap.g8;
            case 9: return R.mipmap.g9;
            default: return 0;
        }
    }

    /**
     * Converts tenths to a one-decimal string, so 65 gives 6.5 and 0 gives 0.0. String.format
     * without a locale uses the default locale, so some locales print a comma, as in 6,5.
     */
    public static String formatSugar(int value) {
        double d = (double) value / 10.0d;
        return String.format("%.1f", new Object[]{Double.valueOf(d)});
    }

    /**
     * Takes zone-shifted seconds, such as values from currentTimeSeconds, and formats them as
     * month/day, 24-hour time and short weekday in the default locale, for example 03/05 14:30
     * Tue. The year is not included.
     */
    public static String formatTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();
        // Seconds are converted to milliseconds as a long, so the multiplication does not overflow
        // an int.
        long timestampInMillis = timestamp * 1000;
        // The offset is taken at the shifted instant. Near a daylight-saving change this can
        // differ from the offset that was added when the value was built.
        int offset = timeZone.getOffset(timestampInMillis);
        
        // Subtracting the offset undoes the shift that currentTimeSeconds adds before the calendar
        // formats the time in local time.
        calendar.setTimeInMillis(timestampInMillis - ((long) offset));
        Date time = calendar.getTime();
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm EE", Locale.getDefault());
        String format = simpleDateFormat.format(time);
        return format;
    }
}
