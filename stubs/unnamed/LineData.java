/*
 * Stand-in for MPAndroidChart (a renderer): the data of a line chart, its series.
 */
package unnamed;

import java.util.List;

public class LineData extends ChartData<ChartDataSet> {

    public LineData(List<ChartDataSet> dataSets) {
        super(dataSets);
    }
}
