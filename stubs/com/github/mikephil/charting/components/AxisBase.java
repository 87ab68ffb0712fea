/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.AxisBase), which no
 * registry serves: an axis of the plain LineChart stand-in, holding its limit lines, whether it
 * is drawn, its custom range and the formatter of its labels.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase {

    public List<LimitLine> mLimitLines = new ArrayList<>();
    public boolean mEnabled = true;
    public boolean mCustomAxisMin = false;
    public boolean mCustomAxisMax = false;
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    public IAxisValueFormatter mAxisValueFormatter;

    public void addLimitLine(LimitLine l) {
        mLimitLines.add(l);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** Drops a custom maximum: the range follows the data again. */
    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    /** Drops a custom minimum: the range follows the data again. */
    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        mAxisValueFormatter = f;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }
}
