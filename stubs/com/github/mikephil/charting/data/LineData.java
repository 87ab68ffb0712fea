/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.data.LineData), which no registry
 * serves: the lines a LineChart shows, and the range of their values (gaps left out).
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    public List<LineDataSet> mDataSets = new ArrayList<>();

    public LineData() {
    }

    public void addDataSet(LineDataSet d) {
        mDataSets.add(d);
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (LineDataSet set : mDataSets) {
            for (Entry e : set.mValues) {
                if (!Float.isNaN(e.getY()) && e.getY() < min) {
                    min = e.getY();
                }
            }
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : mDataSets) {
            for (Entry e : set.mValues) {
                if (!Float.isNaN(e.getY()) && e.getY() > max) {
                    max = e.getY();
                }
            }
        }
        return max;
    }
}
