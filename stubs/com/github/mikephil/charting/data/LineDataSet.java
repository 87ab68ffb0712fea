/*
 * Stand-in for MPAndroidChart (a renderer): a line of a line chart, its entries in x order, its
 * name, colour and width.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.List;

import unnamed.ChartDataSet;
import unnamed.YAxis;

public class LineDataSet implements ChartDataSet {

    public final List<Entry> entries;
    public final String label;
    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    public int color = Color.BLUE;
    public float lineWidth = 1f;
    public float valueTextSize = 10f;
    public boolean drawValues = true;
    public boolean drawCircles = true;
    public float rangeStart = -Float.MAX_VALUE, rangeEnd = Float.MAX_VALUE;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    private float extreme(boolean ofY, boolean max) {
        float best = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (Entry e : entries) {
            float v = ofY ? e.getY() : e.getX();
            if (Float.isNaN(e.getY()) || e.getX() < rangeStart || e.getX() > rangeEnd) {
                continue;
            }
            best = max ? Math.max(best, v) : Math.min(best, v);
        }
        return best;
    }

    @Override
    public float getYMin() {
        return extreme(true, false);
    }

    @Override
    public float getYMax() {
        return extreme(true, true);
    }

    @Override
    public float getXMin() {
        return extreme(false, false);
    }

    @Override
    public float getXMax() {
        return extreme(false, true);
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Scans every entry for the nearest x and ignores closestToY; the library searches its
     * x-ordered entries and uses closestToY among entries that share an x.
     */
    @Override
    public Entry getEntryForXValue(float x, float closestToY) {
        Entry closest = null;
        for (Entry e : entries) {
            if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) {
                closest = e;
            }
        }
        return closest;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    @Override
    public void setRange(float start, float end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Always null here; the library gives the dash set by enableDashedLine.
     */
    @Override
    public DashPathEffect getDashPathEffect() {
        return null;
    }

    /**
     * Off here, where the library enables both indicators by default.
     */
    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() {
        return false;
    }

    @Override
    public boolean isVerticalHighlightIndicatorEnabled() {
        return false;
    }
}
