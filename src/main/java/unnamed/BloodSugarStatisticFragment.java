/*
 * Shows blood sugar readings for one week, month or year, picked by the "type" argument (0, 1 or
 * 2). The `calendar` field anchors the period, and the two navigation buttons move it one period
 * at a time. Each move calls `refreshData`, which runs four steps: it writes the date range text,
 * queries the records between the period's bounds, shows their average, and draws one chart point
 * per day or month. It then rebuilds the list of readings and rechecks which buttons are usable.
 * `canGoPrevious` and `canGoNext` decide whether the anchor may move: one looks at the earliest
 * stored reading, the other at today's date.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.ixnovex.bloodglucose.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

/**
 * `onCreate` sets the period type first, then `onViewCreated` binds the views and opens the
 * database helper, and `onDestroyView` closes that helper, so the helper and views are valid only
 * between view creation and destruction.
 */
public final class BloodSugarStatisticFragment extends Fragment {
    
    // 统计周期类型：0周，1月，2年
    public int periodType = 0;
    
    /**
     * Created anew in each `onViewCreated`. `canGoPrevious`, `refreshData` and
     * `updateNavigationButtons` all read through it, so none of them may run before the view
     * exists.
     */
    public BloodGlucoseDbHelper dbHelper;
    
    public TextView tvDateRange;
    public TextView tvAverageLabel;
    public TextView tvAverageValue;
    public LineChart lineChart;
    public LinearLayout llRecordsList;
    public ImageButton btnPreviousPeriod;
    public ImageButton btnNextPeriod;
    
    /**
     * Anchor date for the shown period, starting at now. In week mode it is the last day of a
     * seven-day window. In month and year modes only its month or year matters, and after any
     * navigation its day is 1.
     */
    public final Calendar calendar = Calendar.getInstance();
    
    // 血糖范围阈值
    public final int vHigh = 140;
    /**
     * The four bounds nest, low to high as 60, 70, 100, 140. Values outside 60..140 count as out
     * of range and values outside 70..100 as borderline, as `applyValueColor` uses them.
     */
    public final int vLow = 60;
    public final int vStdH = 100;
    public final int vStdL = 70;
    
