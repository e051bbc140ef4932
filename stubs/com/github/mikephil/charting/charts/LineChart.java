/*
 * Stand-in for MPAndroidChart's LineChart (a chart renderer that no registry serves). It draws
 * the data set's entries as a line with dots and their values, scaled to the left axis range
 * (y minimum and maximum when set, else the data's), with the x axis labels from the axis
 * formatter, and draws nothing while its data is null. Touch, drag and zoom are not offered.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AxisLabelFormatter;
import unnamed.ChartComponent;
import unnamed.ChartEntry;
import unnamed.q9;
import unnamed.qa1;
import unnamed.r90;
import unnamed.s90;
import unnamed.tr;

/**
 * Draws the chart in onDraw from the current data, reading the left axis limits, the x axis
 * formatter and label rotation, and the description, while the right axis and legend are only held
 * for callers to configure.
 */
public class LineChart extends View {
    /** The data; null draws nothing. */
    public r90 r;
    /** Whether the layout offsets were worked out for the data. */
    public boolean N;
    /** The highlighted points. */
    public Object O;
    /** The touch state, r being the last highlighted point. */
    public final TouchState C = new TouchState();

    private final qa1 xAxis = new qa1();
    private final q9 axisLeft = new q9();
    private final q9 axisRight = new q9();
    private final ChartComponent legend = new ChartComponent();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private tr description;

    public static final class TouchState {
        public Object r;
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setDescription(tr description) {
        this.description = description;
    }

    /**
     * This setter and the four after it ignore their argument, whereas MPAndroidChart stores each
     * flag and uses it in touch handling or, for the grid background, in drawing.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public qa1 getXAxis() {
        return xAxis;
    }

    public q9 getAxisLeft() {
        return axisLeft;
    }

    public q9 getAxisRight() {
        return axisRight;
    }

    public ChartComponent getLegend() {
        return legend;
    }

    public void setData(r90 data) {
        this.r = data;
        this.N = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With null data MPAndroidChart draws its no-data text instead, whereas this returns with
        // a blank view.
        if (r == null || r.i == null || r.i.isEmpty()) {
            return;
        }
        float left = 40 * density;
        float right = getWidth() - 16 * density;
        float top = 24 * density;
        float bottom = getHeight() - 32 * density;
        float yMin = axisLeft.v ? axisLeft.y : r.b;
        float yMax = axisLeft.w ? axisLeft.x : r.a;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        int labels = xAxis.f instanceof AxisLabelFormatter ? ((AxisLabelFormatter) xAxis.f).valueCount : 0;
        float xMin = Math.min(r.d, 0);
        float xMax = Math.max(r.c, labels - 1);
        float xSpan = xMax > xMin ? xMax - xMin : 1;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * density);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawText(String.valueOf((int) yMax), 4 * density, top + 4 * density, paint);
        canvas.drawText(String.valueOf((int) yMin), 4 * density, bottom, paint);
        for (int i = 0; i < labels && xAxis.f != null; i++) {
            float x = left + (i - xMin) / xSpan * (right - left);
            canvas.save();
            canvas.rotate(xAxis.B, x, bottom + 14 * density);
            canvas.drawText(xAxis.f.getFormattedValue(i), x - 8 * density, bottom + 14 * density, paint);
            canvas.restore();
        }
        for (s90 set : r.i) {
            int count = set.o.size();
            float[] xs = new float[count];
            float[] ys = new float[count];
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                ChartEntry entry = set.o.get(i);
                xs[i] = left + (entry.x - xMin) / xSpan * (right - left);
                ys[i] = bottom - (entry.y - yMin) / (yMax - yMin) * (bottom - top);
                if (i == 0) {
                    path.moveTo(xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.x);
            paint.setColor(set.a.get(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(set.m);
            for (int i = 0; i < count; i++) {
                paint.setColor(set.z.get(0));
                canvas.drawCircle(xs[i], ys[i], set.B, paint);
                if (set.f != null) {
                    paint.setColor(set.b.get(0));
                    canvas.drawText(set.f.getFormattedValue(set.o.get(i).y), xs[i] - set.B, ys[i] - set.B - 2 * density, paint);
                }
            }
        }
        if (description != null && description.a && !description.f.isEmpty()) {
            paint.setColor(Color.GRAY);
            canvas.drawText(description.f, right - paint.measureText(description.f), top, paint);
        }
    }
}
