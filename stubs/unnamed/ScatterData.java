/*
 * Stand-in for MPAndroidChart (a renderer): the data of a scatter chart, its series of points.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;

public class ScatterData extends ChartData<IDataSet<Entry>> {
}