    // 静态工具方法：格式化血糖值
    public static String formatValue(int v, boolean isMmol) {
        // The mmol branch divides by 18 and keeps one truncated decimal by working in tenths. For
        // example, 100 becomes 1000 / 18 = 55.55, which truncates to 55 and prints as "5.5". Any
        // other flag value returns the number unchanged.
        if (isMmol) {
            int x = (int)((float)(v * 10) / 18.0f);
            return x/10 + "." + x%10;
        } else {
            return String.valueOf(v);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // A new helper is opened for each view, and `onDestroyView` closes it, so each helper
        // lives for exactly one view.
        dbHelper = new BloodGlucoseDbHelper(requireContext(), "blood_glucose.db", null, 1);
        
        tvDateRange = view.findViewById(R.id.tvDateRange);
        tvAverageLabel = view.findViewById(R.id.tvAverageLabel);
        tvAverageValue = view.findViewById(R.id.tvAverageValue);
        btnPreviousPeriod = view.findViewById(R.id.btnPreviousPeriod);
        btnNextPeriod = view.findViewById(R.id.btnNextPeriod);
        lineChart = view.findViewById(R.id.lineChart);
        llRecordsList = view.findViewById(R.id.llRecordsList);
        
        // The anchor only moves when `canGoPrevious` allows it, yet `refreshData` runs on every
        // click. That also refreshes the enabled state of both buttons.
        btnPreviousPeriod.setOnClickListener(v -> {
            if (canGoPrevious()) {
                switch (periodType) {
                    case 0: // 周：移动到上一周
                        // In week mode only the anchor day shifts, so the window stays seven days
                        // long and ends on the new anchor.
                        calendar.add(Calendar.DAY_OF_YEAR, -7);
                        break;
                    case 1: // 月：移动到上个月
                        calendar.add(Calendar.MONTH, -1);
                        // Resetting to day 1 keeps month steps regular. Without it an anchor of
                        // March 31 would land on February 28 or 29 and then drift on later steps.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case 2: // 年：移动到去年
                        calendar.add(Calendar.YEAR, -1);
                        calendar.set(Calendar.DAY_OF_YEAR, 1);
                        break;
                }
            }
            // Runs whether or not the anchor moved, so the screen and both buttons always match
            // the current anchor.
            refreshData();
        });
        
        // Mirrors the previous-button handler, guarded by `canGoNext` so the anchor cannot pass
        // the current period.
        btnNextPeriod.setOnClickListener(v -> {
            if (canGoNext()) {
                switch (periodType) {
                    case 0: // 周：移动到下一周
                        // A week step forward keeps the seven-day window ending on the new anchor
                        // day.
                        calendar.add(Calendar.DAY_OF_YEAR, 7);
                        break;
                    case 1: // 月：移动到下个月
                        calendar.add(Calendar.MONTH, 1);
                        // As with going back, the day is pinned to 1 after the month changes so
                        // repeated steps never skip or double a month.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case 2: // 年：移动到明年
                        calendar.add(Calendar.YEAR, 1);
                        // Day 1 of the year keeps the anchor inside the new year no matter which
                        // day it held before.
                        calendar.set(Calendar.DAY_OF_YEAR, 1);
                        break;
                }
            }
            refreshData();
        });
        
        // 设置图表样式
        tr description = new tr();
        description.f = "";
        lineChart.setDescription(description);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        // X轴样式（标签倾斜-45度）
        qa1 xAxis = lineChart.getXAxis();
        xAxis.C = 2;
        xAxis.q = false;
        xAxis.o = 1.0f;
        xAxis.p = true;
        xAxis.B = -45f;
        
        // 左侧Y轴范围：50~200
        q9 leftAxis = lineChart.getAxisLeft();
        leftAxis.q = true;
        leftAxis.v = true;
        leftAxis.y = 50f;
        leftAxis.z = Math.abs(leftAxis.x - 50f);
        leftAxis.w = true;
        leftAxis.x = 200f;
        leftAxis.z = Math.abs(200f - leftAxis.y);
        lineChart.getAxisRight().a = false;
        
        lineChart.getLegend().a = true;
        
        // Sets the buttons before the first load. `refreshData` ends by calling this method again,
        // so both calls must leave the same state.
        updateNavigationButtons();
        refreshData();
    }
    
    /**
     * Combines `canGoPrevious` and `canGoNext` into three matching states per button: enabled,
     * clickable, and full opacity or 0.3.
     */
    public final void updateNavigationButtons() {
        boolean canGoPrevious = canGoPrevious();
        boolean canGoNext = canGoNext();
        
        // Enabled, alpha and clickable are set from the same boolean, so a button never looks
        // active while it ignores taps.
        btnPreviousPeriod.setEnabled(canGoPrevious);
        btnNextPeriod.setEnabled(canGoNext);
        
        // 更新按钮的透明度
        btnPreviousPeriod.setAlpha(canGoPrevious ? 1.0f : 0.3f);
        btnNextPeriod.setAlpha(canGoNext ? 1.0f : 0.3f);
        
        // 更新按钮的可点击性
        btnPreviousPeriod.setClickable(canGoPrevious);
        btnNextPeriod.setClickable(canGoNext);
        
        // 如果没有血糖数据，禁用按钮
        if (dbHelper.getEarliestBloodSugarTimestamp() == null) {
            // With no stored readings both buttons are forced off, even next. This overrides
            // whatever `canGoNext` returned above.
            btnPreviousPeriod.setEnabled(false);
            btnNextPeriod.setEnabled(false);
            btnPreviousPeriod.setAlpha(0.3f);
            btnNextPeriod.setAlpha(0.3f);
            btnPreviousPeriod.setClickable(false);
            btnNextPeriod.setClickable(false);
        }
    }
    
    /**
     * Works on a copy of the anchor, so checking never moves the displayed period. An unknown
     * period type returns false.
     */
    public final boolean canGoNext() {
        Calendar today = Calendar.getInstance();
        Calendar nextPeriod = Calendar.getInstance();
        // Copies the anchor's time so the adds below leave the `calendar` field untouched.
        nextPeriod.setTime(calendar.getTime());
        
        switch (periodType) {
            case 0: // 周
                // Both sides are pushed to 23:59:59.999, so only the calendar day counts. If the
                // anchor is today, today plus 7 is later than today and the result is false. If
                // the anchor is 7 days back, the next end day equals today and the result is true.
                nextPeriod.add(Calendar.DAY_OF_YEAR, 7);
                // 检查下一个周期是否与今天在同一周或更早
                Calendar todayEndOfDay = Calendar.getInstance();
                todayEndOfDay.set(Calendar.HOUR_OF_DAY, 23);
                todayEndOfDay.set(Calendar.MINUTE, 59);
                todayEndOfDay.set(Calendar.SECOND, 59);
                todayEndOfDay.set(Calendar.MILLISECOND, 999);
                
                Calendar nextPeriodEndOfDay = Calendar.getInstance();
                nextPeriodEndOfDay.setTime(nextPeriod.getTime());
                nextPeriodEndOfDay.set(Calendar.HOUR_OF_DAY, 23);
                nextPeriodEndOfDay.set(Calendar.MINUTE, 59);
                nextPeriodEndOfDay.set(Calendar.SECOND, 59);
                nextPeriodEndOfDay.set(Calendar.MILLISECOND, 999);
                
                return nextPeriodEndOfDay.getTimeInMillis() <= todayEndOfDay.getTimeInMillis();
            case 1: // 月
                nextPeriod.add(Calendar.MONTH, 1);
                // 检查下一个周期是否与今天在同一月或更早
                int currentYear = today.get(Calendar.YEAR);
                int currentMonth = today.get(Calendar.MONTH);
                int nextYear = nextPeriod.get(Calendar.YEAR);
                int nextMonth = nextPeriod.get(Calendar.MONTH);
                // Each year and month pair becomes one month count, so the comparison crosses year
                // ends correctly. An anchor in December 2023 with today in January 2024 gives
                // 2024*12+0 on both sides, so the result is true.
                return (nextYear * 12 + nextMonth) <= (currentYear * 12 + currentMonth);
            case 2: // 年
                nextPeriod.add(Calendar.YEAR, 1);
                // 检查下一个周期是否与今天在同一年或更早
                int currentYearValue = today.get(Calendar.YEAR);
                // Only the year number is compared, so the next year is allowed while it is not
                // later than the current year.
                return nextPeriod.get(Calendar.YEAR) <= currentYearValue;
        }
        // Reached only for a period type other than 0, 1 or 2.
        return false;
    }
    
    /**
     * Returns false when no reading exists. Otherwise it builds the first day of the previous
     * period and compares it at day, month or year granularity with the day of the earliest
     * reading.
     */
    public final boolean canGoPrevious() {
        // 获取最早的血糖数据时间
        Long earliestTimestamp = dbHelper.getEarliestBloodSugarTimestamp();
        if (earliestTimestamp == null) {
            return false; // 如果没有数据，禁用向前按钮
        }
        
        Calendar earliestDate = Calendar.getInstance();
        // The stored timestamps are local time in seconds, while Calendar works in epoch
        // milliseconds, so the zone offset is taken off.
        earliestDate.setTimeInMillis(earliestTimestamp * 1000L - earliestDate.getTimeZone().getOffset(earliestTimestamp * 1000L));
        
        // 检查当前日历是否在最早数据时间之后
        Calendar currentPeriod = Calendar.getInstance();
        // A copy of the anchor, so the shifts below leave the shown period unchanged.
        currentPeriod.setTime(calendar.getTime());
        
        switch (periodType) {
            case 0: // 周
                // The two shifts total 13 days, moving from the current window's last day to the
                // previous window's first day. With the anchor on January 20 this gives January 7,
                // the start of the window January 7..13.
                currentPeriod.add(Calendar.DAY_OF_YEAR, -7);
                currentPeriod.add(Calendar.DAY_OF_YEAR, -6);
                // 检查当前周期是否与最早数据在同一周或更晚
                Calendar earliestStartOfWeek = Calendar.getInstance();
                earliestStartOfWeek.setTime(currentPeriod.getTime());
                earliestStartOfWeek.set(Calendar.HOUR_OF_DAY, 0);
                earliestStartOfWeek.set(Calendar.MINUTE, 0);
                earliestStartOfWeek.set(Calendar.SECOND, 0);
                earliestStartOfWeek.set(Calendar.MILLISECOND, 0);
                
                Calendar earliestDataStart = Calendar.getInstance();
                earliestDataStart.setTime(earliestDate.getTime());
                earliestDataStart.set(Calendar.HOUR_OF_DAY, 0);
                earliestDataStart.set(Calendar.MINUTE, 0);
                earliestDataStart.set(Calendar.SECOND, 0);
                earliestDataStart.set(Calendar.MILLISECOND, 0);
                
                // Going back is allowed when the previous window's last day is on or after the
                // earliest record's day, that is when its first day is at most 6 days before it.
                earliestDataStart.add(Calendar.DAY_OF_YEAR, -6);
                // Continuing that example, an earliest reading on January 12 gives January 6 after
                // the shift, and January 7 >= January 6 allows going back. An earliest reading on
                // January 14 gives January 8, so it does not.
                return earliestStartOfWeek.getTimeInMillis() >= earliestDataStart.getTimeInMillis();
            case 1: // 月
                // One month back, then both sides are cut to the first instant of their month.
                // Going back is allowed while the previous month is no earlier than the earliest
                // reading's month.
                currentPeriod.add(Calendar.MONTH, -1);
                // 检查当前周期是否与最早数据在同一月或更晚
                Calendar earliestStartOfMonth = Calendar.getInstance();
                earliestStartOfMonth.setTime(currentPeriod.getTime());
                earliestStartOfMonth.set(Calendar.DAY_OF_MONTH, 1);
                earliestStartOfMonth.set(Calendar.HOUR_OF_DAY, 0);
                earliestStartOfMonth.set(Calendar.MINUTE, 0);
                earliestStartOfMonth.set(Calendar.SECOND, 0);
                earliestStartOfMonth.set(Calendar.MILLISECOND, 0);
                
                Calendar earliestDataStartOfMonth = Calendar.getInstance();
                earliestDataStartOfMonth.setTime(earliestDate.getTime());
                earliestDataStartOfMonth.set(Calendar.DAY_OF_MONTH, 1);
                earliestDataStartOfMonth.set(Calendar.HOUR_OF_DAY, 0);
                earliestDataStartOfMonth.set(Calendar.MINUTE, 0);
                earliestDataStartOfMonth.set(Calendar.SECOND, 0);
                earliestDataStartOfMonth.set(Calendar.MILLISECOND, 0);
                
                // Both sides are the first instant of their month, so any reading inside that
                // month, at any time of day, lets the user reach it.
                return earliestStartOfMonth.getTimeInMillis() >= earliestDataStartOfMonth.getTimeInMillis();
            case 2: // 年
                // The same check per year: both sides become January 1 at midnight of their year.
                currentPeriod.add(Calendar.YEAR, -1);
                // 检查当前周期是否与最早数据在同一年或更晚
                Calendar earliestStartOfYear = Calendar.getInstance();
                earliestStartOfYear.setTime(currentPeriod.getTime());
                earliestStartOfYear.set(Calendar.DAY_OF_YEAR, 1);
                earliestStartOfYear.set(Calendar.HOUR_OF_DAY, 0);
                earliestStartOfYear.set(Calendar.MINUTE, 0);
                earliestStartOfYear.set(Calendar.SECOND, 0);
                earliestStartOfYear.set(Calendar.MILLISECOND, 0);
                
                Calendar earliestDataStartOfYear = Calendar.getInstance();
                earliestDataStartOfYear.setTime(earliestDate.getTime());
                earliestDataStartOfYear.set(Calendar.DAY_OF_YEAR, 1);
                earliestDataStartOfYear.set(Calendar.HOUR_OF_DAY, 0);
                earliestDataStartOfYear.set(Calendar.MINUTE, 0);
                earliestDataStartOfYear.set(Calendar.SECOND, 0);
                earliestDataStartOfYear.set(Calendar.MILLISECOND, 0);
                
                return earliestStartOfYear.getTimeInMillis() >= earliestDataStartOfYear.getTimeInMillis();
        }
        // Reached only for a period type outside 0..2, so navigating back stays off.
        return false;
    }

    public final void refreshData() {
        // 更新日期范围显示
        String dateRangeText = "";
        // The range text is built from the anchor alone, independent of whether any readings
        // exist.
        switch (periodType) {
            case 0: // 周
                java.util.Calendar endDate = java.util.Calendar.getInstance();
                endDate.setTime(calendar.getTime());
                
                // Formats the last day first, then steps back six days for the first day. An
                // anchor of 3/20 shows "3/14~3/20".
                String endDateStr = new java.text.SimpleDateFormat("M/d", java.util.Locale.getDefault()).format(endDate.getTime());
                endDate.add(java.util.Calendar.DAY_OF_YEAR, -6);
                String startDateStr = new java.text.SimpleDateFormat("M/d", java.util.Locale.getDefault()).format(endDate.getTime());
                dateRangeText = startDateStr + "~" + endDateStr;
                break;
            case 1: // 月
                // 根据区域显示不同格式
                // 美国显示英文月份，其它显示为xxxx年x月
                java.util.Locale currentLocale = java.util.Locale.getDefault();
                // The choice rests on the display name of the default locale's country, in the
                // user's language. Only an exact "United States" match gets the English month
                // format. Every other name, including the two listed, gets the year-month pattern.
                String country = currentLocale.getDisplayCountry();
                if ("台灣".equals(country) || "香港".equals(country)) {
                    dateRangeText = new java.text.SimpleDateFormat("yyyy年M月", java.util.Locale.getDefault()).format(calendar.getTime());
                } else if ("United States".equals(country)) {
                    dateRangeText = new java.text.SimpleDateFormat("MMMM yyyy", java.util.Locale.US).format(calendar.getTime());
                } else {
                    dateRangeText = new java.text.SimpleDateFormat("yyyy年M月", java.util.Locale.getDefault()).format(calendar.getTime());
                }
                break;
            case 2: // 年
                // Year mode shows only the four-digit year of the anchor.
                dateRangeText = new java.text.SimpleDateFormat("yyyy", java.util.Locale.getDefault()).format(calendar.getTime());
                break;
        }
        tvDateRange.setText(dateRangeText);
        
        long startTime = 0;
        long endTime = 0;
        // This local copy shadows the field, so the bound calculations can move it freely. The
        // later chart code reaches the anchor through `this.calendar`.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(this.calendar.getTime());
        
        switch (periodType) {
                case 0: // 周
                    // The end bound is taken first from the anchor day, and then the copy moves
                    // six days back for the start bound. That order matches the window shown in
                    // the range text.
                    endTime = TimeUtils.endEpochSeconds(calendar);
                    calendar.add(java.util.Calendar.DAY_OF_YEAR, -6);
                    startTime = TimeUtils.startEpochSeconds(calendar);
                    break;
                case 1: // 月
                    // 一个月（从1号到最后一天）
                    java.util.Calendar monthCal = java.util.Calendar.getInstance();
                    monthCal.setTime(calendar.getTime());
                    // The start bound is day 1 of the anchor's month.
                    monthCal.set(java.util.Calendar.DAY_OF_MONTH, 1);
                    startTime = TimeUtils.startEpochSeconds(monthCal);
                    
                    monthCal = java.util.Calendar.getInstance();
                    monthCal.setTime(calendar.getTime());
                    monthCal.set(java.util.Calendar.DAY_OF_MONTH, 1);
                    // Day 1, plus one month, minus one day gives the month's last day in every
                    // month length. From February 1, 2024 this is March 1 minus one day, which is
                    // February 29.
                    monthCal.add(java.util.Calendar.MONTH, 1);
                    monthCal.add(java.util.Calendar.DAY_OF_MONTH, -1);
                    endTime = TimeUtils.endEpochSeconds(monthCal);
                    break;
                case 2: // 年
                    // The year bounds are computed here directly, from January 1 at 00:00:00.000
                    // to the last day at 23:59:59.999, then turned into whole seconds.
                    calendar.set(java.util.Calendar.DAY_OF_YEAR, 1);
                    calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
                    calendar.set(java.util.Calendar.MINUTE, 0);
                    calendar.set(java.util.Calendar.SECOND, 0);
                    calendar.set(java.util.Calendar.MILLISECOND, 0);
                    startTime = calendar.getTimeInMillis() / 1000L;
                    
                    // `getActualMaximum` gives 365 or 366, so leap years end on December 31 as
                    // well.
                    calendar.set(java.util.Calendar.DAY_OF_YEAR, calendar.getActualMaximum(java.util.Calendar.DAY_OF_YEAR));
                    calendar.set(java.util.Calendar.HOUR_OF_DAY, 23);
                    calendar.set(java.util.Calendar.MINUTE, 59);
                    calendar.set(java.util.Calendar.SECOND, 59);
                    calendar.set(java.util.Calendar.MILLISECOND, 999);
                    endTime = calendar.getTimeInMillis() / 1000L;
                    break;
        }
        // 查询时间范围内的血糖记录
        List<BloodSugarRecord> records = new ArrayList<>();
        // The readable database is only read here. The cursor below is closed by
        // try-with-resources, even when reading a row throws.
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        // The stored timestamps are local time in seconds, so each epoch bound is moved by the
        // zone offset at that moment. Both bounds are inclusive. Rows come back newest first.
        java.util.TimeZone zone = calendar.getTimeZone();
        // In a zone eight hours ahead of UTC, the offset is 28,800,000 ms, so each bound grows by
        // 28,800 seconds. Integer division drops any leftover milliseconds.
        startTime += zone.getOffset(startTime * 1000L) / 1000;
        endTime += zone.getOffset(endTime * 1000L) / 1000;
        // Passing the bounds as strings in the selection args keeps the query text fixed. Both
        // comparisons include their bound, so a reading exactly at either end is kept.
        try (Cursor cursor = readableDatabase.query("blood_sugar_records", null, "timestamp >= ? AND timestamp <= ?",
                new String[]{String.valueOf(startTime), String.valueOf(endTime)}, null, null, "timestamp DESC")) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                int sugarValue = cursor.getInt(cursor.getColumnIndexOrThrow("sugar_value"));
                int afterMeal = cursor.getInt(cursor.getColumnIndexOrThrow("after_meal"));
                // Each row is copied into a record object, so nothing later depends on the cursor
                // staying open.
                records.add(new BloodSugarRecord(sugarValue, afterMeal, id, timestamp));
            }
        } catch (Exception e) {
            // On any failure the error is logged and the method goes on with whatever rows were
            // read, so the screen may show only part of the period or appear empty.
            Log.e("BloodGlucoseDbHelper", "Error getting blood sugar records by date range", e);
        }
        
