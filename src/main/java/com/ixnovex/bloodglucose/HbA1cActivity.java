/*
 * Shows HbA1c readings kept in SharedPreferences as one string of "#<seconds>@<value>@0" entries,
 * with each value held as an integer in tenths (57 means 5.7). reloadRecords parses that string
 * into Record objects sorted newest first and builds a history row for each. It also fills the
 * 30-, 90- and 180-day value lists and selects the newest record, which paints the digit images
 * and speaks the reading through TextToSpeech. The add and edit panels each hold a 90-item value
 * list; highlighting an item stores its index in the static defaultValue, and saveRecord or
 * updateRecord writes that value into the string, saves it and reloads. The history panel shows
 * averages for the three windows and a bar chart of up to eight recent readings. Stored seconds
 * are local time: currentTimeSeconds adds the zone offset and formatTimestamp takes it off again.
 */
package com.ixnovex.bloodglucose;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;

import org.eazegraph.lib.charts.BarChart;
import org.eazegraph.lib.models.BarModel;

public final class HbA1cActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Static, like the next three fields, so their values outlive one activity instance within the
     * same process. -1 means no row has been chosen yet; selectRecord sets it and
     * showSelectedRecord reads it.
     */
    private static int selectedIndex = -1;
    /**
     * Value in tenths of the selected record, set by selectRecord; saveRecord and updateRecord
     * overwrite it with defaultValue before writing.
     */
    private static int currentValue = 50;
    /**
     * Value in tenths that highlightSugarItem last highlighted in either picker list; this is the
     * value saveRecord and updateRecord actually store.
     */
    private static int defaultValue = 50;
    /**
     * Local-time seconds of the selected record, which updateDisplay formats into the date and
     * time texts.
     */
    private static long selectedTimestamp;

    private SharedPreferences prefs;

    // Offset (100dp in pixels) kept above the selected item when scrolling
    private int scrollOffset;
    /**
     * Screen density, used once to turn 100dp into scrollOffset pixels.
     */
    private float density;

    /**
     * Red marks readings of 65 and above and orange marks 57 to 64. normalColor is only used for
     * chart bars below 57, and the shadow colours only for the shadow text behind a value.
     */
    private int redColor;
    private int orangeColor;
    private int normalColor;
    private int shadowRedColor;
    private int shadowOrangeColor;

    /**
     * Month/day pattern without leading zeros, used for the bar chart labels.
     */
    private SimpleDateFormat dateFormat;

    private TextToSpeech textToSpeech;
    /**
     * Set to this activity in onCreate and used as the dialog context for the time picker.
     */
    private Context context;

    // Entries stored as "#<seconds>@<value>@0"
    private String history = "";

    /**
     * Record opened in the edit panel; set only by showSelectedRecord and read by
     * updateSelectedView and updateRecord.
     */
    private HbA1cActivity.Record selectedRecord;

    /**
     * Replaced in onCreate from the default locale's display country. When true, updateDisplay
     * writes the day with month and day characters instead of a slash.
     */
    private boolean useChineseDate = true;

    /**
     * Filled by findCachedViewById; only non-null views are stored.
     */
    public Map<Integer, View> viewCache;


    public HbA1cActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    // Sorts records by timestamp, newest first
    private static final class RecordTimeComparator implements Comparator<HbA1cActivity.Record> {
        @Override
        public final int compare(HbA1cActivity.Record first, HbA1cActivity.Record second) {
            return Long.compare(second.getTimestamp(), first.getTimestamp());
        }
    }

    /**
     * Asks before removing the readings with this timestamp: OK calls deleteRecord and Cancel does
     * nothing. It returns true so the long click counts as handled and no ordinary click follows
     * it.
     */
    private boolean showDeleteDialog(final long timestamp) {
        new AlertDialog.Builder(this, R.style.MyDialogAlert)
                .setMessage(R.string.remove_item).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int it) {
                        onDeleteConfirm(HbA1cActivity.this, timestamp, dialog, it);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int it) {
                        onDeleteCancel(dialog, it);
                    }
                }).show();
        return true;
    }

    /**
     * Records parsed from history, sorted newest first by reloadRecords. A record's index here
     * equals the viewIndex its history row passes to selectRecord.
     */
    private ArrayList<HbA1cActivity.Record> records = new ArrayList<>();


    /**
     * Values of records newer than 30, 90 and 180 days before now, rebuilt by reloadRecords and
     * averaged by addStatisticRow.
     */
    private ArrayList<Integer> values30 = new ArrayList<>();
    private ArrayList<Integer> values90 = new ArrayList<>();
    private ArrayList<Integer> values180 = new ArrayList<>();


    /**
     * Working date and time for a new reading. showAddPanel and reloadRecords reset it to now, the
     * date and time pickers change it, and currentTimeSeconds reads it.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * One parsed history entry: local-time seconds, the value in tenths kept as a string, and the
     * history row view built for it.
     */
    public static final class Record {
        private String sugar = "100";
        /**
         * Set by addHistoryRow so that selectRecord can restyle the row later.
         */
        private View view;
        private long second;

        public final long getTimestamp() {
            return second;
        }

        public final void setTimestamp(long second) {
            this.second = second;
        }

        public final String getSugar() {
            return sugar;
        }

        public final void setSugar(String sugar) {
            this.sugar = sugar;
        }

        public final View getView() {
            return view;
        }

        public final void setView(View view) {
            this.view = view;
        }
    }

    /**
     * OK handler of the delete dialog; the dialog and the button id are not used.
     */
    private static final void onDeleteConfirm(HbA1cActivity activity, long timestamp, DialogInterface dialog, int id) {
        activity.deleteRecord(timestamp);
    }

    private static final void onDeleteCancel(DialogInterface dialog, int id) {
    }

    /**
     * Highlights the tapped item within the list it belongs to, which also makes its index the
     * value to be saved.
     */
    private static final void onSugarItemClick(HbA1cActivity activity, int index, LinearLayout sugarList, View it) {
        activity.highlightSugarItem(index, sugarList);
    }

    /**
     * Last step of picking a date and then a time. It sets hour and minute on the activity's
     * current calendar and shows the result in the add panel's date text.
     */
    private static final void onTimeSet(HbA1cActivity activity, TimePicker timePicker, int hourOfDay, int minute) {
        activity.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        activity.calendar.set(Calendar.MINUTE, minute);
        activity.showDateText(activity.currentTimeSeconds(), (TextView) activity.findCachedViewById(R.id.tvAddDate));
    }

    /**
     * Stores the picked date, then opens a 12-hour time picker that starts from the hour and
     * minute of the calendar the date picker was opened with.
     */
    private static final void onDateSet(final HbA1cActivity activity, Calendar pickerCalendar, DatePicker datePicker, int year, int month, int dayOfMonth) {
        activity.calendar.set(year, month, dayOfMonth);
        TimePickerDialog dialog = new TimePickerDialog(activity.context, new TimePickerDialog.OnTimeSetListener() {
            public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                HbA1cActivity.onTimeSet(activity, timePicker, hourOfDay, minute);
            }
        }, pickerCalendar.get(Calendar.HOUR_OF_DAY), pickerCalendar.get(Calendar.MINUTE), false);
        dialog.show();
    }

    private static final void onRecordClick(HbA1cActivity activity, int index, View it) {
        activity.selectRecord(index);
    }

    private static final boolean onRecordLongClick(HbA1cActivity activity, HbA1cActivity.Record mHbA1cOO, View it) {
        return activity.showDeleteDialog(mHbA1cOO.getTimestamp());
    }



    private static final void onSelectedRecordClick(HbA1cActivity activity, View it) {
        activity.showSelectedRecord();
    }

    private static final void onDateClick(HbA1cActivity activity, View it) {
        activity.showDatePicker();
    }

    private static final void onCloseClick(HbA1cActivity activity, View it) {
        activity.finish();
    }


    private static final void onEditCancelClick(HbA1cActivity activity, View it) {
        activity.setEditPanelVisible(false);
    }

    private static final void onInfoClick(HbA1cActivity activity, View it) {
        activity.openInfo();
    }

    private static final void onHistoryClick(HbA1cActivity activity, View it) {
        activity.showHistoryPanel();
    }

    private static final void onAddClick(HbA1cActivity activity, View it) {
        activity.showAddPanel();
    }

    private static final void onSaveClick(HbA1cActivity activity, View it) {
        activity.saveRecord();
    }

    /**
     * Hides the add panel without saving; the highlighted value stays in defaultValue.
     */
    private static final void onOverlayHideClick(HbA1cActivity activity, View it) {
        LinearLayout llSaveOverlay = (LinearLayout) activity.findCachedViewById(R.id.llAddPanel);
        if (llSaveOverlay != null) llSaveOverlay.setVisibility(View.INVISIBLE);
    }

    private static final void onUpdateClick(HbA1cActivity activity, View it) {
        activity.updateRecord();
    }

    private static final void onHistoryHideClick(HbA1cActivity activity, View it) {
        activity.hideHistoryPanel();
    }

    private static final void onAdsInitialized(InitializationStatus it) {
    }

    /**
     * Shrinks the ad view to zero height after the ad is clicked. The changed layoutParams are set
     * back on the view so that the new height takes effect.
     */
    private final void collapseAdView() {
        AdView adView = (AdView) this.findCachedViewById(R.id.adView);
        ViewGroup.LayoutParams layoutParams = adView != null ? adView.getLayoutParams() : null;
        if (layoutParams != null) {
            layoutParams.height = 0;
        }
        AdView adView1 = (AdView) this.findCachedViewById(R.id.adView);
        if (adView1 != null) {
            adView1.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fills the edit panel for selectedRecord: its date, the highlighted item at currentValue, and
     * a scroll that brings that item near the top. If no record is selected, the date falls back
     * to second 0.
     */
    private final void updateSelectedView() {
        HbA1cActivity.Record record = this.selectedRecord;
        long timestamp = record != null ? record.getTimestamp() : 0L;
        this.showDateText(timestamp, (TextView) this.findCachedViewById(R.id.tvEditDate));
        this.highlightSugarItem(currentValue, (LinearLayout) this.findCachedViewById(R.id.llEditValues));
        LinearLayout it = (LinearLayout) this.findCachedViewById(R.id.llEditValues);

        // getChildAt returns null for an index outside the list, so a value outside 0 to 89 leaves
        // the list unscrolled.
        View converted = it == null ? null : it.getChildAt(currentValue);
        if (converted == null) {
            return;
        }
        final int viewTop = converted.getTop();

        // Posts eleven scrolls at about 0, 100, up to 1000 ms, each to a larger fraction of
        // viewTop, so the list glides to the item over roughly a second. With viewTop 2000 the
        // targets are about 0, 200, up to 2000, each minus scrollOffset.
        for (float time = 0.0F; time < 1.1F; time += 0.1F) {
            this.scrollDelayed((int) (viewTop * time), (int) (1000 * time), (ScrollView) this.findCachedViewById(R.id.svEditValues));
        }
    }

    /**
     * Keeps the item scrollOffset pixels below the top edge; any exception from the scroll is
     * ignored.
     */
    private static final void doScroll(final ScrollView it, final int viewTop, final HbA1cActivity activity) {
        try {
            it.scrollTo(0, viewTop - activity.scrollOffset);
        } catch (Exception ignore) {
            ;
        }

    }

    /**
     * A Handler built with no argument uses the calling thread's looper. The callers run on the UI
     * thread, so each scroll runs there after time milliseconds.
     */
    private final void scrollDelayed(final int viewTop, int time, final ScrollView it) {
        (new Handler()).postDelayed(new Runnable() {
            public final void run() {
                HbA1cActivity.doScroll(it, viewTop, HbA1cActivity.this);
            }
        }, time);
    }

    /**
     * Builds the screen: it loads the stored history string, wires every button, reloads the
     * records, fills both 90-item value lists and starts the ad. reloadRecords runs before the
     * value lists exist, which works because selecting a record only touches the digit images and
     * the date and time texts.
     */
    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hba1c);
        // On API 30 and above the window fits inside the system bars and the status bar takes the
        // dark primary colour.
        if (Build.VERSION.SDK_INT >= 30) {
            this.getWindow().setDecorFitsSystemWindows(true);
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark, this.getTheme()));
        }

        // The SuppressLint above covers this fixed orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requireNonNull throws if the theme provides no action bar.
        Objects.requireNonNull(this.getSupportActionBar()).hide();

        // The activity is its own init listener, so onInit runs once the speech engine is ready.
        this.textToSpeech = new TextToSpeech(this, this);
        this.context = this;
        // The same file and key are read and written by saveRecord,
        // deleteRecord and updateRecord.
        this.prefs = this.getSharedPreferences("BLOOD_HBA1C", Context.MODE_PRIVATE);
        // A missing preferences object and a missing stored value both end as an empty history,
        // which reloadRecords treats as having no records.
        String storedHistory;
        if (this.prefs != null) {
            storedHistory = this.prefs.getString("PREF_BLOOD_HBA1C_HISTORY", "");
        } else {
            storedHistory = null;
        }

        if (storedHistory == null) {
            storedHistory = "";
        }

        this.history = storedHistory;
        String displayCountry = Locale.getDefault().getDisplayCountry();
        // Compares the country's display name in the default locale with two fixed names; only an
        // exact match turns on the alternate day format.
        this.useChineseDate = "台灣".equals(displayCountry) || "香港".equals(displayCountry);

        LinearLayout llSelected = (LinearLayout) this.findCachedViewById(R.id.llSelected);
        if (llSelected != null) {
            llSelected.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    onSelectedRecordClick(HbA1cActivity.this, it);
                }
            });
        }

        TextView tvAddDate = (TextView) this.findCachedViewById(R.id.tvAddDate);
        if (tvAddDate != null) {
            tvAddDate.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    onDateClick(HbA1cActivity.this, it);
                }
            });
        }

        // A click on the edit panel view itself closes the panel without saving.
        RelativeLayout rlEditPanel = (RelativeLayout) this.findCachedViewById(R.id.rlEditPanel);
        if (rlEditPanel != null) {
            rlEditPanel.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    onEditCancelClick(HbA1cActivity.this, it);
                }
            });
        }

        this.density = this.getResources().getDisplayMetrics().density;
        // 100dp in pixels; at density 2.0 this is 200 px.
        this.scrollOffset = (int) (this.density * 100);
        this.redColor = this.getResources().getColor(R.color.sugar_red);
        this.orangeColor = this.getResources().getColor(R.color.sugar_orange);
        this.normalColor = this.getResources().getColor(R.color.sugar_normal);
        this.shadowRedColor = this.getResources().getColor(R.color.shadow_red);
        this.shadowOrangeColor = this.getResources().getColor(R.color.shadow_orange);
        this.dateFormat = new SimpleDateFormat("M/d", Locale.getDefault());
        ImageView imageView = (ImageView) this.findCachedViewById(R.id.ivInfo);
        if (imageView != null) {
            imageView.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    onInfoClick(HbA1cActivity.this, it);
                }
            });
        }

        if ((imageView = (ImageView) this.findCachedViewById(R.id.ivHistory)) != null) {
            imageView.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    onHistoryClick(HbA1cActivity.this, it);
                }
            });
        }

        if ((imageView = (ImageView) this.findCachedViewById(R.id.ivAdd)) != null) {
            imageView.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    onAddClick(HbA1cActivity.this, it);
                }
            });
        }

        if ((imageView = (ImageView) this.findCachedViewById(R.id.ivSave)) != null) {
            imageView.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    onSaveClick(HbA1cActivity.this, it);
                }
            });
        }

        if ((imageView = (ImageView) this.findCachedViewById(R.id.ivAddCancel)) != null) {
            imageView.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    onOverlayHideClick(HbA1cActivity.this, it);
                }
            });
        }

        if ((imageView = (ImageView) this.findCachedViewById(R.id.ivUpdate)) != null) {
            imageView.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    onUpdateClick(HbA1cActivity.this, it);
                }
            });
        }

        if ((imageView = (ImageView) this.findCachedViewById(R.id.ivHistoryClose)) != null) {
            imageView.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    onHistoryHideClick(HbA1cActivity.this, it);
                }
            });
        }

        TextView tvBack = (TextView) this.findCachedViewById(R.id.tvBack);
        if (tvBack != null) {
            tvBack.setOnClickListener(new OnClickListener() {
                public final void onClick(View it) {
                    onCloseClick(HbA1cActivity.this, it);
                }
            });
        }

        this.reloadRecords();

        // Child index equals the stored value in tenths (index 57 shows "5.7").
        // highlightSugarItem, updateSelectedView and showAddPanel rely on getChildAt(value)
        // finding the matching item.
        for (int index = 0; index < 90; ++index) {
            this.addSugarValueItem(index, index, (LinearLayout) this.findCachedViewById(R.id.llAddValues));
            this.addSugarValueItem(index, index, (LinearLayout) this.findCachedViewById(R.id.llEditValues));
        }

        // The initialization callback does nothing, and the ad request below is sent without
        // waiting for it.
        MobileAds.initialize(this, status -> onAdsInitialized(status));
        AdView adView = (AdView) this.findCachedViewById(R.id.adView);
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
        adView = (AdView) this.findCachedViewById(R.id.adView);
        if (adView != null) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClicked() {
                    // Once the ad is clicked, its view collapses to zero height.
                    collapseAdView();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }

                @Override
                public void onAdOpened() {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the add overlay first, then the history panel, and only then the activity.
        LinearLayout saveOverlay = (LinearLayout) this.findCachedViewById(R.id.llAddPanel);
        if (saveOverlay != null && saveOverlay.getVisibility() == View.VISIBLE) {
            saveOverlay.setVisibility(View.INVISIBLE);
            return;
        }

        LinearLayout historyPanel = (LinearLayout) this.findCachedViewById(R.id.llHistoryPanel);
        if (historyPanel != null && historyPanel.getVisibility() == View.VISIBLE) {
            historyPanel.setVisibility(View.INVISIBLE);
            return;
        }

        super.onBackPressed();
    }


    /**
     * Inflates one history row for a record and appends it to llHistory. viewIndex must be the
     * record's position in records, because a tap selects that index; a long press offers deletion
     * by timestamp.
     */
    private final void addHistoryRow(final int viewIndex, final HbA1cActivity.Record mHbA1cOO) {
        final View recordView = View.inflate(this, R.layout.history_list_item, null);
        mHbA1cOO.setView(recordView);
        final String date = this.formatTimestamp(mHbA1cOO.getTimestamp());
        // formatTimestamp gives month/day, time and weekday separated by spaces, so parts 0, 1 and
        // 2 are those three. The replace drops a zero right after the slash and the substring
        // drops a zero at the start, so a one-digit month or day loses its padding while a month
        // of 10 keeps its zero.
        String[] dateParts = date.split(" ");
        String dayText = dateParts[0].replace("/0", "/");
        if (dayText.indexOf("0") == 0) {
            dayText = dayText.substring(1);
        }

        // Joins the trimmed date with the time, such as 14:30, and puts the weekday in its own
        // text.
        String dateDesc = dayText + " " + dateParts[1];
        String timeDesc = dateParts[2];
        ((TextView) recordView.findViewById(R.id.tvDateDesc)).setText(dateDesc);
        ((TextView) recordView.findViewById(R.id.tvTimeDesc)).setText(timeDesc);
        TextView tvSugar = (TextView) recordView.findViewById(R.id.tvSugar);

        // The stored value must be an integer string for Integer.parseInt to accept it.
        int sugarValue = Integer.parseInt(mHbA1cOO.getSugar());
        tvSugar.setText(this.formatSugar(sugarValue));
        applySugarColor(tvSugar, sugarValue);
        TextView tvSugarShadow = (TextView) recordView.findViewById(R.id.tvSugar_shadow);
        tvSugarShadow.setText(this.formatSugar(sugarValue));
        // The shadow text uses the same 65 and 57 thresholds as applySugarColor; below 57 it keeps
        // its layout colour.
        if (sugarValue >= 65) {
            tvSugarShadow.setTextColor(this.shadowRedColor);
        } else if (sugarValue >= 57) {
            tvSugarShadow.setTextColor(this.shadowOrangeColor);
        }

        ImageView ivAfterMeal = (ImageView) recordView.findViewById(R.id.ivAfterMeal);
        // The after-meal marker is hidden on every row here.
        ivAfterMeal.setVisibility(View.GONE);
        RelativeLayout rlListItem = (RelativeLayout) recordView.findViewById(R.id.rlListItem);
        rlListItem.setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
                onRecordClick(HbA1cActivity.this, viewIndex, it);
            }
        });
        rlListItem.setOnLongClickListener(new OnLongClickListener() {
            public final boolean onLongClick(View it) {
                return onRecordLongClick(HbA1cActivity.this, mHbA1cOO, it);
            }
        });
        LinearLayout historyList = (LinearLayout) this.findCachedViewById(R.id.llHistory);
        if (historyList != null) {
            historyList.addView(recordView);
        }
    }

    /**
     * Adds one statistics row for a window of 30, 90 or 180 days, showing the integer mean of that
     * window's values. Any other day gives an empty label and 0.0.
     */
    private final void addStatisticRow(int day) {
        final View historyItem = View.inflate(this, R.layout.statistic_list_item, null);
        final TextView tvRange = (TextView) historyItem.findViewById(R.id.tvRange);
        final TextView tvSugar = (TextView) historyItem.findViewById(R.id.tvSugar);
        int sum = 0;
        int average = 0;

        String daysStr = "";
        switch (day) {
            case 30:
                int count = values30.size();
                for (int i = 0; i < count; i++) {
                    sum += values30.get(i);
                }

                // The sum check skips the division when the window is empty, which leaves average
                // 0, shown as 0.0 with no colour. Integer division drops the remainder: 60, 55 and
                // 70 sum to 185 and average 61, shown as 6.1 in orange.
                if (sum > 0) {
                    average = sum / values30.size();
                }
                daysStr = getString(R.string.s_month);
                break;
            case 90:
                count = values90.size();
                for (int i = 0; i < count; i++) {
                    sum += values90.get(i);
                }

                if (sum > 0) {
                    average = sum / values90.size();
                }
                daysStr = getString(R.string.s_3month);
                break;
            case 180:
                count = values180.size();
                for (int i = 0; i < count; i++) {
                    sum += values180.get(i);
                }

                if (sum > 0) {
                    average = sum / values180.size();
                }
                daysStr = getString(R.string.s_6month);
                break;
            default:
                break;
        }

        tvRange.setText(daysStr);
        tvSugar.setText(formatSugar(average));
        applySugarColor(tvSugar, average);

        TextView tvBodyShadow = (TextView) historyItem.findViewById(R.id.tvSugar_shadow);
        tvBodyShadow.setText(formatSugar(average));
        if (average >= 65) {
            tvBodyShadow.setTextColor(shadowRedColor);
        } else if (average >= 57) {
            tvBodyShadow.setTextColor(shadowOrangeColor);
        }

        LinearLayout ll_info = (LinearLayout) this.findCachedViewById(R.id.llStatistics);
        if (ll_info != null) {
            ll_info.addView(historyItem);
        }
    }

    /**
     * Prepends a reading for the working calendar time with the value last highlighted, saves the
     * string, and rebuilds the list, which also selects and speaks the newest reading.
     */
    private final void saveRecord() {
        LinearLayout saveOverlay = (LinearLayout) this.findCachedViewById(R.id.llAddPanel);
        if (saveOverlay != null) {
            saveOverlay.setVisibility(View.INVISIBLE);
        }
        // defaultValue holds the last highlighted item. That is either the random start that
        // showAddPanel highlighted or an item tapped after it.
        currentValue = defaultValue;
        String entry = "#" + this.currentTimeSeconds() + "@" + currentValue + "@0";
        // New entries go to the front of the string; their order there does not matter because
        // reloadRecords sorts by timestamp. The third field is written as 0 on every save and is
        // never read here.
        this.history = entry + this.history;
        if (this.prefs != null) {
            this.prefs.edit().putString("PREF_BLOOD_HBA1C_HISTORY", this.history).apply();
        }

        reloadRecords();
    }

    /**
     * Rebuilds history without every entry whose seconds equal timestamp, so entries sharing the
     * same second all go. Other entries keep their order and text.
     */
    private final void deleteRecord(long timestamp) {
        String[] entries = this.history.split("#");
        String remaining = "";
        // The string starts with #, so split leaves an empty element 0, which is skipped.
        for (int i = 1; i < entries.length; i++) {
            String[] fields = entries[i].split("@");
            HbA1cActivity.Record record = new HbA1cActivity.Record();
            record.setTimestamp(Long.parseLong(fields[0]));
            if (timestamp != record.getTimestamp()) {
                remaining = remaining + "#" + entries[i];
            }
        }
        this.history = remaining;
        if (this.prefs != null) {
            this.prefs.edit().putString("PREF_BLOOD_HBA1C_HISTORY", this.history).apply();
        }

        reloadRecords();
    }

    /**
     * Rebuilds records, the three window lists and the history rows from the history string, then
     * selects the newest record. An empty string leaves everything empty and selects nothing, so
     * the digits keep what they last showed.
     */
    private final void reloadRecords() {
        LinearLayout historyList = (LinearLayout) this.findCachedViewById(R.id.llHistory);
        if (historyList != null) {
            historyList.removeAllViews();
        }
        this.records = new ArrayList<>();
        this.values30 = new ArrayList<>();
        this.values90 = new ArrayList<>();
        this.values180 = new ArrayList<>();
        if (this.history.equals("")) {
            return;
        }
        // Reset to now so the windows are measured from this moment in the same local seconds the
        // entries use, rather than from a time picked in the add panel.
        this.calendar = Calendar.getInstance();
        // Window starts lie 30, 90 and 180 days back in seconds (86400 per day). An entry must be
        // strictly newer to count, so a reading from the last 30 days lands in all three lists.
        long timeout = this.currentTimeSeconds() - 2592000L;
        long timeout90 = this.currentTimeSeconds() - 7776000L;
        long timeout180 = this.currentTimeSeconds() - 15552000L;

        String[] entries = this.history.split("#");
        int entryCount = entries.length;

        for (int i = 1; i < entryCount; ++i) {
            String[] fields = entries[i].split("@");
            HbA1cActivity.Record record = new HbA1cActivity.Record();
            record.setTimestamp(Long.parseLong(fields[0]));
            // Only the first two fields are read; the third stays in the string untouched.
            record.setSugar(fields[1]);
            this.records.add(record);
            if (record.getTimestamp() > timeout) {
                this.values30.add(Integer.parseInt(record.getSugar()));
            }

            if (record.getTimestamp() > timeout90) {
                this.values90.add(Integer.parseInt(record.getSugar()));
            }

            if (record.getTimestamp() > timeout180) {
                this.values180.add(Integer.parseInt(record.getSugar()));
            }
        }

        // RecordTimeComparator puts the newest first; a list of one record or none needs no sort.
        if (this.records.size() > 1) {
            Collections.sort(this.records, new HbA1cActivity.RecordTimeComparator());
        }

        // Rows are added in sorted order, so each row's index matches its record's index in
        // records.
        int index = 0;
        for (HbA1cActivity.Record item : this.records) {
            this.addHistoryRow(index, item);
            index++;
        }

        // Selecting index 0 shows and speaks the newest reading.
        this.selectRecord(0);
    }

    /**
     * Thresholds in tenths: 65 and above is red and bold, 57 to 64 is orange and bold. Below 57
     * the view keeps its layout colour.
     */
    private final void applySugarColor(TextView txtSugar, int amount) {
        int color;
        if (amount >= 65) {
            color = this.redColor;
        } else {
            if (amount < 57) {
                return;
            }
            color = this.orangeColor;
        }
        txtSugar.setTextColor(color);
        txtSugar.setTypeface(null, Typeface.BOLD);
    }

    private final int visibilityFor(int amount) {
        return View.VISIBLE;
    }

    /**
     * Inflates one picker item that shows amount as a decimal, coloured by the thresholds, and
     * appends it to sugarList. A tap highlights index within that same list.
     */
    private final void addSugarValueItem(final int index, final int amount, final LinearLayout sugarList) {
        final View listItem = View.inflate(this, R.layout.sugar_val_list_item, null);
        TextView tvSugarVal = (TextView) listItem.findViewById(R.id.tvSugarVal);
        applySugarColor(tvSugarVal, amount);
        tvSugarVal.setText(this.formatSugar(amount));
        RelativeLayout rlListItem = (RelativeLayout) listItem.findViewById(R.id.rlListItem);
        rlListItem.setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
                onSugarItemClick(HbA1cActivity.this, index, sugarList, it);
            }
        });

        // visibilityFor always returns VISIBLE.
        rlListItem.setVisibility(visibilityFor(amount));

        sugarList.addView(listItem);
    }

    private final void showDatePicker() {
        // The listener gets this Calendar instance. reloadRecords and showAddPanel replace
        // this.calendar with a new instance rather than changing it.
        final Calendar pickerCalendar = this.calendar;
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                HbA1cActivity.onDateSet(HbA1cActivity.this, pickerCalendar, datePicker, year, month, dayOfMonth);
            }
        }, pickerCalendar.get(Calendar.YEAR), pickerCalendar.get(Calendar.MONTH), pickerCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Gives the row at index the selected background and every other row the normal one. It copies
     * the row's seconds and value into the static fields and refreshes the digit display, which
     * also speaks the value. An index past the end does nothing.
     */
    private final void selectRecord(int index) {
        if (index >= records.size()) return;
        for (int i = 0; i < this.records.size(); i++) {
            Record record = this.records.get(i);
            View recordView = record.getView();
            RelativeLayout rlListItem = null;
            if (recordView != null) rlListItem = recordView.findViewById(R.id.rlListItem);
            if (i == index) {
                selectedIndex = index;
                if (rlListItem != null) {
                    rlListItem.setBackgroundResource(R.drawable.tv_list_select_bg);
                }
                selectedTimestamp = record.getTimestamp();
                // The stored value must parse as an integer.
                currentValue = Integer.parseInt(record.getSugar());
                updateDisplay();
            } else {
                if (rlListItem != null) {
                    rlListItem.setBackgroundResource(R.drawable.tv_list_bg);
                }
            }
        }
    }

    /**
     * INVISIBLE hides the panel but keeps its layout space, unlike GONE.
     */
    private final void setEditPanelVisible(boolean visible) {
        RelativeLayout editPanel = (RelativeLayout) this.findCachedViewById(R.id.rlEditPanel);
        if (editPanel != null) {
            int visibility;
            if (visible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.INVISIBLE;
            }
            editPanel.setVisibility(visibility);
        }
    }

    /**
     * Opens the edit panel for the row chosen in the list; nothing happens while no valid row is
     * selected.
     */
    private final void showSelectedRecord() {
        int index = selectedIndex;
        if (index < 0 || index >= records.size()) {
            return;
        }

        this.selectedRecord = records.get(index);
        Log.e("AAA", "iSelectedIndex=" + selectedIndex + ", mSelectedHbA1cOO=" + (selectedRecord != null ? Long.valueOf(selectedRecord.getTimestamp()) : null));
        this.setEditPanelVisible(true);
        this.updateSelectedView();
    }

    /**
     * Opens the add panel for the present moment. It resets the working calendar, shows its date,
     * and highlights and scrolls to a value near the current reading.
     */
    private final void showAddPanel() {
        LinearLayout saveOverlay = (LinearLayout) this.findCachedViewById(R.id.llAddPanel);
        if (saveOverlay != null) {
            saveOverlay.setVisibility(View.VISIBLE);
        }

        this.calendar = Calendar.getInstance();

        this.showDateText(this.currentTimeSeconds(), (TextView) this.findCachedViewById(R.id.tvAddDate));

        // nextInt(21) − 10 gives a shift in −10..10, that is ±1.0 in displayed units.
        // The shift applies to the add list only; currentValue, which the edit starts from, stays.
        int rand = (new Random()).nextInt(21) - 10;
        // With currentValue 57 and rand -3 the start is 54. A start outside 0 to 89, such as 85 +
        // 8 = 93, highlights nothing, keeps the old defaultValue, and returns below without
        // scrolling.
        int start = currentValue + rand;
        this.highlightSugarItem(start, (LinearLayout) this.findCachedViewById(R.id.llAddValues));
        LinearLayout sugarList = (LinearLayout) this.findCachedViewById(R.id.llAddValues);

        View child = sugarList != null ? sugarList.getChildAt(start) : null;
        if (child == null) {
            return;
        }


        int viewTop = child.getTop();

        for (float time = 0.0F; time < 1.1F; time += 0.1F) {
            this.scrollDelayed((int) (viewTop * time), (int) (1000 * time), (ScrollView) this.findCachedViewById(R.id.svAddValues));
        }

    }

    /**
     * Writes the trimmed month/day and the time, without the weekday, to txtDateDesc for the given
     * local seconds. The parameter hides the static field of the same name.
     */
    private final void showDateText(long selectedTimestamp, TextView txtDateDesc) {
        String[] dateParts = this.formatTimestamp(selectedTimestamp).split(" ");
        String dayText = dateParts[0].replace("/0", "/");
        if (dayText.indexOf("0") == 0) {
            dayText = dayText.substring(1);
        }

        String dateText = dayText + " " + dateParts[1];
        txtDateDesc.setText(dateText);
    }

    /**
     * Replaces the selected record's entry with one that keeps its seconds but takes the last
     * highlighted value, then saves and reloads. selectedRecord must already be set by
     * showSelectedRecord.
     */
    private final void updateRecord() {
        this.setEditPanelVisible(false);
        currentValue = defaultValue;
        HbA1cActivity.Record record = this.selectedRecord;
        String entry = "#" + record.getTimestamp() + "@" + currentValue + "@0";

        String[] entries = this.history.split("#");
        String updated = "";
        for (int i = 1; i < entries.length; i++) {
            // Matching uses only the seconds field, so every entry with those seconds is replaced.
            boolean isSelected = Long.parseLong(entries[i].split("@")[0]) == record.getTimestamp();
            updated = updated + (isSelected ? entry : "#" + entries[i]);
        }
        this.history = updated;

        if (this.prefs != null) {
            this.prefs.edit().putString("PREF_BLOOD_HBA1C_HISTORY", this.history).apply();
        }

        reloadRecords();
    }

    /**
     * Splits the value in tenths into digit images: 57 gives ones 7, tens 5 and hundreds 0. A
     * hundreds digit of 0 shows the empty image, and the decimal point image is always made
     * visible.
     */
    private final void updateDisplay() {
        int temp = currentValue;
        int unit = temp % 10;
        int decs = temp % 100 / 10;
        int hundreds = temp % 1000 / 100;

        ImageView digitView = (ImageView) this.findCachedViewById(R.id.ivDigitOnes);
        if (digitView != null) {
            digitView.setImageResource(this.getDigitDrawable(unit));
        }

        digitView = (ImageView) this.findCachedViewById(R.id.ivDigitTens);
        if (digitView != null) {
            digitView.setImageResource(this.getDigitDrawable(decs));
        }

        if (hundreds == 0) {
            digitView = (ImageView) this.findCachedViewById(R.id.ivDigitHundreds);
            if (digitView != null) {
                digitView.setImageResource(R.mipmap.empty);
            }
        } else {
            digitView = (ImageView) this.findCachedViewById(R.id.ivDigitHundreds);
            if (digitView != null) {
                digitView.setImageResource(this.getDigitDrawable(hundreds));
            }
        }

        digitView = (ImageView) this.findCachedViewById(R.id.ivDecimalPoint);
        if (digitView != null) {
            digitView.setVisibility(View.VISIBLE);
        }

        // Trims the month/day part the same way as showDateText; the time goes to its own text.
        String[] dateParts = this.formatTimestamp(selectedTimestamp).split(" ");
        String dayText = dateParts[0].replace("/0", "/");
        if (dayText.indexOf("0") == 0) {
            dayText = dayText.substring(1);
        }

        // The slash becomes the month character and the day character is appended.
        if (this.useChineseDate) {
            dayText = dayText.replace("/", "月") + "日";
        }

        TextView textView = (TextView) this.findCachedViewById(R.id.tvDate);
        if (textView != null) {
            textView.setText(dayText);
        }

        textView = (TextView) this.findCachedViewById(R.id.tvTime);
        if (textView != null) {
            textView.setText(dateParts[1]);
        }

        this.speakValue();
    }

    /**
     * Reads the date and time texts that updateDisplay just set and speaks them with the HbA1c
     * label and the value as a decimal, so 57 is spoken as 5.7.
     */
    private final void speakValue() {
        float value = currentValue / 10.0F;
        StringBuilder builder = new StringBuilder();
        builder.append("");
        TextView textView = (TextView) this.findCachedViewById(R.id.tvDate);
        builder.append(textView != null ? textView.getText() : null).append(' ');
        textView = (TextView) this.findCachedViewById(R.id.tvTime);
        String text = builder.append(textView != null ? textView.getText() : null).append(' ')
                .append(this.getString(R.string.hba1c)).append(' ').append(value).toString();
        // A new selection cuts off any speech still playing.
        this.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Local-time seconds of the working calendar: the zone offset is added to the UTC milliseconds
     * before dividing. In a UTC+8 zone this adds 28,800,000 ms, that is 28,800 seconds, which
     * formatTimestamp and refreshChart take off again.
     */
    private final long currentTimeSeconds() {
        long millis = this.calendar.getTimeInMillis();
        TimeZone timeZone = this.calendar.getTimeZone();
        return (millis + timeZone.getOffset(millis)) / 1000L;
    }

    /**
     * Does nothing when there are no records; otherwise shows the panel and redraws its statistics
     * and chart.
     */
    private final void showHistoryPanel() {
        if (records.size() < 1) {
            return;
        }
        LinearLayout historyPanel = (LinearLayout) this.findCachedViewById(R.id.llHistoryPanel);
        if (historyPanel != null) {
            historyPanel.setVisibility(View.VISIBLE);
        }
        refreshChart();
    }

    /**
     * Opens the info screen with the info_type extra set to hba1c.
     */
    private final void openInfo() {
        this.startActivity(new Intent(this, BloodSugarInfoActivity.class).putExtra("info_type", "hba1c"));
    }

    /**
     * Gives the item at current the selected background and the other first 90 items the normal
     * one. It stores current in defaultValue only when current falls in 0 to 89. The list must
     * already hold at least 90 items, as onCreate builds it.
     */
    private final void highlightSugarItem(int current, LinearLayout sugarList) {
        for (int index = 0; index < 90; index++) {
            RelativeLayout rlListItem = sugarList.getChildAt(index).findViewById(R.id.rlListItem);
            if (index == current) {
                rlListItem.setBackgroundResource(R.drawable.tv_list_select_bg);
                defaultValue = current;
            } else {
                rlListItem.setBackgroundResource(R.drawable.tv_list_bg);
            }
        }
    }

    private final void hideHistoryPanel() {
        LinearLayout historyPanel = (LinearLayout) this.findCachedViewById(R.id.llHistoryPanel);
        if (historyPanel != null) {
            historyPanel.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Turns local seconds back into a date by taking off the zone offset, then formats month/day,
     * 24-hour time and short weekday. Callers split the result on its spaces.
     */
    private final String formatTimestamp(long second) {
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();
        calendar.setTimeInMillis(second * 1000 - tz.getOffset(second * 1000));
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm EE", Locale.getDefault());
        return format.format(calendar.getTime());
    }

    /**
     * Formats a value in tenths: 57 gives 5.7 and 0 gives 0.0.
     */
    private final String formatSugar(int amount) {
        int whole = amount / 10;
        int fraction = amount % 10;
        return whole + "." + fraction;
    }

    /**
     * Maps 0 to 9 to the matching digit image; any other number returns 0.
     */
    private final int getDigitDrawable(int unit) {
        int val = 0;
        switch (unit) {
            case 0:
                val = R.mipmap.g0;
                break;
            case 1:
                val = R.mipmap.g1;
                break;
            case 2:
                val = R.mipmap.g2;
                break;
            case 3:
                val = R.mipmap.g3;
                break;
            case 4:
                val = R.mipmap.g4;
                break;
            case 5:
                val = R.mipmap.g5;
                break;
            case 6:
                val = R.mipmap.g6;
                break;
            case 7:
                val = R.mipmap.g7;
                break;
            case 8:
                val = R.mipmap.g8;
                break;
            case 9:
                val = R.mipmap.g9;
        }
        return val;
    }

    /**
     * Redraws the history panel: first three average rows, then a bar chart of up to eight of the
     * newest readings.
     */
    private final void refreshChart() {
        LinearLayout ll_info = (LinearLayout) this.findCachedViewById(R.id.llStatistics);
        if (ll_info != null) {
            ll_info.removeAllViews();
        }
        this.addStatisticRow(30);
        this.addStatisticRow(90);
        this.addStatisticRow(180);
        BarChart chart = (BarChart) this.findCachedViewById(R.id.barChart);
        int barCount = 0;
        // Bars from an earlier opening are cleared so they are not drawn twice.
        if (chart != null && chart.getData() != null) {
            barCount = chart.getData().size();
        }
        if (barCount > 0) {
            chart = (BarChart) this.findCachedViewById(R.id.barChart);
            if (chart != null) {
                chart.clearChart();
            }
        }

        // Newest records are first; at most 8 bars are drawn, oldest on the left
        int i = Math.min(this.records.size() - 1, 7);

        while (-1 < i) {
            Record mHbA1cOO = this.records.get(i);
            int sugarValue = Integer.parseInt(mHbA1cOO.getSugar());
            SimpleDateFormat format = this.dateFormat;
            // The stored seconds carry the zone offset, which is taken off before formatting.
            long millis = mHbA1cOO.getTimestamp() * 1000;
            // dateFormat gives M/d, so the labels have no leading zeros.
            String label = format.format(new Date(millis - TimeZone.getDefault().getOffset(millis)));
            int barColor;
            if (sugarValue >= 65) {
                barColor = this.redColor;
            } else {
                if (sugarValue >= 57) {
                    barColor = this.orangeColor;
                } else {
                    barColor = this.normalColor;
                }
            }

            // Bar height is the raw value in tenths, and its colour follows the same 65 and 57
            // thresholds.
            BarModel barModel = new BarModel(label, 0.0F, barColor);
            barModel.setValue(sugarValue);
            chart = (BarChart) this.findCachedViewById(R.id.barChart);
            if (chart != null) {
                chart.addBar(barModel);
            }

            --i;
        }

        barCount = 0;
        chart = (BarChart) this.findCachedViewById(R.id.barChart);
        if (chart != null && chart.getData() != null) {
            barCount = chart.getData().size();
        }

        // Animates only when at least one bar was added.
        if (barCount > 0) {
            chart = (BarChart) this.findCachedViewById(R.id.barChart);
            if (chart != null) {
                chart.startAnimation();
            }
        }

    }

    /**
     * Returns a view by id and calls findViewById only on the first lookup. A null result is not
     * stored, so a missing id is searched again on each call; the cache is never cleared.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }

        return view;
    }

    /**
     * TextToSpeech callback: on success it switches the engine to the default locale and logs the
     * setLanguage result; on failure it logs the status.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = this.textToSpeech.setLanguage(Locale.getDefault());
            Log.d("AAA", "onInit SUCCESS result:" + result);
        } else {
            Log.e("AAA", "onInit failed status:" + status);
        }
    }

    /**
     * Stops any speech in progress and releases the engine before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (this.textToSpeech.isSpeaking()) {
            this.textToSpeech.stop();
        }

        this.textToSpeech.shutdown();
        super.onDestroy();
    }
}
