/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.LimitLine), which no
 * registry serves: a value marked across the chart by a line of its colour, with a label.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

    public float mLimit;
    public String mLabel;
    public int mLineColor = Color.rgb(237, 91, 91);

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }
}