        // 计算平均值
        if (!records.isEmpty()) {
            ArrayList<Integer> sugarValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(records, 10));
            for (BloodSugarRecord record : records) {
                sugarValues.add(record.sugarValue);
            }
            // The mean comes back as a double and the cast truncates it. Readings of 100 and 105
            // average 102.5 and show as 102.
            int average = (int) CollectionsKt.averageOfInt(sugarValues);
            // 显示平均值
            boolean isMmol = dbHelper.getSetting("PREF_IS_MMOL");
            
            // The unit flag is read per refresh, so a changed setting shows on the next refresh.
            String averageText = formatValue(average, isMmol);
            tvAverageValue.setText(averageText);
            
            // 根据平均值设置颜色（与列表中的颜色一致）
            applyValueColor(tvAverageValue, average);
            
            // 显示平均值标签
            String averageLabel = "";
            // The label is picked per period type. For an unknown type it stays empty.
            switch (periodType) {
                case 0: // 周
                    averageLabel = getString(R.string.week_average);
                    break;
                case 1: // 月
                    averageLabel = getString(R.string.month_average);
                    break;
                case 2: // 年
                    averageLabel = getString(R.string.year_average);
                    break;
            }
            tvAverageLabel.setText(averageLabel);
        } else {
            // With no readings the average shows "--" in the normal color, and the label keeps its
            // previous text.
            tvAverageValue.setText("--");
            tvAverageValue.setTextColor(getResources().getColor(R.color.sugar_normal, null));
        }
        
        // 更新图表数据 - 展示范围内数据点的血糖平均值
        ArrayList<ChartEntry> entries = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        
        // The labeled block lets the month and year branches leave early when no readings exist.
        // That skips both building the data set and replacing the axis labels.
        updateChart:
        {
            switch (periodType) {
                    case 0: // 周
                        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
                        startCalendar.setTime(this.calendar.getTime());
                        // Starts at the window's first day, six days before the anchor, so the
                        // loop below walks the same seven days as the query.
                        startCalendar.add(java.util.Calendar.DAY_OF_YEAR, -6); // 从一周的第一天开始
                        
                        // 创建日期到血糖记录的映射
                        Map<String, ArrayList<BloodSugarRecord>> allDailyRecords = new LinkedHashMap<>();
                        // Readings are grouped under their "M/d" text. Within a seven-day window
                        // no two days share that text, so the year can be left out of the key.
                        for (BloodSugarRecord record : records) {
                            java.util.Calendar recordCal = java.util.Calendar.getInstance();
                            java.util.TimeZone recordTz = recordCal.getTimeZone();
                            long recordMillis = record.timestamp * 1000L;
                            // Subtracting the zone offset turns the stored local seconds back into
                            // the epoch instant whose local date is the reading's day. This
                            // matches the shift applied to the query bounds.
                            recordCal.setTimeInMillis(recordMillis - recordTz.getOffset(recordMillis));
                            String dateKey = new java.text.SimpleDateFormat("M/d", java.util.Locale.getDefault()).format(recordCal.getTime());
                            allDailyRecords.computeIfAbsent(dateKey, k -> new ArrayList<>()).add(record);
                        }
                        
                        // 为一周的每一天生成图表条目（所有7天）
                        for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
                            // The label is built in the same "M/d" format as the map keys, which
                            // is how a day finds its readings.
                            String dayLabel = new java.text.SimpleDateFormat("M/d", java.util.Locale.getDefault()).format(startCalendar.getTime());
                            xVals.add(dayLabel);
                            // A day without readings gets an empty list, so it still gets a label
                            // but no point.
                            List<BloodSugarRecord> dayRecords = allDailyRecords.get(dayLabel);
                            if (dayRecords == null) {
                                dayRecords = EmptyList.INSTANCE;
                            }
                            if (!dayRecords.isEmpty()) {
                                ArrayList<Integer> daySugarValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayRecords, 10));
                                for (BloodSugarRecord dayRecord : dayRecords) {
                                    daySugarValues.add(dayRecord.sugarValue);
                                }
                                float avgSugar = (float) CollectionsKt.averageOfInt(daySugarValues);
                                // The x index is the day's position, 0 to 6, so gaps show as
                                // missing points, not as shifted labels.
                                entries.add(new ChartEntry(dayIndex, avgSugar));
                            }
                            // Moves one day forward. All seven labels are added whether or not the
                            // day has data.
                            startCalendar.add(java.util.Calendar.DAY_OF_YEAR, 1);
                        }
                        break;
                    case 1: // 月
                        // 按每天展示一个点
                        // 只有当月份有血糖数据时才显示
                        if (!records.isEmpty()) {
                            // 按天分组记录
                            // The map keeps its days in ascending order, so the chart runs from
                            // the earliest day with data to the latest.
                            Map<Integer, ArrayList<BloodSugarRecord>> dailyRecords = new java.util.TreeMap<>();
                            // Readings are grouped by day of month. The bounds limit them to one
                            // month, so the day number alone is a unique key.
                            for (BloodSugarRecord rec : records) {
                                java.util.Calendar dayCal = java.util.Calendar.getInstance();
                                long recTs = rec.timestamp;
                                java.util.TimeZone tz = dayCal.getTimeZone();
                                dayCal.setTimeInMillis(recTs * 1000L - tz.getOffset(recTs * 1000L));
                                // Reads the local day of month, which the offset shift above made
                                // match the date in the list below.
                                int day = dayCal.get(java.util.Calendar.DAY_OF_MONTH);
                                dailyRecords.computeIfAbsent(day, k -> new ArrayList<>()).add(rec);
                            }
                            // 为每天生成图表条目，只包含血糖数据点
                            List<Integer> days = CollectionsKt.toList(dailyRecords.keySet());
                            // The x position counts only days with data, not calendar days.
                            // Readings on the 3rd and the 17th become x 0 and 1, labeled "3" and
                            // "17".
                            int xIndex = 0;
                            for (int day : days) {
                                List<BloodSugarRecord> dayRecords = dailyRecords.get(day);
                                if (dayRecords == null) {
                                    dayRecords = EmptyList.INSTANCE;
                                }
                                if (!dayRecords.isEmpty()) {
                                    // 计算当天的平均血糖值
                                    ArrayList<Integer> daySugarValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayRecords, 10));
                                    for (BloodSugarRecord dayRecord : dayRecords) {
                                        daySugarValues.add(dayRecord.sugarValue);
                                    }
                                    float avgSugar = (float) CollectionsKt.averageOfInt(daySugarValues);
                                    // The x value and the label at that same index always describe
                                    // the same day.
                                    entries.add(new ChartEntry(xIndex, avgSugar));
                                }
                                // The index and its label are added together, once per day key, so
                                // they stay aligned.
                                xIndex++;
                                xVals.add(String.valueOf(day));
                            }
                        } else {
                            // 没有数据时清空图表
                            lineChart.r = null;
                            lineChart.N = false;
                            lineChart.O = null;
                            lineChart.C.r = null;
                            lineChart.invalidate();
                            break updateChart;
                        }
                        break;
                    case 2: // 年
                        // 只有当年份有血糖数据时才显示
                        if (!records.isEmpty()) {
                            // 按月分组记录
                            Map<Integer, ArrayList<BloodSugarRecord>> monthlyRecords = new java.util.TreeMap<>();
                            // Groups the year's readings by month, with the same local-time shift
                            // as the day keys in week and month modes.
                            for (BloodSugarRecord record : records) {
                                java.util.Calendar monthCal = java.util.Calendar.getInstance();
                                long recordTimestamp = record.timestamp;
                                java.util.TimeZone tz = monthCal.getTimeZone();
                                // This uses the same zone shift as the day keys, so the month index
                                // is the local month of the reading.
                                monthCal.setTimeInMillis(recordTimestamp * 1000L - tz.getOffset(recordTimestamp * 1000L));
                                // `Calendar.MONTH` counts from 0, so January is key 0.
                                int month = monthCal.get(java.util.Calendar.MONTH);
                                monthlyRecords.computeIfAbsent(month, k -> new ArrayList<>()).add(record);
                            }
                            
                            // 为每个月生成图表条目，只包含血糖数据点
                            List<Integer> months = CollectionsKt.toList(monthlyRecords.keySet());
                            int xIndex = 0;
                            
                            // 如果月份有血糖数据，添加数据点
                            for (int month : months) {
                                List<BloodSugarRecord> monthData = monthlyRecords.get(month);
                                if (monthData == null) {
                                    monthData = EmptyList.INSTANCE;
                                }
                                if (!monthData.isEmpty()) {
                                    ArrayList<Integer> monthSugarValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(monthData, 10));
                                    for (BloodSugarRecord monthRecord : monthData) {
                                        monthSugarValues.add(monthRecord.sugarValue);
                                    }
                                    float avgSugar = (float) CollectionsKt.averageOfInt(monthSugarValues);
                                    // Each point is the mean of all readings in that month, as a
                                    // float.
                                    entries.add(new ChartEntry(xIndex, avgSugar));
                                }
                                // 月份索引和标签
                                xIndex++;
                                // Adds one to the 0-based month for the label, so key 0 shows as
                                // "1".
                                xVals.add(String.valueOf(month + 1));
                            }
                            // 直接添加，不补全12个月
                        } else {
                            // 没有数据时清空图表
                            lineChart.r = null;
                            lineChart.N = false;
                            lineChart.O = null;
                            lineChart.C.r = null;
                            lineChart.invalidate();
                            // Leaves the labeled block, so the chart stays cleared and the old
                            // axis formatter stays in place.
                            break updateChart;
                        }
                        break;
            }
            
            // 创建数据集
            if (!entries.isEmpty()) {
                // 说明：曲线名称根据当前语言设置选择对应翻译
                String setName = getString(R.string.blood_sugar_level);
                
                // Reached only when at least one point exists, so the fields below always start
                // from a known state.
                s90 dataSet;
                dataSet = new s90();
                // 数据集默认值
                dataSet.a = null;
                dataSet.b = null;
                dataSet.c = "DataSet";
                dataSet.d = 1;
                dataSet.e = true;
                dataSet.g = 3;
                dataSet.h = Float.NaN;
                dataSet.i = Float.NaN;
                dataSet.j = true;
                dataSet.k = true;
                dataSet.l = new DecimalValueFormatter(0);
                dataSet.m = 17.0f;
                dataSet.n = true;
                dataSet.a = new ArrayList<>();
                dataSet.b = new ArrayList<>();
                // These first color lists are replaced further down, where the line and circle
                // colors come from the primary color resource.
                dataSet.a.add(Color.rgb(140, 234, 255));
                dataSet.b.add(Color.BLACK); // 血糖值显示颜色为黑色
                dataSet.c = setName;
                
                // 设置数据点并计算最值
                dataSet.p = -Float.MAX_VALUE;
                dataSet.q = Float.MAX_VALUE;
                dataSet.r = -Float.MAX_VALUE;
                dataSet.s = Float.MAX_VALUE;
                // Stores the entries list itself, not a copy.
                dataSet.o = entries;
                if (!entries.isEmpty()) {
                    // Starts each running minimum at the largest float and each maximum at the
                    // smallest, so the first entry sets all four.
                    dataSet.p = -Float.MAX_VALUE;
                    dataSet.q = Float.MAX_VALUE;
                    dataSet.r = -Float.MAX_VALUE;
                    dataSet.s = Float.MAX_VALUE;
                    // Walks every entry and folds its x and y into the running minimum and maximum
                    // values, skipping any null entry.
                    for (ChartEntry entry : entries) {
                        if (entry == null) {
                            continue;
                        }
                        float x = entry.x;
                        if (x < dataSet.s) {
                            dataSet.s = x;
                        }
                        if (x > dataSet.r) {
                            dataSet.r = x;
                        }
                        float y = entry.y;
                        if (y < dataSet.q) {
                            dataSet.q = y;
                        }
                        if (y > dataSet.p) {
                            dataSet.p = y;
                        }
                    }
                }
                
                dataSet.t = Color.rgb(255, 187, 115);
                dataSet.u = true;
                dataSet.v = true;
                dataSet.w = 0.5f;
                dataSet.w = DensityUtils.dpToPx(0.5f);
                dataSet.x = 2.5f;
                dataSet.y = 1;
                dataSet.z = null;
                dataSet.A = -1;
                dataSet.B = 8.0f;
                dataSet.C = 4.0f;
                dataSet.D = 0.2f;
                dataSet.E = true;
                dataSet.F = true;
                dataSet.z = new ArrayList<>();
                dataSet.z.clear();
                dataSet.z.add(Color.rgb(140, 234, 255));
                // 获取primaryColor
                int contentCardColor = getResources().getColor(R.color.colorPrimary, null);
                // 线条颜色
                if (dataSet.a == null) {
                    // Keeps a list present before it is cleared and refilled with the primary
                    // color.
                    dataSet.a = new ArrayList<>();
                }
                // Clearing first leaves exactly one color, the primary one, in place of the light
                // blue added earlier.
                dataSet.a.clear();
                dataSet.a.add(contentCardColor);
                // 圆点颜色
                int circleColor = getResources().getColor(R.color.colorPrimary, null);
                if (dataSet.z == null) {
                    dataSet.z = new ArrayList<>();
                }
                // The circle color list is reset to a single entry, the same primary color.
                dataSet.z.clear();
                dataSet.z.add(circleColor);
                // These sizes go through `DensityUtils`, so they follow the screen's density
                // rather than fixed pixels.
                dataSet.x = DensityUtils.dpToPx(2.0f);
                dataSet.B = DensityUtils.dpToPx(4.0f);
                dataSet.F = false;
                dataSet.m = DensityUtils.dpToPx(10.0f);
                // 格式化血糖值显示
                dataSet.f = new SugarValueFormatter();
                
                // 创建图表数据
                s90[] dataSets = new s90[1];
                dataSets[0] = dataSet;
                // The chart data holds the single data set built above.
                r90 chartData = new r90();
                chartData.a = -Float.MAX_VALUE;
                chartData.b = Float.MAX_VALUE;
                chartData.c = -Float.MAX_VALUE;
                chartData.d = Float.MAX_VALUE;
                chartData.e = -Float.MAX_VALUE;
                chartData.f = Float.MAX_VALUE;
                chartData.g = -Float.MAX_VALUE;
                chartData.h = Float.MAX_VALUE;
                // The list holds only this one data set.
                ArrayList<s90> dataSetList = new ArrayList<>();
                dataSetList.add(dataSets[0]);
                chartData.i = dataSetList;
                // Must run after the data set list is assigned and before `setData`, since it
                // works on the list just stored.
                chartData.a();
                // Only the week branch can reach here with no points. That case takes the else
                // branch and clears the chart.
                lineChart.setData(chartData);
            } else {
                // 如果没有数据，清空图表
                lineChart.setData(null);
            }
            
            // 设置X轴标签
            qa1 xAxisObj = lineChart.getXAxis();
            // Each label sits at the index the branches above used as x, so the label for index i
            // names the point drawn at x i.
            AxisLabelFormatter axisFormatter = new AxisLabelFormatter();
            axisFormatter.values = new String[0];
            axisFormatter.valueCount = 0;
            // The array is sized from `xVals`, so its length equals the number of labels
            // collected.
            String[] labels = xVals.toArray(new String[xVals.size()]);
            if (labels == null) {
                labels = new String[0];
            }
            // The values and the count are set together from the same array.
            axisFormatter.values = labels;
            axisFormatter.valueCount = labels.length;
            xAxisObj.f = axisFormatter;
            
            // Redraws now that both the data and the labels are replaced.
            lineChart.invalidate();
        }
        
        // 更新历史记录详情显示
        llRecordsList.removeAllViews();
        
        // The list is rebuilt from scratch on each refresh. An empty period shows a single
        // centered message instead.
        if (records.isEmpty()) {
            // 显示无数据提示
            TextView noDataView = new TextView(requireContext());
            noDataView.setText(getString(R.string.no_data_available));
            noDataView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // These padding values are raw pixels, not density-scaled.
            noDataView.setPadding(16, 32, 16, 32);
            llRecordsList.addView(noDataView);
        } else {
            // 按时间降序排列（最新的在最上面）
            records = CollectionsKt.sortedWith(records, (first, second) -> Long.compare(second.timestamp, first.timestamp));
            // Each reading becomes one inflated row, newest first by timestamp.
            for (BloodSugarRecord record : records) {
                LayoutInflater inflater = LayoutInflater.from(requireContext());
                // Inflating with the list as parent but not attached gives the row its layout
                // parameters. The row is added explicitly below.
                View recordItem = inflater.inflate(R.layout.item_statistic_record, llRecordsList, false);
                
                TextView tvRecordDate = recordItem.findViewById(R.id.tvRecordDate);
                TextView tvRecordTime = recordItem.findViewById(R.id.tvRecordTime);
                TextView tvRecordSugar = recordItem.findViewById(R.id.tvRecordSugar);
                View ivRecordAfterMeal = recordItem.findViewById(R.id.ivRecordAfterMeal);
                
                long timestamp = record.timestamp;
                int sugarValue = record.sugarValue;
                // 日期显示为M/d格式
                java.util.Calendar dateCal = java.util.Calendar.getInstance();
                java.util.TimeZone dateTz = dateCal.getTimeZone();
                // The same offset shift as elsewhere, so the shown date is the one the reading was
                // stored under.
                dateCal.setTimeInMillis(timestamp * 1000L - dateTz.getOffset(timestamp * 1000L));
                String formattedDate = new java.text.SimpleDateFormat("M/d", java.util.Locale.getDefault()).format(dateCal.getTime());
                tvRecordDate.setText(formattedDate);
                // 时间显示为HH:mm格式
                java.util.Calendar timeCal = java.util.Calendar.getInstance();
                java.util.TimeZone timeTz = timeCal.getTimeZone();
                // Shifted like the date, so "HH:mm" shows the stored local time of day.
                timeCal.setTimeInMillis(timestamp * 1000L - timeTz.getOffset(timestamp * 1000L));
                String formattedTime = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(timeCal.getTime());
                tvRecordTime.setText(formattedTime);
                // 血糖值显示
                boolean isMmol = dbHelper.getSetting("PREF_IS_MMOL");
                // The unit setting is read once per row here, so all rows use the setting current
                // at this refresh.
                String sugarText = formatValue(sugarValue, isMmol);
                tvRecordSugar.setText(sugarText);
                
                // 根据血糖值设置颜色
                applyValueColor(tvRecordSugar, sugarValue);
                
                // 设置餐后标记
                boolean isAfterMeal = record.afterMeal == 1;
                // Only a value of 1 shows the after-meal mark. Any other value hides it and frees
                // its layout space.
                ivRecordAfterMeal.setVisibility(isAfterMeal ? View.VISIBLE : View.GONE);
                
                // Rows are appended in loop order, keeping the newest reading at the top.
                llRecordsList.addView(recordItem);
            }
        }
        // Rechecks both buttons after every refresh, since the anchor may have moved.
        updateNavigationButtons();
    }
    
    // 根据血糖范围应用颜色
    public final void applyValueColor(TextView view, int value) {
        // Picks one of three colors by band. The same rule colors the average and each list row,
        // so both agree.
        int color;
        
        // Checks the outer band first. For example, 150 and 55 are red, 120 and 65 are orange, and
        // 85 is normal. At the edges, 140 and 60 are orange, while 100 and 70 are normal.
        if (value > vHigh || value < vLow) {
            // 真正高或低 -> 红色
            color = getResources().getColor(R.color.sugar_red, null);
        } else if (value > vStdH || value < vStdL) {
            // 临界高或低 -> 橙色
            color = getResources().getColor(R.color.sugar_orange, null);
        } else {
            // 正常
            color = getResources().getColor(R.color.sugar_normal, null);
        }
        // Sets only the text color and leaves the text itself to the caller.
        view.setTextColor(color);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Reads the period type once. Without arguments it stays 0, the week view.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A value other than 0, 1 or 2 leaves every period switch without a matching case. The
            // range text is then empty and both navigation checks return false.
            periodType = arguments.getInt("type", 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the layout unattached, so `onViewCreated` can find every view it binds.
        return inflater.inflate(R.layout.fragment_blood_sugar_statistic, container, false);
    }

    @Override
    public final void onDestroyView() {
        // onViewCreated opens a new helper for each view.
        dbHelper.close();
        // The helper is closed before the base class tears down the view, so no refresh can use it
        // afterwards.
        super.onDestroyView();
    }
}
