/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.XAxis), which no registry
 * serves: the horizontal axis of the plain LineChart stand-in, with the formatter of its labels.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import unnamed.AxisBase;

public class XAxis extends AxisBase {

    public IAxisValueFormatter valueFormatter;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
