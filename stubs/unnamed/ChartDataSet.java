/*
 * Stand-in for MPAndroidChart (a renderer): a series of a line chart.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;

public interface ChartDataSet extends LineDataSet<Entry> {
}
