/*
 * Stand-in for MPAndroidChart (a renderer): an axis of a chart, with its limit lines and the range
 * it shows when one is set; the entries (label values) its renderer computed, with their decimals,
 * and how the renderer computes them (label count, forced count, granularity, centred labels);
 * whether its labels, axis line and grid lines are drawn, and how.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ChartComponent {

    public final List<LimitLine> limitLines = new ArrayList<>();
    public float axisMaximum = Float.NaN;
    public float axisMinimum = Float.NaN;
    public float[] entries = new float[]{};
    public float[] centeredEntries = new float[]{};
    public int entryCount;
    public int decimals;
    public int labelCount = 6;
    public boolean forceLabels, granularityEnabled, centerAxisLabels;
    public float granularity = 1f;
    public boolean drawLabels = true, drawAxisLine = true, drawGridLines = true;
    public int axisLineColor = Color.GRAY, gridColor = Color.GRAY;
    public float axisLineWidth = 1f, gridLineWidth = 1f;
    public DashPathEffect axisLineDashPathEffect, gridDashPathEffect;

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The range follows the data again. */
    public void resetAxisMaximum() {
        axisMaximum = Float.NaN;
    }

    public void resetAxisMinimum() {
        axisMinimum = Float.NaN;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public float getGranularity() {
        return granularity;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public DashPathEffect getAxisLineDashPathEffect() {
        return axisLineDashPathEffect;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }
}
