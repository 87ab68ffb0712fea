/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.XAxis), which no registry
 * serves: the horizontal axis of the plain LineChart stand-in (see AxisBase).
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
