/*
 * Stand-in for MPAndroidChart (a renderer): a series of entries of a chart, as its data holds it.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    YAxis.AxisDependency getAxisDependency();

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    int getEntryCount();

    T getEntryForXValue(float x, float closestToY);

    void setColor(int color);

    void setValueTextSize(float size);

    void setDrawValues(boolean enabled);

    /** Counts only the entries whose x lies from start to end. */
    void setRange(float start, float end);
}
