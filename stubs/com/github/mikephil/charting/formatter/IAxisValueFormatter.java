/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.IAxisValueFormatter), which
 * no registry serves: turns a value on an axis into its label.
 */
package com.github.mikephil.charting.formatter;

import unnamed.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
