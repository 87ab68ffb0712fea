/*
 * Stand-in for MPAndroidChart (a renderer): a line chart view that keeps its data (the lines) and
 * its axes with their limit lines, and draws each line and limit line plainly over the range of
 * the left axis.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import unnamed.ChartDataSet;
import unnamed.LimitLine;
import unnamed.LineData;
import unnamed.YAxis;

/**
 * Unlike the library, it draws only the lines and the left axis's limit lines, with no axes,
 * labels, legend, description, circles or values, and it scales every line to the left axis
 * whatever the line's axis dependency.
 */
public class LineChart extends View {

    public LineData data;
    public final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    public final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    public final XAxis xAxis = new XAxis();
    public Description description;
    /**
     * Empty at first, where the library starts with a short no-data message.
     */
    public String noDataText = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Drops the data and the limit lines. */
    public void clear() {
        data = null;
        // The library's clear drops only the data, and the limit lines stay on their axes.
        axisLeft.removeAllLimitLines();
        axisRight.removeAllLimitLines();
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** The chart as drawn now, at its size. */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(axisLeft.textSize * getResources().getDisplayMetrics().density);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.GRAY);
            canvas.drawText(noDataText, 10, getHeight() / 2f, paint);
            return;
        }
        float max = Float.isNaN(axisLeft.axisMaximum) ? data.getYMax() : axisLeft.axisMaximum;
        float min = Float.isNaN(axisLeft.axisMinimum) ? data.getYMin() : axisLeft.axisMinimum;
        float xMin = data.getXMin(), xSpan = Math.max(1f, data.getXMax() - xMin), ySpan = Math.max(1f, max - min);
        paint.setStyle(Paint.Style.STROKE);
        for (ChartDataSet set : data.getDataSets()) {
            LineDataSet line = (LineDataSet) set;
            paint.setColor(line.color);
            paint.setStrokeWidth(line.lineWidth);
            Entry last = null;
            for (Entry e : line.entries) {
                if (!Float.isNaN(e.getY()) && last != null) {
                    canvas.drawLine(px(last.getX(), xMin, xSpan), py(last.getY(), min, ySpan),
                            px(e.getX(), xMin, xSpan), py(e.getY(), min, ySpan), paint);
                }
                last = Float.isNaN(e.getY()) ? null : e;
            }
        }
        for (LimitLine limit : axisLeft.limitLines) {
            paint.setColor(limit.getColor());
            paint.setStrokeWidth(limit.getLineWidth());
            paint.setPathEffect(limit.getDashPathEffect());
            float y = py(limit.getPosition(), min, ySpan);
            canvas.drawLine(0, y, getWidth(), y, paint);
            paint.setPathEffect(null);
        }
    }

    private float px(float x, float xMin, float xSpan) {
        return (x - xMin) / xSpan * getWidth();
    }

    private float py(float y, float min, float ySpan) {
        return getHeight() - (y - min) / ySpan * getHeight();
    }
}
