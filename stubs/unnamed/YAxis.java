/*
 * Stand-in for MPAndroidChart (a renderer): a value axis of a chart, on its left or right side.
 */
package unnamed;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
    }
}
