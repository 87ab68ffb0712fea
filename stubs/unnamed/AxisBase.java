/*
 * Stand-in for MPAndroidChart (a renderer): an axis of a chart, with its limit lines and the range
 * it shows when one is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ChartComponent {

    public final List<LimitLine> limitLines = new ArrayList<>();
    public float axisMaximum = Float.NaN;
    public float axisMinimum = Float.NaN;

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

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** The range follows the data again. */
    public void resetAxisMaximum() {
        axisMaximum = Float.NaN;
    }

    public void resetAxisMinimum() {
        axisMinimum = Float.NaN;
    }
}
