/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.XAxis), which no registry
 * serves: the horizontal axis of the plain LineChart stand-in, with the formatter of its labels;
 * its settings, as an x axis renderer reads them, are XAxisSettings'.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import unnamed.XAxisSettings;

public class XAxis extends XAxisSettings {

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
