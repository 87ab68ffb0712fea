/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.LineChart), which no registry
 * serves: a plain view that keeps its lines (LineData), its axes with their limit lines and its
 * description, and draws each line as a polyline scaled to the view (a NaN value is a gap), the
 * left axis's limit lines across it with their labels, the first and last x label, and the
 * description; or the no-data text when it has no lines.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    public LineData mData;
    public YAxis mAxisLeft = new YAxis();
    public YAxis mAxisRight = new YAxis();
    public XAxis mXAxis = new XAxis();
    public Description mDescription = new Description();
    public String mNoDataText = "No chart data available.";
    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setData(LineData data) {
        mData = data;
    }

    public LineData getData() {
        return mData;
    }

    /** Drops the lines: the chart shows its no-data text again. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * density);
        if (mData == null || mData.getDataSetCount() == 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                minX = Math.min(minX, set.getEntryForIndex(j).getX());
                maxX = Math.max(maxX, set.getEntryForIndex(j).getX());
            }
        }
        float minY = mData.getYMin(), maxY = mData.getYMax();
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            minY = Math.min(minY, l.getLimit());
            maxY = Math.max(maxY, l.getLimit());
        }
        if (mAxisLeft.mCustomAxisMin) {
            minY = mAxisLeft.mAxisMinimum;
        }
        if (mAxisLeft.mCustomAxisMax) {
            maxY = mAxisLeft.mAxisMaximum;
        }
        if (minX > maxX || minY > maxY) {
            return;
        }
        float pad = 16 * density;
        float left = pad, top = pad, right = getWidth() - pad, bottom = getHeight() - 2 * pad;
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1 * density);
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            float y = bottom - (l.getLimit() - minY) / spanY * (bottom - top);
            mPaint.setColor(l.getLineColor());
            canvas.drawLine(left, y, right, y, mPaint);
            if (l.getLabel() != null) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(l.getLabel(), right, y - 2 * density, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
            }
        }
        mPaint.setStrokeWidth(2 * density);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = mData.getDataSetByIndex(i);
            Path path = new Path();
            boolean penDown = false;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (Float.isNaN(e.getY())) {
                    penDown = false;
                    continue;
                }
                float x = left + (e.getX() - minX) / spanX * (right - left);
                float y = bottom - (e.getY() - minY) / spanY * (bottom - top);
                if (penDown) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    penDown = true;
                }
            }
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GRAY);
        if (mXAxis.getValueFormatter() != null) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(minX, mXAxis), left, bottom + pad, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(maxX, mXAxis), right, bottom + pad, mPaint);
        }
        if (mDescription != null && mDescription.getText() != null) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), right, getHeight() - 2, mPaint);
        }
    }
}
