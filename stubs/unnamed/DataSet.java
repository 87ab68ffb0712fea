/*
 * Stand-in for MPAndroidChart (a renderer): a series of entries drawn by a chart.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;

public interface DataSet<T extends Entry> extends IDataSet<T> {
}
