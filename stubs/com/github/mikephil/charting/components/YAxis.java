/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.YAxis), which no registry
 * serves: the value axis of the plain LineChart stand-in (see AxisBase).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
