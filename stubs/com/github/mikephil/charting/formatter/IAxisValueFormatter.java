/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.IAxisValueFormatter), which
 * no registry serves: turns a value on an axis into its label.
 */
package com.github.mikephil.charting.formatter;

import unnamed.AxisBase;
import unnamed.AxisValueFormatter;

public interface IAxisValueFormatter extends AxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
